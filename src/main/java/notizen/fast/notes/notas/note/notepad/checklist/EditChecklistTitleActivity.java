/*
 * Renames an existing checklist, reusing the add-checklist layouts and changing only the heading
 * text. initViews reads the "noteId" extra and finishes at once when it is 0 or no note is stored
 * under it. Otherwise it fills the input with the current title and places the cursor after it.
 * Enter or the OK button calls saveTitle, which writes a non-empty title through
 * CategoryCounter.updateTitle and sets RESULT_OK; the screen closes either way.
 */
package notizen.fast.notes.notas.note.notepad.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import database.CategoryCounter;
import model.Note;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class EditChecklistTitleActivity extends BaseActivity {

    private MyEditTextView titleInput;
    private int checklistId;
    private CategoryCounter checklistRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_add_checklist_dark);
        }else{
            setContentView(R.layout.activity_add_checklist);
        }
        StatusBarUtils.setColor(this, "#000000");
        initViews();
        // Skipped when initViews has already finished, because the listeners would touch
        // titleInput, which may not have been assigned.
        if(!isFinishing()) {
            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean requiresPassword() {
        return false;
    }

    private void initViews() {
        // A missing extra gives 0, which the check below treats as meaning there is no checklist
        // to edit.
        checklistId = getIntent().getIntExtra("noteId", 0);
        if (checklistId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarUtils.setColor(this,"#000000");
        checklistRepository = new CategoryCounter(this);
        titleInput = findViewById(R.id.titleChecklistAdd);
        titleInput.requestFocus();

        Note checklist = checklistRepository.getNote(checklistId);
        if (checklist == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // A null title leaves the input empty; otherwise both the hint and the text show the
        // current title.
        if (checklist.getTitle() != null) {
            String currentTitle = checklist.getTitle();
            titleInput.setHint(currentTitle);
            titleInput.setText(currentTitle);
            // Example: the title "Groceries" has length 9, so the cursor sits at index 9, after
            // the last character.
            titleInput.setSelection(currentTitle.length());
        }

        ((MyTextView) findViewById(R.id.titleAddChecklist)).setText(getString(R.string.edit_note_title));
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.out_left_to_right);
    }

    private void saveTitle() {
        String title = titleInput.getText().toString();
        // Clearing the field and confirming keeps the old title, since an empty string is never
        // written.
        if (!title.equals("")) {
            checklistRepository.updateTitle(title, checklistId);
            setResult(RESULT_OK);
        }
        closeActivity();
    }

    private void setupListeners() {
        titleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter saves; returning false lets the event continue
                // on to the view.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveTitle();
                }
                return false;
            }
        });
        titleInput.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeActivity();
            }
        });
    }

    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.btnOkChecklistAdd) {
            saveTitle();
        } else if (id == R.id.btnBackAddChecklist) {
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

}
