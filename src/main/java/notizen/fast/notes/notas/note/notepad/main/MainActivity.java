/*
 * Start screen that lists notes through SearchAdapter and sends each tap to the note, checklist or
 * password screen that fits it. onCreate picks the dark or light layout and bar colours, sets up
 * the list and installs the click handler, but loads nothing; onResume loads notes from
 * CategoryCounter for the current isAllNotes and categoryId pair, so changes made on other screens
 * show on return. A choice made in CategoryActivity comes back under request code 1 and only
 * updates those two fields. One ClickGuard covers both list taps and buttons, so a tap on either
 * blocks the other for the guard's interval.
 */
package notizen.fast.notes.notas.note.notepad.main;

import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import database.CategoryCounter;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.category.CategoryActivity;
import notizen.fast.notes.notas.note.notepad.checklist.AddChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ConfirmPasswordChecklistActivity;
import notizen.fast.notes.notas.note.notepad.main.search.SearchActivity;
import notizen.fast.notes.notas.note.notepad.main.search.SearchAdapter;
import notizen.fast.notes.notas.note.notepad.note.AddNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.NoteActivity;
import notizen.fast.notes.notas.note.notepad.note.password.ConfirmPasswordActivity;

/**
 * Start screen. Lists the notes of the chosen category (all notes at first); CategoryActivity's
 * "isAllNotes" and "categoryId" result picks the list, which reloads each time the screen resumes.
 */
public class MainActivity extends BaseActivity {

    /**
     * Passed as a pair with categoryId to getNotes, and also decides the category for new notes in
     * btnClick; the screen starts on all notes with category 0.
     */
    private boolean isAllNotes = true;
    private int categoryId = 0;

    /**
     * Shared by note taps and all buttons, so a quick second tap of either kind is ignored.
     */
    private ClickGuard clickGuard;

    private SearchAdapter adapter;

    /**
     * Database helper read on every onResume.
     */
    private CategoryCounter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#121212");
            setContentView(R.layout.activity_main_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.nav_bar_dark);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_main);
            NavigationBarStyle.applyLightStyle(this, R.color.nav_bar_light);
        }
        // Runs after setContentView, because main_root has to exist in whichever layout was
        // inflated.
        ViewUtils.applyInsets(findViewById(R.id.main_root));

        clickGuard = new ClickGuard();
        db = new CategoryCounter(this);

        // An empty query keeps the rows' titles plain.
        adapter = new SearchAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setupNoteClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up notes added, edited or deleted
        // elsewhere, as well as a new category choice.
        adapter.updateResults(db.getNotes(isAllNotes, categoryId), "");
        // A full refresh, since the new result list can differ from the old one in length and
        // order.
        adapter.notifyDataSetChanged();
    }

    private void setupNoteClicks() {
        adapter.setItemClickListener(new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int noteId, String notePassword, boolean isChecklist) {
                // Checked first, so a refused tap neither builds nor starts an Intent.
                if (!clickGuard.canClick()) return;

                Intent intent;
                // Two tests pick one of four screens: an empty password opens the note or
                // checklist directly, any other string goes to the matching password screen first.
                if (!isChecklist) {
                    if (notePassword.equals("")) {
                        intent = new Intent(MainActivity.this, NoteActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, ConfirmPasswordActivity.class);
                    }
                } else {
                    if (notePassword.equals("")) {
                        intent = new Intent(MainActivity.this, ChecklistActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, ConfirmPasswordChecklistActivity.class);
                    }
                }
                // All four targets get the same "noteId" extra.
                intent.putExtra("noteId", noteId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_note_open, 0);
            }
        });
    }

    public void btnClick(View view) {
        if (!clickGuard.canClick()) return;

        // New notes go to the category shown, or to "General" (0) while all notes are shown.
        int newCategoryId = isAllNotes ? 0 : categoryId;

        if (view.getId() == R.id.btnCategory) {
            // Request code 1 is the value onActivityResult checks before reading the category
            // choice.
            startActivityForResult(new Intent(this, CategoryActivity.class), 1);
            overridePendingTransition(R.anim.anim_slide_in_right, 0);
        } else if (view.getId() == R.id.btnSearch) {
            // Search gets no category extra and no custom animation.
            startActivity(new Intent(this, SearchActivity.class));
        } else if (view.getId() == R.id.btnAddNote) {
            Intent intent = new Intent(this, AddNoteActivity.class);
            intent.putExtra("categoryId", newCategoryId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_note_open, 0);
        } else if (view.getId() == R.id.btnAddChecklist) {
            Intent intent = new Intent(this, AddChecklistActivity.class);
            intent.putExtra("categoryId", newCategoryId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onResume follows and reloads the list with the new choice.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An absent extra falls back to all notes and category 0.
            isAllNotes = data.getBooleanExtra("isAllNotes", true);
            categoryId = data.getIntExtra("categoryId", 0);
        }
    }
}
