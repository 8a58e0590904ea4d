/*
 * Holds the current search results and binds each note to a row that shows its title, or its
 * preview text when the title is empty, with a checklist icon for checklist notes. While a query
 * is set, each bind starts a background task that builds a spanned copy of the row text with every
 * case-insensitive match given a background colour, then posts it back to the main looper. Callers
 * must call updateResults or clear and then notify the adapter themselves, since neither method
 * does so. A row tap looks up the note by adapter position and reports its id, password and
 * checklist flag to the registered listener.
 */
package notizen.fast.notes.notas.note.notepad.main.search;

import model.Note;

import utils.ThemeUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class SearchAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * After updateResults this is the caller's own list object, held directly rather than copied.
     */
    private ArrayList<Note> results;

    /**
     * Starts empty, so nothing is highlighted before the first query; a posted highlight compares
     * its query against this field to tell whether it is still current.
     */
    private String query = "";

    /**
     * Set by setItemClickListener; each row click calls it.
     */
    private ItemClickListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
        this.results = new ArrayList<>();
    }

    public void clear() {
        this.results.clear();
    }

    /**
     * The old list is cleared before the reference is replaced, so any other holder of that old
     * list object also sees it emptied.
     */
    public void updateResults(ArrayList<Note> newResults, String query) {
        this.query = query;
        this.results.clear();
        this.results = newResults;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The constructor's context is used only to read the theme; the inflater takes the
        // parent's context.
        if (ThemeUtils.isDarkTheme(context)) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_note_dark, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_note, viewGroup, false);
        }
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindResult((ResultViewHolder) viewHolder, i);
    }

    public void bindResult(ResultViewHolder holder, int position) {
        Note note = results.get(position);

            // When the title is empty the preview text is shown, so highlighting then runs over
            // the preview instead.
            if (!note.getTitle().equals("")) {
                holder.titleView.setText(note.getTitle());
            } else {
                holder.titleView.setText(note.getPreviewText());
            }

            // Both branches set visibility because a recycled row keeps whatever value it had
            // last.
            if (note.isChecklist()) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Highlighting runs on every bind while a query is set, so each recycled row starts
            // its own background task.
            if (!query.equals("")) {
                highlightMatches(holder.titleView, query);
            }
    }

    private void highlightMatches(MyTextView view, final String query) {
        // A new single-thread executor is created on each call; the span is built off the main
        // thread and handed back through handler.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The text is captured on the main thread before the task starts; the task reads only this
        // copy.
        final String viewText = view.getText().toString();

        executor.execute(() -> {

            String noteTitle = viewText.toLowerCase();
            Spannable toSetSpan = new SpannableString(viewText);
            int color = Color.parseColor("#80F14656");

            // Trace for "abcab" and "ab": i=0 finds 0 and marks 0..2, i=1 finds 3 and marks 3..5,
            // i=4 finds -1 and marks nothing, and the next pass stops on index -1.
            int index = noteTitle.indexOf(query.toLowerCase(), 0);
            for (int i = 0; i < noteTitle.length(); i = index + 1) {
                if (index == -1) {
                    break;
                } else {
                    index = noteTitle.indexOf(query.toLowerCase(), i);
                    if (index != -1) {
                        toSetSpan.setSpan(new BackgroundColorSpan(color), index, (index + query.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The spanned text is handed back to the main looper, because the view may only be
            // changed on the UI thread. A row rebound since then to other text or another query
            // keeps what it shows now.
            handler.post(() -> {
                if (view.getText().toString().equals(viewText) && query.equals(this.query)) {
                    view.setText(toSetSpan, TextView.BufferType.SPANNABLE);
                }
            });
        });
        // The one thread ends once its task is done.
        executor.shutdown();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * An inner class, so its click handler reads the adapter's current results and listener at the
     * moment of the click.
     */
    class ResultViewHolder extends RecyclerView.ViewHolder {
        private MyTextView titleView;

        private ImageView icon;

        public ResultViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_text);
            icon = itemView.findViewById(R.id.noteItem_checklistIcon);

            // The item layout's divider is hidden on every search row.
            View divider = itemView.findViewById(R.id.noteItem_divider);
            divider.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The note is looked up at click time, so the click follows the list currently
                    // held. A row with no position while the list refreshes is not opened.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Note note = results.get(position);
                    listener.onItemClick(note.getId(), note.getPassword(), note.isChecklist());
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int noteId, String notePassword, boolean isChecklist);
    }
}
