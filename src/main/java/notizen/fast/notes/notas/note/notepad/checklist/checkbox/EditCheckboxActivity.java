/*
 * Edits the text of one stored checklist item, found by the checkboxId extra, using the add-item
 * layouts with the title changed to the edit caption. The stored text is loaded into the field
 * with the cursor after it. Enter or the add button writes the field back, while cancel, back and
 * the edit text's back callback close without saving. Only a non-empty field updates the database
 * and sets RESULT_OK.
 */
package notizen.fast.notes.notas.note.notepad.checklist.checkbox;

import base.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import data.CheckboxDatabase;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class EditCheckboxActivity extends BaseActivity {

    private MyEditTextView editText;

    private ClickGuard clickGuard;
    private CheckboxDatabase database;
    /**
     * Id of the item being edited; 0 means no id was passed.
     */
    private int checkboxId;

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
        // A missing extra leaves the initial 0, which closes the screen without animation.
        checkboxId = getIntent().getIntExtra("checkboxId", checkboxId);

        if (checkboxId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarUtils.setColor(this, "#000000");

        database = new CheckboxDatabase(this);
        editText = findViewById(R.id.checkbox_edittext);
        clickGuard = new ClickGuard();

        editText.requestFocus();
        String text = database.getCheckboxText(checkboxId);
        editText.setText(text);
        // The old text is also the hint, so it still shows greyed out after the field is cleared.
        editText.setHint(text);
        // Puts the cursor after the last character; for "Milk" the selection is index 4.
        editText.setSelection(text.length());

        ((MyTextView)findViewById(R.id.activity_title)).setText(getString(R.string.note_checklist_edit));
    }

    private void setupListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // A press refused by the shared guard is dropped without saving.
                    if (!clickGuard.canClick()) {
                        return false;
                    }

                    saveAndFinish();
                }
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

        // An empty field leaves the stored text as it is rather than blanking it.
        if (!text.equals("")) {
            database.updateCheckboxText(checkboxId, text);

            setResult(RESULT_OK);
        }

        finishWithAnimation();
    }

    public void btnClick(View view) {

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
        // Only this screen animates, sliding down as it closes.
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
