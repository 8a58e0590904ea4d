/*
 * Covers locking notes with a password, opening locked notes by password or fingerprint,
 * unlocking, searching across all notes, night mode and the click guard. Notes are seeded directly
 * in the database with a password, even an empty one, then screens are started and driven through
 * TestSupport. Typing helpers idle the main looper so text watchers react as they would on a
 * device. Screens that start others are checked through the next started intent, which also
 * asserts the target class.
 */
package notizen.fast.notes.notas.note.notepad;

import static notizen.fast.notes.notas.note.notepad.TestSupport.app;
import static notizen.fast.notes.notas.note.notepad.TestSupport.next;
import static notizen.fast.notes.notas.note.notepad.TestSupport.notes;
import static notizen.fast.notes.notas.note.notepad.TestSupport.returnResult;
import static notizen.fast.notes.notas.note.notepad.TestSupport.settle;
import static notizen.fast.notes.notas.note.notepad.TestSupport.start;
import static notizen.fast.notes.notas.note.notepad.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import database.CategoryCounter;
import notizen.fast.notes.notas.note.notepad.checklist.ChecklistActivity;
import notizen.fast.notes.notas.note.notepad.checklist.ConfirmPasswordChecklistActivity;
import notizen.fast.notes.notas.note.notepad.main.MainActivity;
import notizen.fast.notes.notas.note.notepad.main.search.SearchActivity;
import notizen.fast.notes.notas.note.notepad.main.search.SearchAdapter;
import notizen.fast.notes.notas.note.notepad.note.EditNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.NoteActivity;
import notizen.fast.notes.notas.note.notepad.note.password.ConfirmPasswordActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RegisterPasswordActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RemovePasswordActivity;
import utils.ThemeUtils;

