/*
 * Creates a new note from a title input and a content input, inserting it into the database the
 * first time either field has text and updating that same row afterwards. saveOnExit chooses
 * between insert and update using noteCreated. It runs on every onStop, and also on back and on
 * the close or save buttons, where deleteEmptyNote then removes the stored note if both fields are
 * now empty. noteId and noteCreated are carried through the saved instance state, so a recreated
 * screen keeps updating the same note instead of inserting a second one. A plain-text share intent
 * fills the fields from its subject and text.
 */
package notizen.fast.notes.notas.note.notepad.note;

import database.CategoryCounter;

import utils.ClickGuard;
import utils.FontSizeUtils;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;

public class AddNoteActivity extends BaseActivity {

    private MyEditTextView titleInput, contentInput;

    private ClickGuard clickGuard;

    private CategoryCounter db;

    /**
     * Becomes true on the first insert; from then on saveOnExit updates instead of inserting
     * again.
     */
    private boolean noteCreated = false;

    /**
     * 0 means no row exists yet; updateNote and deleteEmptyNote do nothing while it is 0.
     */
    private int noteId = 0;

    /**
     * Read from the starting intent, 0 when absent, and stored with the inserted note.
     */
    private int categoryId;

    @Override
    protected boolean usesCustomToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The order matters: the save may insert or update the row, then a note whose fields are
        // both empty is deleted, then the screen closes.
        saveOnExit();
        deleteEmptyNote();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_add_note_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.nav_bar_dark);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_add_note);
            NavigationBarStyle.applyLightStyle(this, R.color.nav_bar_light);
        }
        initialize(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop stores the note when the screen is covered or the app goes to the
        // background, not only when the user leaves on purpose.
        saveOnExit();
    }

    private void initialize(Bundle savedInstanceState) {
        clickGuard = new ClickGuard();

        Intent intent = getIntent();
        categoryId = intent.getIntExtra("categoryId", 0);

        db = new CategoryCounter(this);

        titleInput = findViewById(R.id.addNote_titleInput);
        contentInput = findViewById(R.id.addNote_contentInput);

        titleInput.requestFocus();

        // After recreation the stored id and flag are restored; without them, the new instance's
        // onStop would insert a duplicate note.
        if (savedInstanceState != null) {
            noteId = savedInstanceState.getInt("noteId", 0);
            noteCreated = savedInstanceState.getBoolean("isCreatedNote", false);
        }

        applyFontSize();
        handleSharedText();
    }

    private void handleSharedText() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a type of exactly text/plain fills the fields, and each extra is
        // applied only when present, so a share with only text leaves the title empty.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null) {
                    titleInput.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
                }

                if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    contentInput.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("noteId", noteId);
        outState.putBoolean("isCreatedNote", noteCreated);
    }

    private void saveNote() {
        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();

        // When both fields are empty nothing is inserted, so leaving a blank screen stores no note
        // and noteCreated stays false.
        if (title.equals("") && content.equals("")) return;

        noteCreated = true;
        db.insertNote(title, content, 0, categoryId, false);
        // The new row's id is read back from db straight after the insert, so later saves update
        // that row.
        noteId = db.getLastInsertedId();
    }

    private void deleteEmptyNote() {
        if (noteId != 0) {
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            // This runs after saveOnExit: an update with both fields empty leaves an empty row,
            // which is removed here.
            if (title.equals("") && content.equals("")) {
                db.deleteNote(noteId);
            }
        }
    }

    private void saveOnExit() {
        if (noteCreated) {
            updateNote();
        } else {
            saveNote();
        }
    }

    private void updateNote() {
        if (noteId != 0) {
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            db.updateNote(title, content, noteId);
        }
    }

    private void applyFontSize() {
        int fontSize = FontSizeUtils.getFontSize(this);
        // Settings 1 to 6 map to 17, 20, 24, 28, 33 and 42 dip on the content field only; any
        // other value keeps the size from the layout.
        switch (fontSize) {
            case 1: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                break;
            }
            case 2: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            }
            case 3: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                break;
            }
            case 4: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                break;
            }
            case 5: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                break;
            }
            case 6: {
                contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                break;
            }
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.anim_add_note_close);
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.btn_close || view.getId() == R.id.addNote_save) {
            // Both buttons save and close, but only when ClickGuard lets the click through.
            if (clickGuard.canClick()) {
                saveOnExit();
                deleteEmptyNote();
                closeActivity();
            }
        }
    }
}
