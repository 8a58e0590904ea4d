/*
 * Shows the guide_rows string array as a RecyclerView list that can be reordered and swiped away.
 * The constructor copies the array into an ArrayList because the list from Arrays.asList alone has
 * a fixed size and would throw on remove. ItemTouchCallback passes adapter positions to onItemMove
 * and onItemDismiss, which change that list and then notify the adapter so the rows animate. Each
 * row's holder starts a drag through the Context when its handle is first touched, and colours
 * itself while ItemTouchCallback reports it as selected.
 */
package notizen.fast.notes.notas.note.notepad.checklist.guide;

import touch.DragListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ThemeUtils;

/**
 * Sample rows for the checklist guide. Drags and swipes change only the shown list; nothing is
 * stored. The Context must be a DragListener, which starts the drag from a row's handle.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> implements ItemTouchAdapter {

    /**
     * Used for the night-mode check when inflating rows and, cast to DragListener, for starting
     * drags from a handle.
     */
    private Context context;
    /**
     * Row texts in display order; an index here equals the adapter position that ItemTouchCallback
     * reports.
     */
    private ArrayList<String> rows;

    class GuideViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private MyTextView textView;

        GuideViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.guide_text);
            MyTextView handle = itemView.findViewById(R.id.guide_handle);
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the handle starts the drag at once, without the long press.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ((DragListener) context).onStartDrag(GuideViewHolder.this);
                    }
                    // Returning false leaves the event unconsumed, so the handle keeps its normal
                    // touch handling after the drag is started.
                    return false;
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Runs when ItemTouchCallback reports a drag or swipe starting on this row.
            itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        @Override
        public void onItemClear() {
            // Colour 0 is transparent, which removes the highlight set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }

    public GuideAdapter(Context context) {
        this.context = context;
        this.rows = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.guide_rows)));
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Both layouts must contain guide_text and guide_handle, since the holder looks them up by
        // id in whichever one was inflated.
        if (ThemeUtils.isDarkTheme(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_guide_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_guide, parent, false);
        }

        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        holder.textView.setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A drag past one neighbour swaps the two entries: moving 0 to 1 on A, B, C gives B, A, C.
        Collections.swap(rows, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The list shrinks before the notify, so getItemCount already matches: five rows, dismiss
        // position 1, count 4.
        rows.remove(position);
        notifyItemRemoved(position);
    }
}
