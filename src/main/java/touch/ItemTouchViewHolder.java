/*
 * ItemTouchCallback calls onItemSelected when a drag or swipe starts and onItemClear when it ends.
 */
package touch;

/**
 * A row that shows when it is being dragged or swiped.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