/**
 * Locking, opening and unlocking notes, searching all notes, night mode and the click guard.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordSearchTest {

    /**
     * Inserts a note in category 0, sets its password, and returns its id; an empty password
     * leaves the note unlocked.
     */
    private static int addNote(String title, String content, boolean checklist, String password) {
        CategoryCounter db = notes();
        db.insertNote(title, content, 0, 0, checklist);
        db.setPassword(db.getLastInsertedId(), password);
        return db.getLastInsertedId();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Idling the main looper lets a text watcher act on the new text before the test checks
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the field, then types the text one key at a time, as a keyboard hands it over. */
    private static void typeKeys(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText("");
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int lockIcon(NoteActivity screen) {
        ImageView icon = screen.findViewById(R.id.lockIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the next started intent and fails unless it targets the given screen class.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void registerPasswordLocksTheNoteAfterAMatchingSecondEntryThatOpensIt() {
        int id = addNote("Diary", "text", false, "");
        NoteActivity note = start(NoteActivity.class, "noteId", id);
        tap(note, R.id.navBtn_password);
        RegisterPasswordActivity register = next(note, RegisterPasswordActivity.class);

        // The first entry is maple22; the mismatched second entry must raise the wrong-password
        // toast, store nothing and keep the screen open.
        typeKeys(register, R.id.et_pass, "maple22");
        tap(register, R.id.img_options);
        type(register, R.id.et_pass, "9999");
        tap(register, R.id.img_options);
        assertEquals(app().getString(R.string.txt_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", notes().getNote(id).getPassword());
        assertFalse(register.isFinishing());

        typeKeys(register, R.id.et_pass, "maple22");
        tap(register, R.id.img_options);
        // A matching second entry of maple22 must store only its first four characters, mapl, and
        // return that value in the result.
        assertEquals("mapl", notes().getNote(id).getPassword());
        assertEquals("mapl", shadowOf(register).getResultIntent().getStringExtra("password"));
        returnResult(note, register);
        assertEquals(R.drawable.icon_lock, lockIcon(note));

        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class, "noteId", id);
        // Typing the password key by key on the confirm screen must open the note by id and
        // finish.
        typeKeys(confirm, R.id.et_pass, "maple22");
        assertEquals(id, started(confirm, NoteActivity.class).getIntExtra("noteId", 0));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void confirmPasswordOpensTheNoteOnTheRightPasswordOrAFingerprint() {
        // The shadow reports fingerprint hardware with enrolled prints, so the confirm screen can
        // listen for a fingerprint.
        ShadowFingerprintManager reader =
                Shadow.extract(app().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setHasEnrolledFingerprints(true);
        int id = addNote("Secret", "text", false, "ab1");

        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class, "noteId", id);
        // A wrong entry must clear the field, show the wrong-password toast and keep the screen
        // open.
        type(confirm, R.id.et_pass, "wxyz");
        assertEquals("", ((EditText) confirm.findViewById(R.id.et_pass)).getText().toString());
        assertEquals(app().getString(R.string.txt_wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());

        type(confirm, R.id.et_pass, "ab1");
        assertEquals(id, started(confirm, NoteActivity.class).getIntExtra("noteId", 0));
        assertTrue(confirm.isFinishing());

        ConfirmPasswordActivity byFinger = start(ConfirmPasswordActivity.class, "noteId", id);
        // The successful fingerprint callback is delivered on the main looper, so it is idled
        // before checking that the note opened.
        reader.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, started(byFinger, NoteActivity.class).getIntExtra("noteId", 0));
        assertTrue(byFinger.isFinishing());
    }

    @Test
    public void removePasswordUnlocksTheNote() {
        int id = addNote("Secret", "text", false, "1234");
        NoteActivity note = start(NoteActivity.class, "noteId", id);
        assertEquals(R.drawable.icon_lock, lockIcon(note));

        // On a locked note the password button opens the remove screen instead of the register
        // screen.
        tap(note, R.id.navBtn_password);
        RemovePasswordActivity remove = next(note, RemovePasswordActivity.class);
        tap(remove, R.id.delete);
        returnResult(note, remove);

        assertEquals("", notes().getNote(id).getPassword());
        assertEquals(R.drawable.icon_lock_filled, lockIcon(note));
    }

    @Test
    public void searchListsHighlightedMatchesAndOpensEachKind() throws InterruptedException {
        // Only the first three notes hold "apple" in any case, in a title or body; Pear must not
        // appear.
        int locked = addNote("Secret apple", "x", false, "1");
        int checklist = addNote("apple list", "", true, "");
        addNote("Pear", "plain", false, "");
        int untitled = addNote("", "I like APPLES\nmore", false, "");

        SearchActivity search = start(SearchActivity.class, new Intent(app(), SearchActivity.class));
        type(search, R.id.search_input, "Apple");
        settle();
        RecyclerView list = search.findViewById(R.id.search_results);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three rows must be listed, newest first: untitled, checklist, locked.
        assertEquals(3, list.getAdapter().getItemCount());

        TextView first = list.getChildAt(0).findViewById(R.id.title_text);
        Spanned shown = (Spanned) first.getText();
        assertEquals("I like APPLES", shown.toString());
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(7, shown.getSpanStart(spans[0]));

        Class<?>[] opens = {NoteActivity.class, ChecklistActivity.class, ConfirmPasswordActivity.class};
        int[] ids = {untitled, checklist, locked};
        for (int i = 0; i < 3; i++) {
            // One second passes before each click so the click guard does not refuse it.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            list.getChildAt(i).performClick();
            Intent intent = started(search, opens[i]);
            assertEquals(ids[i], intent.getIntExtra("noteId", 0));
            // A plain note and a locked note carry the query on; a checklist intent carries no
            // search extra.
            assertEquals(i == 1 ? null : "Apple", intent.getStringExtra("search"));
        }

        // Tapping the query container must clear the input and empty the results.
        tap(search, R.id.search_queryContainer);
        assertEquals("", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aHighlightEndsItsThreadAndSkipsARowReboundSince() throws InterruptedException {
        // Threads alive before the test are recorded so only threads it started are checked at the
        // end.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        int apple = addNote("apple pie", "", false, "");
        int pear = addNote("pear", "", false, "");
        SearchActivity search = start(SearchActivity.class, new Intent(app(), SearchActivity.class));
        RecyclerView list = search.findViewById(R.id.search_results);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);

        // The row is bound to apple with a query, then rebound to pear with none; the earlier
        // highlight must not overwrite the pear title.
        adapter.updateResults(new ArrayList<>(Arrays.asList(notes().getNote(apple))), "apple");
        adapter.onBindViewHolder(row, 0);
        adapter.updateResults(new ArrayList<>(Arrays.asList(notes().getNote(pear))), "");
        adapter.onBindViewHolder(row, 0);
        settle();
        assertEquals("pear", ((TextView) row.itemView.findViewById(R.id.title_text)).getText().toString());

        // Executors name their threads "pool-..."; the framework's own AsyncTask threads may linger.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each new pool thread gets one second to end.
            if (before.contains(thread) || !thread.getName().startsWith("pool-")) continue;
            thread.join(1000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    @Test
    public void nightModeOpensTheDarkScreens() {
        int id = addNote("Night", "text", false, "");
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        NoteActivity note = start(NoteActivity.class, "noteId", id);
        // A fresh start must not be dark and must use the light status and navigation bar colours.
        assertFalse(ThemeUtils.isDarkTheme(main));
        assertEquals(Color.parseColor("#F14656"), main.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#FFFFFF"), note.getWindow().getNavigationBarColor());

        // Adding the night qualifier only affects screens started after it, so both screens are
        // started again.
        RuntimeEnvironment.setQualifiers("+night");
        main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        note = start(NoteActivity.class, "noteId", id);
        assertTrue(ThemeUtils.isDarkTheme(main) && ThemeUtils.isDarkTheme(note));
        assertEquals(Color.parseColor("#121212"), main.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#1F1F1F"), note.getWindow().getNavigationBarColor());
    }

    @Test
    public void clickGuardRefusesAQuickSecondTap() {
        NoteActivity note = start(NoteActivity.class, "noteId", addNote("T", "text", false, ""));
        // Two direct clicks in a row must start only one editor; the second falls inside the
        // guard's window.
        note.findViewById(R.id.navBtn_edit).performClick();
        note.findViewById(R.id.navBtn_edit).performClick();
        started(note, EditNoteActivity.class);
        assertNull(shadowOf(note).getNextStartedActivity());

        // The tap helper must get through the guard after the refused click.
        tap(note, R.id.navBtn_edit);
        started(note, EditNoteActivity.class);
    }

    @Test
    public void confirmPasswordChecklistOpensTheChecklist() {
        int id = addNote("Groceries", "", true, "pw1");
        ConfirmPasswordChecklistActivity confirm =
                start(ConfirmPasswordChecklistActivity.class, "noteId", id);
        // The checklist confirm screen must open the checklist by id as soon as the right password
        // is set.
        type(confirm, R.id.passwordInputCheck, "pw1");
        assertEquals(id, started(confirm, ChecklistActivity.class).getIntExtra("noteId", 0));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void confirmPasswordChecklistClosesForAChecklistThatIsGone() {
        int id = addNote("Gone", "", true, "pw1");
        // With the note deleted first, the confirm screen must finish at once instead of asking
        // for a password.
        notes().deleteNote(id);
        assertTrue(start(ConfirmPasswordChecklistActivity.class, "noteId", id).isFinishing());
    }
}
