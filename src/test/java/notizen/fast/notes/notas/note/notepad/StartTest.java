/*
 * Puts two notes straight into CategoryCounter, then starts MainActivity under Robolectric and
 * checks its main_list. The list should show both notes with the one inserted second first, take
 * the title from the first line of content when the title is empty, and show the checklist icon
 * only for the note inserted with true as its last argument.
 */
package notizen.fast.notes.notas.note.notepad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.CategoryCounter;
import notizen.fast.notes.notas.note.notepad.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityListsTheNotes() {
        CategoryCounter notes = new CategoryCounter(RuntimeEnvironment.getApplication());
        notes.insertNote("Shopping", "milk", 0, 0, false);
        notes.insertNote("", "first line\nsecond", 0, 0, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.main_list);
        // A RecyclerView creates its child rows only once it is measured and laid out, so without
        // these two calls getChildAt would find no rows. The 1000 by 2000 box gives room for both
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the note inserted second: its title is empty and its content is "first
        // line\nsecond", so the row shows "first line".
        assertEquals("first line", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("Shopping", ((TextView) list.getChildAt(1).findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.noteItem_checklistIcon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.noteItem_checklistIcon).getVisibility());
    }
}
