/*
 * Lets the user type a name and store it as a new category, setting RESULT_OK only when something
 * was actually inserted, so a caller can tell whether to reload its list. onCreate picks a dark or
 * light layout first, then initViews creates the store and focuses the field with the soft
 * keyboard, then setListeners wires Enter and the field's back callback; both look up views, so
 * they must come after setContentView. Every save path goes through saveAndClose, and every cancel
 * path goes through closeActivity, which finishes with a fade-out.
 */
package notizen.fast.notes.notas.note.notepad.category;

import database.CategoryDao;
import utils.ClickGuard;
import utils.ThemeUtils;
import utils.StatusBarUtils;
import base.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class AddCategoryActivity extends BaseActivity {

    private InputMethodManager inputMethodManager;
    private CategoryDao categoryStore;

    private MyEditTextView editText;

    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_add_category_dark);
        } else {
            setContentView(R.layout.activity_add_category_light);
        }
        StatusBarUtils.setColor(this, "#000000");

        initViews();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean isFullScreenMode() {
        return false;
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.edit_text);
        categoryStore = new CategoryDao(this);
        clickGuard = new ClickGuard();

        // show keyboard
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        MyTextView title = findViewById(R.id.title);

        editText.setHint(getString(R.string.category_name));
        title.setText(getString(R.string.folder));
    }

    private void saveAndClose() {
        // The keyboard is hidden before finishing whether or not anything is saved.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Blank input counts as empty because all whitespace is stripped before the check: "  \t "
        // becomes "" and nothing is inserted or reported, while "My Notes" passes and is stored as
        // typed, spaces kept.
        if (!editText.getText().toString().replaceAll("\\s", "").equals("")) {
            categoryStore.insertCategory(editText.getText().toString());
            setResult(RESULT_OK);
        }
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void setListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act, so one Enter press, which also sends a key-up, saves
                // once; returning false leaves the key for the field to handle as well.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveAndClose();
                }
                return false;
            }
        });
        // Closing from the field's back callback discards the typed text, the same as
        // onBackPressed.
        editText.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeActivity();
            }
        });
    }

    public void btnClick(View v) {
        // When clickGuard.canClick() refuses, the click is dropped, so neither save nor cancel
        // runs for it.
        if (!clickGuard.canClick())
            return;

        if (v.getId() == R.id.save) {
            saveAndClose();
        } else if (v.getId() == R.id.cancel) {
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
