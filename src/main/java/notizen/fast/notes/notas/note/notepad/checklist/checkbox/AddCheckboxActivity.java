/*
 * Takes one line of text and stores it as a new checklist item for the note whose id comes in the
 * noteId extra. Enter or the add button submits the text. The cancel button, the back key and the
 * edit text's back callback close the screen without saving. Every exit slides the screen down,
 * and RESULT_OK is set only when non-empty text was saved, so otherwise the caller sees a cancel.
 */
package notizen.fast.notes.notas.note.notepad.checklist.checkbox;

import base.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import data.CheckboxDatabase;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class AddCheckboxActivity extends BaseActivity {

    private MyEditTextView editText;

    private ClickGuard clickGuard;
    private CheckboxDatabase database;
    /**
     * Database id of the note that owns the new item; 0 means no id was passed.
     */
    private int noteId;

    @Override
    protected boolean isDisplayHomeEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeUtils.isDarkTheme(this)){
            setContentView(R.layout.activity_addcheckbox_dark);
        } else {
            setContentView(R.layout.activity_addcheckbox);
        }

        StatusBarUtils.setColor(this, "#000000");

        initViews();
        if(!isFinishing()) {
            setupListeners();
        }
    }

    private void initViews() {
        // The field's initial 0 is the default, so a missing extra gives 0.
        noteId = getIntent().getIntExtra("noteId", noteId);

        if (noteId == 0) {
            // Closes at once with no animation, and the isFinishing check in onCreate then keeps
            // listeners off the views that were never looked up.
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarUtils.setColor(this, "#000000");

        database = new CheckboxDatabase(this);
        editText = findViewById(R.id.checkbox_edittext);
        clickGuard = new ClickGuard();

        editText.requestFocus();

        String hintText = getString(R.string.note_checklist_hint);
        editText.setHint(hintText);
    }

    private void setupListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of Enter saves, so the matching key-up does not save a
                // second time.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // The same guard is shared with the buttons, so a refused Enter press is
                    // simply dropped.
                    if (!clickGuard.canClick()) {
                        return false;
                    }

                    saveAndFinish();
                }
                // Returning false leaves the key event to the default handling.
                return false;
            }
        });

        editText.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                finishWithAnimation();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void saveAndFinish() {
        String text = editText.getText().toString();

        // Empty text only closes the screen, but text made only of spaces is not empty and is
        // saved.
        if (!text.equals("")) {
            database.addCheckbox(noteId, text);

            setResult(RESULT_OK);
        }

        finishWithAnimation();
    }

    public void btnClick(View view) {

        // Taps that the guard refuses are ignored.
        if (!clickGuard.canClick()) {
            return;
        }

        int id = view.getId();

        if (id == R.id.btnCancel) {
            finishWithAnimation();

        } else if (id == R.id.btnAdd){
            saveAndFinish();
        }
    }

    private void finishWithAnimation() {
        finish();
        // 0 gives the screen underneath no enter animation, and only this screen slides down.
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
