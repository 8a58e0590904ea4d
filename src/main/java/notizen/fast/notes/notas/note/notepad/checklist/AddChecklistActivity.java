/*
 * Creates a new checklist from a single title typed by the user. The category comes from the
 * "categoryId" extra of the starting intent and is 0 when that extra is absent. Pressing Enter or
 * the OK button calls saveChecklist, which stores the title through CategoryCounter and sets
 * RESULT_OK only when the title is non-empty; the screen closes either way. Back, the input's back
 * callback and the back button all close the screen without saving.
 */
package notizen.fast.notes.notas.note.notepad.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import database.CategoryCounter;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class AddChecklistActivity extends BaseActivity {

    private MyEditTextView titleInput;
    private CategoryCounter checklistRepository;
    /**
     * 0 when the intent carries no "categoryId" extra; it is passed unchanged to insertNote.
     */
    private int categoryId;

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
        setupListeners();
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
        StatusBarUtils.setColor(this,"#000000");
        titleInput = findViewById(R.id.titleChecklistAdd);
        checklistRepository = new CategoryCounter(this);

        categoryId = getIntent().getIntExtra("categoryId", 0);

        titleInput.requestFocus();
        titleInput.setHint(getString(R.string.add_title_categ));
        ((MyTextView) findViewById(R.id.titleAddChecklist)).setText(R.string.addChecklistDay);
    }

    private void saveChecklist() {
        String title = titleInput.getText().toString();
        // An empty title saves nothing and leaves the result at Android's default RESULT_CANCELED,
        // so the caller can skip a reload.
        if (!title.equals("")) {
            // Besides the title, this passes an empty string, 0, the category id and true, and the
            // order must match CategoryCounter.insertNote.
            checklistRepository.insertNote(title, "", 0, categoryId, true);
            setResult(RESULT_OK);
        }
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.out_left_to_right);
    }

    private void setupListeners() {
        titleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter saves, so one press triggers one save; returning
                // false lets the event continue on to the view.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveChecklist();
                }
                return false;
            }
        });
        // A back press handled by the input view closes the screen directly and does not save the
        // typed title.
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
            saveChecklist();
        } else if (id == R.id.btnBackAddChecklist) {
            closeActivity();
        }
    }
    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
