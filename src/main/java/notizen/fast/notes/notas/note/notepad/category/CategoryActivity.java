/*
 * Shows the category list and hands the user's choice back to the starting activity in an Intent
 * with "isAllNotes" and "categoryId" extras. onCreate applies the theme's colors and layout;
 * initViews then loads categories from CategoryDao into a CategoryAdapter and attaches an
 * ItemTouchHelper for dragging rows, and setupAdapterListener must run after it because it uses
 * that adapter. The adapter reports taps and long presses back through AdapterListener; a long
 * press or the edit button switches into select mode, which changes the title and hides the add
 * row, menu icon and bottom bar. Adding or renaming starts AddCategoryActivity or
 * EditCategoryActivity with request code 1, and onActivityResult reloads the list when either
 * returns RESULT_OK.
 */
package notizen.fast.notes.notas.note.notepad.category;

import database.CategoryCounter;
import database.CategoryDao;
import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;
import base.BaseActivity;
import touch.DragListener;
import touch.ItemTouchCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class CategoryActivity extends BaseActivity implements DragListener {

    private RelativeLayout addLayout;
    private LinearLayout bottomBar;
    private ImageView menuIcon;

    private CategoryAdapter categoryAdapter;
    private CategoryDao categoryStore;

    private ItemTouchHelper itemTouchHelper;
    private ClickGuard clickGuard;
    private Vibrator vibrator;

    private MyTextView countText;
    private MyTextView titleText;
    private MyTextView actionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_category_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.primary_bg_dark);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_category_light);
            NavigationBarStyle.applyLightStyle(this, R.color.primary_bg);
        }

        View root = findViewById(R.id.root);
        ViewUtils.applyInsets(root);

        initViews();
        setupAdapterListener();
    }

    private void initViews() {
        StatusBarUtils.setTransparent(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        categoryStore = new CategoryDao(this);
        CategoryCounter categoryCounter = new CategoryCounter(this);
        clickGuard = new ClickGuard();

        countText = findViewById(R.id.note_count);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The activity is passed as both arguments; as a DragListener it supplies onStartDrag,
        // which hands a row to itemTouchHelper.
        categoryAdapter = new CategoryAdapter(this, this);
        categoryAdapter.setItems(categoryStore.getCategories());
        recyclerView.setAdapter(categoryAdapter);

        titleText = findViewById(R.id.category_title);
        actionText = findViewById(R.id.action);
        menuIcon = findViewById(R.id.imgMore);
        addLayout = findViewById(R.id.add_layout);
        bottomBar = findViewById(R.id.bottom_bar);

        // The touch callback and the list share the same adapter instance, so both work on one set
        // of items.
        ItemTouchCallback dragManage = new ItemTouchCallback(categoryAdapter);
        itemTouchHelper = new ItemTouchHelper(dragManage);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        int noteCount = categoryCounter.count(0);
        // The count is appended in parentheses, so a count of 12 shows the all_notes text followed
        // by " (12)".
        String stringCount = getString(R.string.all_notes) + " (" + noteCount + ")";
        countText.setText(stringCount);
    }

    /**
     * Any result must be set with setResult before this is called, because finish returns whatever
     * was set last; the slide-out animation replaces the default exit.
     */
    private void finishWithResult() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Both branches call notifyDataSetChanged so every row rebinds in the new mode. The other
     * views toggle in opposite directions: in select mode the action text shows and the add row,
     * menu icon and bottom bar are hidden.
     */
    private void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            categoryAdapter.setSelectMode(true);
            categoryAdapter.notifyDataSetChanged();

            titleText.setText(getText(R.string.edit_category));
            actionText.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            categoryAdapter.setSelectMode(false);
            categoryAdapter.notifyDataSetChanged();

            titleText.setText(getText(R.string.folders));
            actionText.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapterListener() {
        categoryAdapter.setAdapterListener(new CategoryAdapter.AdapterListener() {
            @Override
            public void onAction(String action, int categoryId, String categoryName) {
                // The adapter names each event by string, and any string other than these two is
                // ignored. "select" returns the tapped category with isAllNotes false.
                if (action.equals("select")) {
                    if (!clickGuard.canClick())
                        return;

                    Intent intent = new Intent();
                    intent.putExtra("isAllNotes", false);
                    intent.putExtra("categoryId", categoryId);
                    setResult(RESULT_OK, intent);
                    finishWithResult();
                } else if (action.equals("editName")) {
                    if (!clickGuard.canClick())
                        return;

                    Intent intent = new Intent(CategoryActivity.this, EditCategoryActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    // Rename shares request code 1 with add, so onActivityResult reloads the list
                    // after either one succeeds.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.anim_slide_in_right, 0);
                }
            }

            @Override
            public void onLongPress() {
                // A long press only enters select mode, with a 15 ms vibration; while already
                // selecting it does nothing, and select mode is left through the edit button or
                // back.
                if (!categoryAdapter.isSelectMode()) {
                    vibrator.vibrate(15);
                    setSelectMode(true);
                }
            }
        });
    }

    public void btnClick(View v) {
        // Both all_notes and main_layout return categoryId 0, but with isAllNotes true and false
        // respectively, so the caller must read the flag to tell them apart; both are ignored in
        // select mode.
        if (v.getId() == R.id.add_layout) {
            if (!clickGuard.canClick())
                return;

            Intent addCategory = new Intent(this, AddCategoryActivity.class);
            startActivityForResult(addCategory, 1);
            overridePendingTransition(R.anim.anim_slide_in_right, 0);
        } else if (v.getId() == R.id.all_notes) {
            if (!clickGuard.canClick() || categoryAdapter.isSelectMode())
                return;

            Intent intent = new Intent();
            intent.putExtra("isAllNotes", true);
            intent.putExtra("categoryId", 0);
            setResult(RESULT_OK, intent);
            finishWithResult();
        } else if (v.getId() == R.id.main_layout) {
            if (!clickGuard.canClick() || categoryAdapter.isSelectMode())
                return;

            Intent intent = new Intent();
            intent.putExtra("isAllNotes", false);
            intent.putExtra("categoryId", 0);
            setResult(RESULT_OK, intent);
            finishWithResult();
        } else if (v.getId() == R.id.bottom_bar) {
            if (!clickGuard.canClick())
                return;

            // A result is set only when the adapter reports selected items; otherwise this path
            // finishes without calling setResult.
            if (categoryAdapter.hasSelectedItems()) {
                Intent intent = new Intent();
                intent.putExtra("categoryId", 0);
                intent.putExtra("isAllNotes", true);
                setResult(RESULT_OK, intent);
            }
            finishWithResult();
        } else if (v.getId() == R.id.btn_edit) {
            // The edit button toggles select mode without consulting clickGuard.
            if (categoryAdapter.isSelectMode()) {
                setSelectMode(false);
            } else {
                setSelectMode(true);
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter reaches this through the DragListener passed to its constructor, and the
        // drag is then handled by the attached ItemTouchHelper.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Both child screens set RESULT_OK only after writing to the store, so a cancelled add
            // or rename leaves the list as it is.
            if (requestCode == 1) {
                categoryAdapter.setItems(categoryStore.getCategories());
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves select mode and keeps the screen open; the next one
        // finishes, following the same result rule as the bottom bar.
        if (categoryAdapter.isSelectMode()) {
            setSelectMode(false);
            return;
        }

        if (categoryAdapter.hasSelectedItems()) {
            Intent intent = new Intent();
            intent.putExtra("categoryId", 0);
            intent.putExtra("isAllNotes", true);
            setResult(RESULT_OK, intent);
        }
        finishWithResult();
    }
}
