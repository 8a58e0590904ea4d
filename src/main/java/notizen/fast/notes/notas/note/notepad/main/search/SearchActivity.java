/*
 * Shows a search screen where each change in the input runs db.searchNotes with the whole current
 * text and hands the returned notes, together with the query, to a SearchAdapter for display.
 * onCreate picks a dark or light layout, then calls initViews before setupSearch, because the
 * watcher and the click listener attach to the input and adapter that initViews creates. A tap on
 * a result opens the note or checklist screen, or its password screen when the note has a
 * non-empty password, and passes the note id. The back key and the close button both leave through
 * the same exit animation.
 */
package notizen.fast.notes.notas.note.notepad.main.search;

import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import database.CategoryCounter;

import base.BaseActivity;

import model.Note;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.checklist.ChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ConfirmPasswordChecklistActivity;
import notizen.fast.notes.notas.note.notepad.note.NoteActivity;
import notizen.fast.notes.notas.note.notepad.note.password.ConfirmPasswordActivity;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;

public class SearchActivity extends BaseActivity {

    private MyEditTextView searchInput;

    private LinearLayout clearContainer;

    private ClickGuard clickGuard;

    /**
     * Created once in initViews and kept for the life of the screen; the watcher refills it on
     * each query and the click listener is set on it once.
     */
    private SearchAdapter adapter;

    /**
     * Source of the results: every non-empty query is sent to its searchNotes.
     */
    private CategoryCounter db;

    @Override
    protected boolean usesCustomToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not use the default behaviour; it leaves through closeSearch so the animation
        // matches the close button.
        closeSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme picks both the layout file and the bar colours; both layouts must hold the
        // same view ids, since initViews looks them up without checking the theme.
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#121212");
            setContentView(R.layout.activity_search_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.nav_bar_dark);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_search);
            NavigationBarStyle.applyLightStyle(this, R.color.nav_bar_light);
        }
        View root = findViewById(R.id.search_root);
        ViewUtils.applyInsets(root);
        // initViews has to run first: setupSearch registers listeners on searchInput and adapter,
        // which stay null until initViews assigns them.
        initViews();
        setupSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        clickGuard = new ClickGuard();

        searchInput = findViewById(R.id.search_input);
        clearContainer = findViewById(R.id.search_queryContainer);

        adapter = new SearchAdapter(this);

        db = new CategoryCounter(this);

        RecyclerView recyclerView = findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        // Focus starts in the input, so typing goes straight into the query.
        searchInput.requestFocus();
    }

    private void closeSearch() {
        finish();
        // Called after finish so the closing screen plays anim_dialog_close and the screen
        // underneath gets no enter animation.
        overridePendingTransition(0, R.anim.anim_dialog_close);
    }

    private void setupSearch() {
        addSearchWatcher();
        setupResultClicks();
    }

    private void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is read from the view, not from the editable parameter, and every
                // change starts a new database search over the whole string rather than filtering
                // the previous results.
                String query = searchInput.getText().toString();
                // An empty query, for example after the clear control sets the text to "", empties
                // the list and hides the clear control instead of searching; INVISIBLE keeps its
                // space in the layout.
                if (query.equals("")) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();

                    clearContainer.setVisibility(View.INVISIBLE);

                    return;
                }

                clearContainer.setVisibility(View.VISIBLE);

                ArrayList<Note> results = db.searchNotes(query);

                // The query goes along with the results so the adapter can highlight matches in
                // each title.
                adapter.updateResults(results, query);
                // A full refresh is needed because updateResults replaces the whole list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupResultClicks() {
        adapter.setItemClickListener(new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int noteId, String notePassword, boolean isChecklist) {
                // Taps that ClickGuard rejects are dropped before any screen opens.
                if (!clickGuard.canClick()) return;

                if (!isChecklist) {
                    Intent intent;
                    // An empty password opens the note directly; any other value goes through the
                    // password confirmation screen, which still gets noteId. notePassword must not
                    // be null here, or equals throws.
                    if (notePassword.equals("")) {
                        intent = new Intent(SearchActivity.this, NoteActivity.class);
                    } else {
                        intent = new Intent(SearchActivity.this, ConfirmPasswordActivity.class);
                    }
                    intent.putExtra("noteId", noteId);

                    // Pass the current query on to the opened note
                    intent.putExtra("search", searchInput.getText().toString());
                    startActivity(intent);

                } else {
                    // Checklist screens receive only the id, not the search query.
                    Intent intent;
                    if (notePassword.equals("")) {
                        intent = new Intent(SearchActivity.this, ChecklistActivity.class);
                    } else {
                        intent = new Intent(SearchActivity.this, ConfirmPasswordChecklistActivity.class);
                    }
                    intent.putExtra("noteId", noteId);
                    startActivity(intent);
                }
                // Runs after either branch has started its screen, so the opening animation
                // applies to whichever screen was started.
                overridePendingTransition(R.anim.anim_note_open, 0);
            }
        });
    }

    /**
     * Handles the close button and the clear control by view id; any other view id does nothing.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.btn_close) {
            closeSearch();
        } else if (view.getId() == R.id.search_queryContainer) {
            // Setting the text to empty fires afterTextChanged, whose empty-query branch clears
            // the list and hides this control.
            searchInput.setText("");
        }
    }
}
