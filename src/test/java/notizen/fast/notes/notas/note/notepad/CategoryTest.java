/*
 * Robolectric tests that drive the category flow across screens: MainActivity opens
 * CategoryActivity, a choice comes back as an activity result, and the start list is then checked
 * for the matching notes. Other tests add, rename, reorder and delete categories through their
 * screens and compare the rows stored through CategoryDao. Screens are started, tapped and chained
 * with the statically imported TestSupport helpers, while the local helpers lay RecyclerViews out
 * by hand so their rows exist to read and click.
 */
package notizen.fast.notes.notas.note.notepad;

import static notizen.fast.notes.notas.note.notepad.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import database.CategoryDao;
import model.Category;
import notizen.fast.notes.notas.note.notepad.category.AddCategoryActivity;
import notizen.fast.notes.notas.note.notepad.category.CategoryActivity;
import notizen.fast.notes.notas.note.notepad.category.CategoryAdapter;
import notizen.fast.notes.notas.note.notepad.category.EditCategoryActivity;
import notizen.fast.notes.notas.note.notepad.main.MainActivity;
import touch.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Used by the tests and by stored() to insert categories and read them back.
     */
    private final CategoryDao categories = new CategoryDao(app());

    @Test
    public void choosingACategoryFiltersTheStartList() {
        // The test relies on Work and Home getting ids 1 and 2, matching the fourth argument of
        // the note inserts, while 0 stands for General.
        categories.insertCategory("Work");
        categories.insertCategory("Home");
        notes().insertNote("general", "", 0, 0, false);
        notes().insertNote("work", "", 0, 1, false);
        notes().insertNote("home", "", 0, 2, false);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));

        CategoryActivity screen = openCategories(main);
        // Three notes, one per category, so the all-notes count reads 3.
        assertEquals("All notes (3)", text(screen.findViewById(R.id.note_count)));
        // General is the first child of main_layout rather than a list row, so the list itself
        // holds only the stored categories.
        assertEquals("General", text(((ViewGroup) screen.findViewById(R.id.main_layout)).getChildAt(0)));
        assertEquals(Arrays.asList("Work", "Home"), names(screen));
        // Row 1 is Home, so afterwards the start list must show only the "home" note.
        click(rows(screen).getChildAt(1));
        returnResult(main, screen);
        assertEquals(Arrays.asList("home"), titles(main));

        screen = openCategories(main);
        // A tap on main_layout chooses General, category 0.
        tap(screen, R.id.main_layout);
        returnResult(main, screen);
        assertEquals(Arrays.asList("general"), titles(main));

        screen = openCategories(main);
        tap(screen, R.id.all_notes);
        returnResult(main, screen);
        // Only counted, since the test does not pin down the order of all notes.
        assertEquals(3, titles(main).size());
    }

    @Test
    public void addCategoryStoresANonBlankName() {
        CategoryActivity screen = start(CategoryActivity.class, new Intent(app(), CategoryActivity.class));

        tap(screen, R.id.add_layout);
        AddCategoryActivity add = next(screen, AddCategoryActivity.class);
        ((TextView) add.findViewById(R.id.edit_text)).setText("   ");
        tap(add, R.id.save);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertTrue(categories.getCategories().isEmpty());

        tap(screen, R.id.add_layout);
        add = next(screen, AddCategoryActivity.class);
        ((TextView) add.findViewById(R.id.edit_text)).setText("Work");
        tap(add, R.id.save);
        // Handing the result back lets CategoryActivity reload its list before names are read.
        returnResult(screen, add);
        assertEquals(Arrays.asList("Work"), names(screen));
    }

    @Test
    public void editModeRenamesACategory() {
        categories.insertCategory("Work");
        int id = categories.getCategories().get(0).getId();
        CategoryActivity screen = start(CategoryActivity.class, new Intent(app(), CategoryActivity.class));

        // A long press turns on edit mode, which makes btnEditName visible on the row.
        rows(screen).getChildAt(0).performLongClick();
        View edit = rows(screen).getChildAt(0).findViewById(R.id.btnEditName);
        assertEquals(View.VISIBLE, edit.getVisibility());
        click(edit);
        EditCategoryActivity editor = next(screen, EditCategoryActivity.class);
        // The editor learns which category to rename from the "categoryId" extra.
        assertEquals(id, editor.getIntent().getIntExtra("categoryId", 0));
        ((TextView) editor.findViewById(R.id.edit_text)).setText("Office");
        tap(editor, R.id.save);
        returnResult(screen, editor);

        // Checked both in the table and in the redrawn list.
        assertEquals("Office", categories.getCategoryName(id));
        assertEquals(Arrays.asList("Office"), names(screen));
    }

    @Test
    public void dragStoresTheOrderAndSwipeDeletesToGeneral() {
        for (String name : new String[]{"A", "B", "C"}) {
            categories.insertCategory(name);
        }
        // One note in B, whose id is 2, and one in General; B is deleted later in the test.
        notes().insertNote("in B", "", 0, 2, false);
        notes().insertNote("general", "", 0, 0, false);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        CategoryActivity screen = openCategories(main);
        // Choosing B first makes the start list filter by the category the swipe will delete.
        click(rows(screen).getChildAt(1));
        returnResult(main, screen);

        screen = openCategories(main);
        // btn_edit enters edit mode; the test then builds its own ItemTouchCallback around the
        // list's adapter instead of performing real gestures.
        tap(screen, R.id.btn_edit);
        RecyclerView list = rows(screen);
        ItemTouchCallback callback = new ItemTouchCallback((CategoryAdapter) list.getAdapter());
        // Moving position 0 onto 1 swaps A and B, and the new order must be stored at once, not
        // only shown.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("B", "A", "C"), stored());

        // Swiping the first row, now B, deletes it; its note moves to General, so category 0 then
        // holds both notes.
        callback.onSwiped(rows(screen).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("A", "C"), stored());
        assertEquals(2, notes().getNotes(false, 0).size());

        // The first back press only leaves edit mode; the second one finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Because the chosen category no longer exists, the result asks for all notes.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isAllNotes", false));
        returnResult(main, screen);
        // Both notes are visible again.
        assertEquals(2, titles(main).size());
    }

    private static CategoryActivity openCategories(MainActivity main) {
        tap(main, R.id.btnCategory);
        return next(main, CategoryActivity.class);
    }

    /**
     * Moves the clock on one second before each click so a time-based tap guard, such as
     * ClickGuard's 500 ms, never refuses it, then runs the work the click posted to the main
     * looper.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A manual measure and layout at 1000 by 2000 makes the RecyclerView bind enough rows to
        // read and click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static RecyclerView rows(Activity screen) {
        return laidOut(screen.findViewById(R.id.recyclerview));
    }

    /**
     * Only bound children are read, which covers the short lists these tests build.
     */
    private static List<String> names(Activity screen) {
        RecyclerView list = rows(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.categoryName)));
        }
        return names;
    }

    private static List<String> titles(Activity main) {
        RecyclerView list = laidOut(main.findViewById(R.id.main_list));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i).findViewById(R.id.title_text)));
        }
        return titles;
    }

    /**
     * Names in the order getCategories returns, which the drag test treats as the stored order.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Category category : categories.getCategories()) {
            names.add(category.getName());
        }
        return names;
    }
}
