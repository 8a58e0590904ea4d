/*
 * Shows one checklist. It loads the note through CategoryCounter and the note's items through
 * CheckboxDatabase into a ChecklistAdapter, and ItemTouchHelper wires up drag and swipe. Taps
 * reach btnClick, which is gated by clickGuard and opens child screens for the title, a new item,
 * bulk actions, the password, deletion and a guide. When a child returns RESULT_OK, the request
 * code decides what to reload: the note after title and password changes, the item list after item
 * changes. Leaving always finishes the screen with a slide-down exit animation.
 */
package notizen.fast.notes.notas.note.notepad.checklist;

import data.CheckboxDatabase;
import database.CategoryCounter;

import model.CheckboxItem;
import model.Note;

import touch.ItemTouchCallback;

import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.AddCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.SelectCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.checklist.guide.GuideActivity;
import notizen.fast.notes.notas.note.notepad.note.DialogDeleteNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RegisterPasswordActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RemovePasswordActivity;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

/**
 * Shows one checklist, picked by the "noteId" int extra, where 0 means none. Every child screen
 * reports back through onActivityResult under its own request code.
 */
public class ChecklistActivity extends BaseActivity {

    /**
     * Each child screen has its own request code, so onActivityResult can tell which one answered.
     */
    private static final int REQUEST_EDIT_TITLE = 1;
    /**
     * Used by ChecklistAdapter when a tap on an item's text opens EditCheckboxActivity.
     */
    static final int REQUEST_EDIT_CHECKBOX = 2;
    private static final int REQUEST_ADD_CHECKBOX = 3;
    private static final int REQUEST_SELECT_CHECKBOX = 4;
    private static final int REQUEST_REGISTER_PASSWORD = 5;
    private static final int REQUEST_REMOVE_PASSWORD = 6;
    private static final int REQUEST_DELETE_CHECKLIST = 7;

    private int noteId;
    private Note note;

    private CategoryCounter noteDao;
    private CheckboxDatabase database;

