/*
 * ItemTouchCallback passes current adapter positions here; the boolean from onItemMove becomes
 * onMove's result.
 */
package touch;

/**
 * An adapter whose rows can be moved and swiped away through ItemTouchCallback.
 */
public interface ItemTouchAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
