/*
 * Lets the user pick a category and returns it to the screen that started this one. It loads
 * categories from CategoryDao into a CategoryAdapter, and the adapter's tap callback puts
 * "categoryId" and "categoryName" into a RESULT_OK result and closes. Adding a category starts
 * AddCategoryActivity with request code 1; when that returns RESULT_OK, the list is reloaded from
 * categoryRepository and redrawn. Every exit goes through closeActivity, so the same exit
 * animation always plays.
 */
package notizen.fast.notes.notas.note.notepad.category.selectCategory;

import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import base.BaseActivity;

import database.CategoryDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.category.AddCategoryActivity;

public class SelectCategoryActivity extends BaseActivity {

    private CategoryAdapter adapter;
    private CategoryDao categoryRepository;
    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_select_category_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.darkModeBarDarker);
        }else{
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_select_category);
            NavigationBarStyle.applyLightStyle(this, R.color.transDarkerBar);
        }
        // Insets are applied after setContentView, because the root view exists only once a layout
        // has been set.
        ViewUtils.applyInsets(this.findViewById(R.id.rootSelectCategory));
        // initViews must run before setupSelectionListener, which calls into the adapter that
        // initViews creates.
        initViews();
        setupSelectionListener();
    }

    private void initViews() {
        StatusBarUtils.setTransparent(this);
        clickGuard = new ClickGuard();

        adapter = new CategoryAdapter(SelectCategoryActivity.this);
        // The list is set before the adapter is attached below, so the first layout already reads
        // it and no notify call is needed here.
        adapter.setCategories(new CategoryDao(SelectCategoryActivity.this).getCategories());

        RecyclerView recyclerView = findViewById(R.id.recViewCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectCategoryActivity.this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Kept so that onActivityResult can reload the categories.
        categoryRepository = new CategoryDao(this);

        // Only selecting is offered here, so the editing controls are hidden.
        findViewById(R.id.btnRemoveCategory).setVisibility(View.GONE);
        findViewById(R.id.btnNoCategory).setVisibility(View.GONE);
        findViewById(R.id.btnEditCategory).setVisibility(View.GONE);
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.out_up_to_down);
    }

    private void setupSelectionListener() {
        adapter.setCategorySelectListener(new CategoryAdapter.CategorySelectListener() {
            @Override
            public void onCategorySelected(int categoryId, String categoryName) {
                // When clickGuard.canClick() is false, the tap is dropped and no result is set.
                if (!clickGuard.canClick()) return;

                Intent intent = new Intent();
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", categoryName);
                setResult(RESULT_OK, intent);
                closeActivity();
            }
        });
    }

    public void btnClick(View v) {
        if (!clickGuard.canClick()) return;
        int id = v.getId();
        // Request code 1 here must match the check in onActivityResult.
        if (id == R.id.btnAddCategory) {
            startActivityForResult(new Intent(this, AddCategoryActivity.class), 1);
            overridePendingTransition(R.anim.in_down_to_up, 0);
        } else if (id == R.id.btnBack) {
            closeActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from any other request, or a cancelled add, leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            adapter.setCategories(categoryRepository.getCategories());
            // Needed because setCategories only swaps the list object and does not tell the
            // RecyclerView.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

}
