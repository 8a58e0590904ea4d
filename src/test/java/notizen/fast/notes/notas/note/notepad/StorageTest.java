/*
 * Drives CategoryCounter and CheckboxDatabase directly through the application context, with no
 * screen involved. The first test checks that a search matches title or content in any letter case
 * and checks the per-category counts. The second test checks that checklist items keep the
 * positions set by updatePosition, that a new item joins at the end, and that deleting a note
 * removes only that note's items.
 */
package notizen.fast.notes.notas.note.notepad;

import static notizen.fast.notes.notas.note.notepad.TestSupport.app;
import static notizen.fast.notes.notas.note.notepad.TestSupport.notes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.CheckboxDatabase;
import database.CategoryCounter;
import model.CheckboxItem;
import model.Note;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void searchMatchesTitleOrContentInAnyCaseAndCountsByCategory() {
        CategoryCounter store = notes();
        store.insertNote("Milk run", "", 0, 0, false);
        store.insertNote("Errands", "buy MILK", 0, 2, false);
        store.insertNote("Ideas", "mile", 0, 2, false);

        List<String> found = new ArrayList<>();
        // "mIlK" hits "Milk run" through its title and "Errands" through "buy MILK" in its
        // content, but it does not hit "mile".
        for (Note note : store.searchNotes("mIlK")) {
            found.add(note.getTitle());
        }
        assertEquals(Arrays.asList("Errands", "Milk run"), found);
        // count(0) sees all three notes, while count(2) sees only the two inserted with 2 as their
        // fourth argument.
        assertEquals(3, store.count(0));
        assertEquals(2, store.count(2));
    }

    @Test
    public void checklistItemsKeepTheirOrderAndGoWithTheirNote() {
        CategoryCounter store = notes();
        CheckboxDatabase items = new CheckboxDatabase(app());
        store.insertNote("List", "", 0, 0, true);
        // The id is read straight after each insert, before the next insert replaces what
        // getLastInsertedId returns.
        int list = store.getLastInsertedId();
        store.insertNote("Other", "", 0, 0, true);
        int other = store.getLastInsertedId();
        for (String text : new String[]{"a", "b", "c"}) {
            items.addCheckbox(list, text);
        }
        items.addCheckbox(other, "kept");

        // The items start as a, b, c. Setting c to 0, a to 1 and b to 2 should read back as c, a,
        // b, and "d", added afterwards, is expected to come last.
        List<CheckboxItem> abc = items.getCheckboxes(list);
        items.updatePosition(abc.get(2).getId(), 0);
        items.updatePosition(abc.get(0).getId(), 1);
        items.updatePosition(abc.get(1).getId(), 2);
        items.addCheckbox(list, "d");
        List<String> order = new ArrayList<>();
        for (CheckboxItem item : items.getCheckboxes(list)) {
            order.add(item.getText());
        }
        assertEquals(Arrays.asList("c", "a", "b", "d"), order);

        // Deleting "List" must remove its note and its three or four items, while the single item
        // of "Other" stays.
        store.deleteNote(list);
        assertNull(store.getNote(list));
        assertTrue(items.getCheckboxes(list).isEmpty());
        assertEquals(1, items.getCheckboxes(other).size());
    }
}
