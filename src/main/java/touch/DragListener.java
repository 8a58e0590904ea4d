/*
 * GuideAdapter's row holders call this, through their Context, when a drag handle is first
 * touched.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle asks to start a drag.
 */
public interface DragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
