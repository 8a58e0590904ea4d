/*
 * Edits an existing note whose id comes in the intent, reusing the add-note layouts with a changed
 * headline and placing the cursor at a position that is also passed in. If the id is missing or no
 * note is found, loadNote finishes at once and onCreate skips populateFields, and onStop checks
 * note for null. Leaving by back or close compares the fields with the loaded note; when they
 * differ, it opens DialogChangedNoteActivity with request code 1, and that dialog's "save" or
 * "close" answer leads to saveChanges or finishEditing. onStop writes changed, non-empty text
 * unless finishEditing has cleared shouldSave.
 */
package notizen.fast.notes.notas.note.notepad.note;

import database.CategoryCounter;

import model.Note;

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
import android.widget.ImageView;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class EditNoteActivity extends BaseActivity {

    private MyEditTextView titleInput, contentInput;

    private ClickGuard clickGuard;

    private CategoryCounter db;

    /**
     * Assigned only in loadNote and not reloaded after a save, so every comparison is made against
     * the text as it was loaded.
     */
    private Note note;

    private ImageView cursorIcon;

    /**
     * Cleared by finishEditing so that the onStop following finish does not write again after an
     * explicit save or a discard.
     */
    private boolean shouldSave = true;

    /**
     * Cursor offset taken from the intent's selectedPosition; a value of 0 also selects the
     * closing animation in finishEditing.
     */
    private int cursorPosition;

    private int noteId;

    @Override
    protected boolean usesCustomToolbar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1 acts; a dismissed dialog leaves this screen open
        // with the edits in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String result = data.getStringExtra("type");
                // result must be non-null here; both answering buttons of the dialog set type.
                if (result.equals("save")) {
                    saveChanges();
                } else if (result.equals("close")) {
                    finishEditing();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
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
        loadNote();
        // The activity is already finishing when no note could be loaded
        if (note != null) {
            populateFields();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldSave && note != null) {
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            // A write needs at least one non-empty field and a difference from the loaded note;
            // text with both fields cleared is never written, so the stored note keeps its old
            // text.
            if (!title.equals("") || !content.equals("")) {
                if (!title.equals(note.getTitle()) || !content.equals(note.getContent())) {
                    db.updateNote(title, content, noteId);
                }
            }
        }
    }

    private void loadNote() {
        Intent intent = getIntent();
        noteId = intent.getIntExtra("noteId", 0);
        // 0 is the default when no noteId extra is present: the screen finishes with no animation
        // and note stays null.
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // clickGuard and db are created only after the id check, so they stay null when the screen
        // finishes early.
        clickGuard = new ClickGuard();
        db = new CategoryCounter(this);
        note = db.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        titleInput = findViewById(R.id.addNote_titleInput);
        contentInput = findViewById(R.id.addNote_contentInput);
        cursorIcon = findViewById(R.id.addChecklistItem_cursorIcon);

        // The add-note layout is reused; only the headline text marks the screen as editing.
        MyTextView headline = findViewById(R.id.addNote_headline);
        headline.setText(getText(R.string.edit_note_headline));
    }

    private void confirmDiscard() {
        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();

        // Unchanged text closes straight away; any difference asks through the dialog first.
        if (title.equals(note.getTitle()) && content.equals(note.getContent())) {
            finishEditing();
        } else {
            Intent intent = new Intent(this, DialogChangedNoteActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.anim_dialog_open, 0);
        }
    }

    private void finishEditing() {
        shouldSave = false;
        finish();
        // A cursor position of 0 plays the add-note close animation; any other position closes
        // with no animation.
        if (cursorPosition == 0) {
            overridePendingTransition(0, R.anim.anim_add_note_close);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    private void saveChanges() {
        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();

        // setResult(RESULT_OK) is sent only when something was written, so the caller can tell a
        // real change from an unchanged close.
        if (!title.equals("") || !content.equals("")) {
            if (!title.equals(note.getTitle()) || !content.equals(note.getContent())) {
                db.updateNote(title, content, noteId);
                setResult(RESULT_OK);
            }
        }
        // finishEditing runs in every case, so an empty or unchanged save still closes the screen.
        finishEditing();
    }

    private void populateFields() {
        applyFontSize();

        titleInput.setText(note.getTitle());
        contentInput.setText(note.getContent());

        contentInput.requestFocus();

        Intent intent = getIntent();
        // A position past the end of the content is ignored and the cursor stays where
        // requestFocus put it, for example 50 on a 20-character text; a non-zero position in range
        // also swaps the cursor icon.
        cursorPosition = intent.getIntExtra("selectedPosition", 0);
        if (cursorPosition <= contentInput.length()) {
            contentInput.setSelection(cursorPosition);
            if (cursorPosition != 0) {
                cursorIcon.setImageResource(R.drawable.ic_addchecklistitem_crossarrow);
            }
        }
    }

    private void applyFontSize() {
        int fontSize = FontSizeUtils.getFontSize(this);
        // Settings 1 to 6 map to 17, 20, 24, 28, 33 and 42 dip on the content field only; other
        // values keep the size from the layout.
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

    public void btnClick(View view) {
        // Both buttons pass through ClickGuard; close runs the same change check as back.
        if (clickGuard.canClick()) {
            if (view.getId() == R.id.addNote_save) {
                saveChanges();
            } else if (view.getId() == R.id.btn_close) {
                confirmDiscard();
            }
        }
    }
}