    private MyTextView titleView;
    private ChecklistAdapter adapter;

    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme picks the layout and the bar colours before any view lookup, so both layouts
        // must use the same view ids.
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_checklist_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.dark_bg);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_checklist);
            NavigationBarStyle.applyLightStyle(this, R.color.light_bg);
        }

        // Insets and the transparent status bar are applied after setContentView, because the root
        // view must already exist.
        ViewUtils.applyInsets(findViewById(R.id.checklist_root));
        StatusBarUtils.setTransparent(this);

        noteId = getIntent().getIntExtra("noteId", 0);
        // No id, or no note stored under it, closes the screen at once with no animation.
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The note is read before initViews, so the list is never built for a note that does not
        // exist.
        noteDao = new CategoryCounter(this);
        note = noteDao.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        initViews();
        titleView.setText(note.getTitle());
    }

    private void initViews() {
        clickGuard = new ClickGuard();
        database = new CheckboxDatabase(this);

        titleView = findViewById(R.id.checklist_title);

        RecyclerView recyclerView = findViewById(R.id.checklist_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The items are read once here, and every later change comes in through loadItems.
        adapter = new ChecklistAdapter(this, database.getCheckboxes(noteId));
        adapter.setDeleteListener(new ChecklistAdapter.ItemDeleteListener() {
            @Override
            public void onDelete(int checkboxId) {
                // A swipe-delete from the adapter is stored first, and then the whole list is read
                // again from the store.
                database.deleteCheckbox(checkboxId);
                loadItems();
            }
        });
        recyclerView.setAdapter(adapter);

        // Long-press drag reorders and a swipe deletes, both through the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Reads the note again, so the in-memory note follows the stored title and password.
     */
    private void loadNote() {
        note = noteDao.getNote(noteId);

        // If the note is gone when it is read again, the screen closes without animation, as it
        // does in onCreate.
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        titleView.setText(note.getTitle());
    }

    /**
     * setItems empties the list it replaces, so each reload hands over a new list.
     */
    private void loadItems() {
        adapter.setItems(database.getCheckboxes(noteId));
        // notifyDataSetChanged redraws every row, because the new list may differ anywhere.
        adapter.notifyDataSetChanged();
    }

    public void btnClick(View view) {
        // A tap rejected by clickGuard does nothing at all, so none of the branches below runs for
        // it.
        if (!clickGuard.canClick()) return;

        int id = view.getId();

        if (id == R.id.checklist_title) {
            Intent intent = new Intent(this, EditChecklistTitleActivity.class);
            // On RESULT_OK, REQUEST_EDIT_TITLE makes this screen read the note again, and that is
            // how a new title appears.
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_EDIT_TITLE);
            overridePendingTransition(R.anim.anim_slide_in_right, 0);
        } else if (id == R.id.btnBack) {
            closeChecklist();
        } else if (id == R.id.btnAddItem) {
            Intent intent = new Intent(this, AddCheckboxActivity.class);
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_ADD_CHECKBOX);
            overridePendingTransition(R.anim.slide_up_in, 0);
        } else if (id == R.id.btnMore) {
            // No note id is sent. The chosen action comes back as the "type" extra and is applied
            // to this checklist here.
            Intent intent = new Intent(this, SelectCheckboxActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_CHECKBOX);
            overridePendingTransition(R.anim.slide_up_in, 0);
        } else if (id == R.id.btnPassword) {
            // An empty password means the checklist is unlocked, so the register screen opens;
            // otherwise the remove screen does.
            if (note.getPassword().equals("")) {
                Intent intent = new Intent(this, RegisterPasswordActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, REQUEST_REGISTER_PASSWORD);
                overridePendingTransition(R.anim.slide_up_in, 0);
            } else {
                Intent intent = new Intent(this, RemovePasswordActivity.class);
                // No id is sent, because this screen clears the password itself on RESULT_OK.
                startActivityForResult(intent, REQUEST_REMOVE_PASSWORD);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (id == R.id.btnDeleteChecklist) {
            Intent intent = new Intent(this, DialogDeleteNoteActivity.class);
            // The checklist is deleted only when the dialog returns "delete" as its type.
            startActivityForResult(intent, REQUEST_DELETE_CHECKLIST);
            overridePendingTransition(R.anim.fade_in, 0);
        } else if (id == R.id.btnGuide) {
            Intent intent = new Intent(this, GuideActivity.class);
            // Plain startActivity is used because the guide returns no result.
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled child screen leaves this one unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_EDIT_TITLE) {
            loadNote();
        } else if (requestCode == REQUEST_EDIT_CHECKBOX || requestCode == REQUEST_ADD_CHECKBOX) {
            loadItems();
        } else if (requestCode == REQUEST_SELECT_CHECKBOX) {
            // type picks the bulk action, and any other value only reloads the list.
            String type = data.getStringExtra("type");
            // The rows are read fresh, so the checked flags come from the store and not from the
            // adapter.
            ArrayList<CheckboxItem> items = database.getCheckboxes(noteId);

            if (type.equals("delete")) {
                // For items that are checked, unchecked and checked, the first and third are
                // deleted, one statement each.
                for (CheckboxItem item : items) {
                    if (item.isChecked()) {
                        database.deleteCheckbox(item.getId());
                    }
                }
            } else if (type.equals("unCheck")) {
                for (CheckboxItem item : items) {
                    // Every item is written, whether or not it was checked.
                    database.updateChecked(item.getId(), false);
                }
            }
            // The list is reloaded after either branch so that it matches the store.
            loadItems();
        } else if (requestCode == REQUEST_REGISTER_PASSWORD) {
            // RegisterPasswordActivity has already stored the password.
            loadNote();
        } else if (requestCode == REQUEST_REMOVE_PASSWORD) {
            // The cleared password is stored, then the note is read again, so getPassword returns
            // "" and the next password tap opens the register screen.
            noteDao.setPassword(noteId, "");
            loadNote();
        } else if (requestCode == REQUEST_DELETE_CHECKLIST) {
            String type = data.getStringExtra("type");
            if (type.equals("delete")) {
                // The note and its items are deleted from the store before the screen closes.
                noteDao.deleteNote(noteId);

                closeChecklist();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same exit as btnBack, so the slide-down animation always plays.
        closeChecklist();
    }

    private void closeChecklist() {
        // finish comes before overridePendingTransition so that the exit animation applies to this
        // close.
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
