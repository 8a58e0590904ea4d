/*
 * Robolectric tests for checklists: creating one from the start screen, ticking, adding, editing,
 * deleting and reordering items, the select screen, renaming, locking with a password, deleting
 * the whole checklist, the guide screen, and screens that close when no usable id is given. Each
 * test builds its state through CategoryCounter and CheckboxDatabase, opens screens with the
 * TestSupport helpers, and checks both the stored rows and what the list shows. Drags and swipes
 * are simulated by calling ItemTouchCallback directly with holders taken from a RecyclerView laid
 * out by hand.
 */
package notizen.fast.notes.notas.note.notepad;

import static notizen.fast.notes.notas.note.notepad.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.CheckboxDatabase;
import database.CategoryCounter;
import database.CategoryDao;
import model.CheckboxItem;
import model.Note;
import notizen.fast.notes.notas.note.notepad.category.CategoryActivity;
import notizen.fast.notes.notas.note.notepad.checklist.AddChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ConfirmPasswordChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.EditChecklistTitleActivity;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.AddCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.EditCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.SelectCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.checklist.guide.GuideActivity;
import notizen.fast.notes.notas.note.notepad.main.MainActivity;
import notizen.fast.notes.notas.note.notepad.note.DialogDeleteNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RegisterPasswordActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RemovePasswordActivity;
import touch.ItemTouchAdapter;
import touch.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * Item table helper; stored() reads through it to compare with what the screens wrote.
     */
    private final CheckboxDatabase items = new CheckboxDatabase(app());

    /** A stored checklist "Trip" with the given items, opened in ChecklistActivity. */
    private ChecklistActivity open(String... texts) {
        CategoryCounter notes = notes();
        // A checklist titled Trip in category 0, with the last argument marking it as a checklist.
        notes.insertNote("Trip", "", 0, 0, true);
        // Items are attached to the id of the note just inserted, and that same id opens the
        // screen.
        int id = notes.getLastInsertedId();
        for (String text : texts) items.addCheckbox(id, text);
        return start(ChecklistActivity.class, "noteId", id);
    }

    private static int id(Activity screen) {
        // Gives 0 when the screen was started without a "noteId" extra.
        return screen.getIntent().getIntExtra("noteId", 0);
    }

    /** The stored items in order, a ticked one marked with "+". */
    private String stored(Activity screen) {
        StringBuilder out = new StringBuilder();
        for (CheckboxItem item : items.getCheckboxes(id(screen))) {
            // A "+" follows each ticked item: milk ticked and bread not gives "milk+ bread" once
            // the trailing space is trimmed.
            out.append(item.getText()).append(item.isChecked() ? "+ " : " ");
        }
        return out.toString().trim();
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Laid out by hand at 1000 by 2000 so holders exist for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static RecyclerView.ViewHolder holder(Activity screen, int id, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // the tests keep their lists short.
        return list(screen, id).findViewHolderForAdapterPosition(position);
    }

    private static View row(Activity screen, int position) {
        return holder(screen, R.id.checklist_list, position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addChecklistStoresATitledOneInTheChosenCategory() {
        // The id of Work is read back rather than assumed, then compared with the new checklist's
        // category.
        new CategoryDao(app()).insertCategory("Work");
        int work = new CategoryDao(app()).getCategories().get(0).getId();
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.btnCategory);
        CategoryActivity categories = next(main, CategoryActivity.class);
        // Choosing row 0, Work, makes the start screen put new checklists in that category.
        holder(categories, R.id.recyclerview, 0).itemView.performClick();
        returnResult(main, categories);

        tap(main, R.id.btnAddChecklist);
        AddChecklistActivity add = next(main, AddChecklistActivity.class);
        type(add, R.id.titleChecklistAdd, "Trip");
        tap(add, R.id.btnOkChecklistAdd);
        // A second add with no title typed; the assertions below expect only the Trip checklist to
        // be stored.
        tap(main, R.id.btnAddChecklist);
        tap(next(main, AddChecklistActivity.class), R.id.btnOkChecklistAdd);

        assertEquals(1, notes().count(0));
        Note note = notes().getNotes(true, 0).get(0);
        assertEquals("Trip", note.getTitle());
        assertTrue(note.isChecklist());
        assertEquals(work, note.getCategoryId());
    }

    @Test
    public void aTapOnARowTicksAndUnticksIt() {
        ChecklistActivity screen = open("milk", "bread");
        // Rows follow insertion order, so position 1 is bread.
        assertEquals("bread", text(row(screen, 1), R.id.item_checkbox_catetitle));

        // A tap on layoutMain toggles the tick, stores it and redraws the row with strike-through
        // and the checked icon.
        row(screen, 0).findViewById(R.id.layoutMain).performClick();
        TextView title = row(screen, 0).findViewById(R.id.item_checkbox_catetitle);
        ImageView icon = row(screen, 0).findViewById(R.id.item_checkbox_icon);
        assertEquals("milk+ bread", stored(screen));
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(R.drawable.ic_check_box_white_24dp,
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A second tap reverses both the stored flag and the strike-through; the same title view
        // is checked, since the row was rebound in place.
        row(screen, 0).findViewById(R.id.layoutMain).performClick();
        assertEquals("milk bread", stored(screen));
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void addCheckboxAppendsTheItem() {
        ChecklistActivity screen = open("milk", "bread");
        tap(screen, R.id.btnAddItem);
        AddCheckboxActivity add = next(screen, AddCheckboxActivity.class);
        type(add, R.id.checkbox_edittext, "eggs");
        tap(add, R.id.btnAdd);
        returnResult(screen, add);

        // New items go to the end of the stored order and of the list.
        assertEquals("milk bread eggs", stored(screen));
        assertEquals("eggs", text(row(screen, 2), R.id.item_checkbox_catetitle));
    }

    @Test
    public void aTapOnAnItemsTextEditsIt() {
        ChecklistActivity screen = open("milk", "bread");
        // A tap on the item's text opens the editor instead of ticking it.
        row(screen, 1).findViewById(R.id.item_checkbox_catetitle).performClick();
        EditCheckboxActivity edit = next(screen, EditCheckboxActivity.class);
        type(edit, R.id.checkbox_edittext, "rye bread");
        tap(edit, R.id.btnAdd);
        returnResult(screen, edit);

        assertEquals("milk rye bread", stored(screen));
        assertEquals("rye bread", text(row(screen, 1), R.id.item_checkbox_catetitle));
    }

    @Test
    public void theDeleteButtonAndASwipeRemoveItems() {
        ChecklistActivity screen = open("milk", "bread", "eggs");
        // The delete button removes bread; the swipe then removes position 0, milk, leaving eggs.
        row(screen, 1).findViewById(R.id.item_checkbox_delete).performClick();
        RecyclerView list = list(screen, R.id.checklist_list);
        new ItemTouchCallback((ItemTouchAdapter) list.getAdapter())
                .onSwiped(holder(screen, R.id.checklist_list, 0), ItemTouchHelper.LEFT);

        assertEquals("eggs", stored(screen));
        // The adapter count also drops to 1, so both removals reached the shown list as well as
        // the table.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDragStoresTheNewOrder() {
        ChecklistActivity screen = open("milk", "bread", "eggs");
        RecyclerView list = list(screen, R.id.checklist_list);
        // Moving position 1 onto 2 swaps bread and eggs, and the new order is stored.
        new ItemTouchCallback((ItemTouchAdapter) list.getAdapter()).onMove(list,
                holder(screen, R.id.checklist_list, 1), holder(screen, R.id.checklist_list, 2));

        assertEquals("milk eggs bread", stored(screen));
    }

    @Test
    public void selectCheckboxDeletesTheTickedOrUnticksAll() {
        ChecklistActivity screen = open("milk", "bread", "eggs");
        // Milk and eggs are ticked, so Delete on the select screen removes both and leaves bread.
        row(screen, 0).findViewById(R.id.layoutMain).performClick();
        row(screen, 2).findViewById(R.id.layoutMain).performClick();
        tap(screen, R.id.btnMore);
        SelectCheckboxActivity select = next(screen, SelectCheckboxActivity.class);
        tap(select, R.id.btnDelete);
        returnResult(screen, select);
        assertEquals("bread", stored(screen));

        // Bread is ticked and then Uncheck clears it: the item stays and is stored without "+".
        row(screen, 0).findViewById(R.id.layoutMain).performClick();
        tap(screen, R.id.btnMore);
        select = next(screen, SelectCheckboxActivity.class);
        tap(select, R.id.btnUncheck);
        returnResult(screen, select);
        assertEquals("bread", stored(screen));
        assertEquals(1, list(screen, R.id.checklist_list).getAdapter().getItemCount());
    }

    @Test
    public void editChecklistTitleRenamesIt() {
        // No items are needed, since only the title changes.
        ChecklistActivity screen = open();
        tap(screen, R.id.checklist_title);
        EditChecklistTitleActivity edit = next(screen, EditChecklistTitleActivity.class);
        type(edit, R.id.titleChecklistAdd, "Holiday");
        tap(edit, R.id.btnOkChecklistAdd);
        returnResult(screen, edit);

        assertEquals("Holiday", notes().getNote(id(screen)).getTitle());
        // The title is read through the decor view because text() takes a View.
        assertEquals("Holiday", text(screen.getWindow().getDecorView(), R.id.checklist_title));
    }

    @Test
    public void aChecklistIsLockedOpenedUnlockedAndDeleted() {
        ChecklistActivity screen = open("milk");
        int id = id(screen);
        // RegisterPasswordActivity gets the same password twice, each entry followed by a tap on
        // img_options, before the result is returned.
        tap(screen, R.id.btnPassword);
        RegisterPasswordActivity register = next(screen, RegisterPasswordActivity.class);
        type(register, R.id.et_pass, "1234");
        tap(register, R.id.img_options);
        type(register, R.id.et_pass, "1234");
        tap(register, R.id.img_options);
        returnResult(screen, register);
        assertEquals("1234", notes().getNote(id).getPassword());

        // A new start screen shows the locked checklist at position 0, and tapping it leads to
        // ConfirmPasswordChecklistActivity because the stored password is not empty.
        MainActivity main = start(MainActivity.class, new Intent());
        holder(main, R.id.main_list, 0).itemView.performClick();
        ConfirmPasswordChecklistActivity confirm = next(main, ConfirmPasswordChecklistActivity.class);
        // Typing the right password alone opens the checklist with the same id; no button is
        // tapped.
        type(confirm, R.id.passwordInputCheck, "1234");
        assertEquals(id, id(next(confirm, ChecklistActivity.class)));

        tap(screen, R.id.btnPassword);
        RemovePasswordActivity remove = next(screen, RemovePasswordActivity.class);
        // Removing the password stores an empty string, which MainActivity treats as unlocked.
        tap(remove, R.id.delete);
        returnResult(screen, remove);
        assertEquals("", notes().getNote(id).getPassword());

        tap(screen, R.id.btnDeleteChecklist);
        DialogDeleteNoteActivity dialog = next(screen, DialogDeleteNoteActivity.class);
        // Confirming removes the note and all its items and finishes the checklist screen.
        tap(dialog, R.id.dialog_saveButton);
        returnResult(screen, dialog);
        assertNull(notes().getNote(id));
        assertEquals("", stored(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGuideRowsMoveAndSwipeOnScreenOnly() {
        ChecklistActivity screen = open("milk", "bread");
        tap(screen, R.id.btnGuide);
        GuideActivity guide = next(screen, GuideActivity.class);
        // The expected rows come from the same string array that the adapter copies.
        String[] rows = guide.getResources().getStringArray(R.array.guide_rows);
        RecyclerView list = list(guide, R.id.recyclerView);
        assertEquals(rows.length, list.getAdapter().getItemCount());

        ItemTouchCallback callback = new ItemTouchCallback((ItemTouchAdapter) list.getAdapter());
        // Move 0 onto 1, then swipe position 1, which now holds the first array row; rows 1 and 2
        // of the array are left at the top.
        callback.onMove(list, holder(guide, R.id.recyclerView, 0), holder(guide, R.id.recyclerView, 1));
        callback.onSwiped(holder(guide, R.id.recyclerView, 1), ItemTouchHelper.RIGHT);

        assertEquals(rows.length - 1, list.getAdapter().getItemCount());
        assertEquals(rows[1], text(holder(guide, R.id.recyclerView, 0).itemView, R.id.guide_text));
        assertEquals(rows[2], text(holder(guide, R.id.recyclerView, 1).itemView, R.id.guide_text));
        // The checklist's own items are untouched, since the guide changes only its shown list.
        assertEquals("milk bread", stored(screen));
    }

    @Test
    public void noIdOrAMissingChecklistClosesTheScreen() {
        // Id 0 (no note) and 99 (no such note) both finish at once, as do the item and title
        // screens started with no extras.
        assertTrue(start(ChecklistActivity.class, "noteId", 0).isFinishing());
        assertTrue(start(ChecklistActivity.class, "noteId", 99).isFinishing());
        assertTrue(start(AddCheckboxActivity.class, new Intent()).isFinishing());
        assertTrue(start(EditCheckboxActivity.class, new Intent()).isFinishing());
        assertTrue(start(EditChecklistTitleActivity.class, new Intent()).isFinishing());
    }
}
