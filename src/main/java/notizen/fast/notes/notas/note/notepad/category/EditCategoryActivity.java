/*
 * Renames an existing category whose id comes in the "categoryId" extra, reusing the add-category
 * layout with the current name filled in. If the id is 0, initViews finishes at once and leaves
 * the views, store and guard unset, which is why onCreate then skips setListeners. Saving writes
 * through CategoryDao.updateCategory and sets RESULT_OK only when the new text is not blank, which
 * tells the calling list whether to reload; every other exit just finishes with a fade-out.
 */
package notizen.fast.notes.notas.note.notepad.category;

import database.CategoryDao;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import base.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class EditCategoryActivity extends BaseActivity {

    private InputMethodManager inputMethodManager;
    private CategoryDao categoryStore;

    private int categoryId;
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
        // initViews finishes early without a category, leaving no views to wire up
        if (editText == null)
            return;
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
        // 0 is the default when the extra is absent, so a missing id and an explicit 0 both stop
        // here, closing with no animation.
        categoryId = getIntent().getIntExtra("categoryId", 0);
        if (categoryId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        clickGuard = new ClickGuard();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.edit_text);
        categoryStore = new CategoryDao(this);

        String categoryName = categoryStore.getCategoryName(categoryId);
        editText.setHint(categoryName);
        editText.setText(categoryName);
        // Putting the selection at the name's length places the cursor after the last character,
        // so for "Work" it sits at 4 and typing appends. The hint shows the same name if the field
        // is cleared.
        editText.setSelection(categoryName.length());

        // show keyboard
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        MyTextView title = findViewById(R.id.title);
        title.setText(getString(R.string.edit_category));
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void saveAndClose() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Clearing the field or leaving only whitespace keeps the old name and sets no result, so
        // the list does not reload.
        if (!editText.getText().toString().replaceAll("\\s", "").equals("")) {
            categoryStore.updateCategory(categoryId, editText.getText().toString());
            setResult(RESULT_OK);
        }
        finishActivity();
    }

    private void setListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act, so one Enter press saves once; returning false leaves
                // the key for the field.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveAndClose();
                }
                return false;
            }
        });
        editText.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                finishActivity();
            }
        });
    }

    public void btnClick(View v) {
        // When clickGuard.canClick() refuses, the click is ignored entirely.
        if (!clickGuard.canClick())
            return;

        if (v.getId() == R.id.save) {
            saveAndClose();
        } else if (v.getId() == R.id.cancel) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }
}
