/*
 * Drives the note screens end to end under Robolectric: writing, sharing into, viewing, editing,
 * deleting, categorising, favouriting, resizing, finding text, showing information, sending, and
 * the rules for empty or unsaved notes. Each test seeds the database through the CategoryCounter
 * and CategoryDao helpers, starts a screen with TestSupport, taps views, and passes results
 * between screens with returnResult, since Robolectric does not return results by itself.
 * Assertions then read the stored note and the rebuilt views. The private helpers at the end
 * supply layout, touch, scrolling and span checks.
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
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import database.CategoryCounter;
import database.CategoryDao;
import model.Note;
import notizen.fast.notes.notas.note.notepad.category.AddCategoryActivity;
import notizen.fast.notes.notas.note.notepad.category.CategoryActivity;
import notizen.fast.notes.notas.note.notepad.category.selectCategory.SelectCategoryActivity;
import notizen.fast.notes.notas.note.notepad.main.MainActivity;
import notizen.fast.notes.notas.note.notepad.note.AddNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.DialogChangedNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.DialogDeleteNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.EditNoteActivity;
import notizen.fast.notes.notas.note.notepad.note.NoteActivity;
import notizen.fast.notes.notas.note.notepad.note.NoteSearchActivity;
import notizen.fast.notes.notas.note.notepad.note.SelectNoteMoreActivity;
import notizen.fast.notes.notas.note.notepad.note.more.NoteInformationActivity;
import utils.FontSizeUtils;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    @Test
    public void writeNoteInTheShownCategoryWithTheFontSize() {
        // The category is stored before MainActivity starts, so it is already in the list when the
        // category screen opens.
        int work = category("Work");
        // Font size step 5 must give the add screen a content text size of 33 dp, checked below.
        FontSizeUtils.setFontSize(app(), 5);
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.btnCategory);
        CategoryActivity categories = next(main, CategoryActivity.class);
        // Row 0 is expected to be the only category, Work; returning the result makes it the shown
        // category, which the new note takes.
        clickRow(categories.findViewById(R.id.recyclerview), 0);
        returnResult(main, categories);

        tap(main, R.id.btnAddNote);
        AddNoteActivity add = next(main, AddNoteActivity.class);
        assertEquals(dp(33), text(add, R.id.addNote_contentInput).getTextSize(), 0.01);
        type(add, R.id.addNote_titleInput, "Title");
        type(add, R.id.addNote_contentInput, "Body");
        tap(add, R.id.addNote_save);

        // Saving must both finish the editor and store exactly one note with the typed title, body
        // and the Work category id.
        assertTrue(add.isFinishing());
        assertEquals(1, notes().count(0));
        Note note = notes().getNotes(true, 0).get(0);
        // The three fields are joined with '|' so one assertion reports every mismatch at once.
        assertEquals("Title|Body|" + work, note.getTitle() + "|" + note.getContent() + "|" + note.getCategoryId());
    }

    @Test
    public void sharedTextFillsANewNote() {
        // A plain-text ACTION_SEND intent stands for text shared from another app; its subject
        // must fill the title and its text the body.
        AddNoteActivity add = start(AddNoteActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Subject").putExtra(Intent.EXTRA_TEXT, "Shared text"));

        assertEquals("Subject", text(add, R.id.addNote_titleInput).getText().toString());
        assertEquals("Shared text", text(add, R.id.addNote_contentInput).getText().toString());
    }

    @Test
    public void noteShowsItsTextCategoryAndIcons() {
        // The first note is locked, favourite and filed under Work; the second has no category, no
        // password and no favourite, so it covers every other icon and the General label.
        int id = insert("Title", "Body", category("Work"));
        notes().setFavorite(id, true);
        notes().setPassword(id, "1234");
        NoteActivity note = open(id);
        NoteActivity plain = open(insert("Plain", "text", 0));

        assertEquals("Title", text(note, R.id.title).getText().toString());
        assertEquals("Body", text(note, R.id.content).getText().toString());
        assertEquals("Work", text(note, R.id.category).getText().toString());
        assertEquals(R.drawable.icon_lock, icon(note, R.id.lockIcon));
        assertEquals(R.drawable.icon_favorite, icon(note, R.id.favoriteIcon));
        assertEquals("General", text(plain, R.id.category).getText().toString());
        // An unlocked note shows icon_lock_filled and a locked one icon_lock, as these assertions
        // require.
        assertEquals(R.drawable.icon_lock_filled, icon(plain, R.id.lockIcon));
        assertEquals(R.drawable.icon_no_favorite, icon(plain, R.id.favoriteIcon));
    }

    @Test
    public void editButtonAndDoubleTapOpenTheEditorWhichSaves() {
        int id = insert("Title", "first\nsecond", 0);
        NoteActivity note = open(id);

        TextView content = text(note, R.id.content);
        float y = content.getLayout().getLineTop(1) + 2;
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart make a double tap; the timestamps are passed explicitly
        // so the gesture timing does not depend on the clock.
        touch(content, t, MotionEvent.ACTION_DOWN, y);
        touch(content, t + 50, MotionEvent.ACTION_UP, y);
        touch(content, t + 150, MotionEvent.ACTION_DOWN, y);
        touch(content, t + 200, MotionEvent.ACTION_UP, y);
        EditNoteActivity edit = next(note, EditNoteActivity.class);
        // The double tap must pass offset 6 as selectedPosition and place the editor's cursor
        // there.
        assertEquals(6, edit.getIntent().getIntExtra("selectedPosition", -1));
        assertEquals(6, text(edit, R.id.addNote_contentInput).getSelectionStart());

        type(edit, R.id.addNote_contentInput, "changed");
        tap(edit, R.id.addNote_save);
        // The edit result must update both the database and the visible content without reopening
        // the note.
        returnResult(note, edit);
        assertEquals("changed", notes().getNote(id).getContent());
        assertEquals("changed", content.getText().toString());

        tap(note, R.id.navBtn_edit);
        // The edit button passes 0 as selectedPosition, unlike the double tap.
        assertEquals(0, next(note, EditNoteActivity.class).getIntent().getIntExtra("selectedPosition", -1));
    }

    @Test
    public void deleteConfirmedRemovesTheNote() {
        int id = insert("Title", "Body", 0);
        NoteActivity note = open(id);
        tap(note, R.id.navBtn_delete);
        DialogDeleteNoteActivity dialog = next(note, DialogDeleteNoteActivity.class);
        // The shared dialog must show the delete text and the Delete label before confirming.
        assertEquals(app().getString(R.string.dialog_deleteNote_text),
                text(dialog, R.id.dialog_message).getText().toString());
        assertEquals("Delete", text(dialog, R.id.dialog_buttonText).getText().toString());
        tap(dialog, R.id.dialog_saveButton);
        returnResult(note, dialog);

        // After the confirmed result the note must be gone and its screen finishing.
        assertNull(notes().getNote(id));
        assertTrue(note.isFinishing());
    }

    @Test
    public void categoryAddedAndPickedIsStoredAndShown() {
        int id = insert("Title", "Body", 0);
        NoteActivity note = open(id);
        tap(note, R.id.navBtn_category);
        SelectCategoryActivity select = next(note, SelectCategoryActivity.class);
        tap(select, R.id.btnAddCategory);
        AddCategoryActivity add = next(select, AddCategoryActivity.class);
        type(add, R.id.edit_text, "Travel");
        tap(add, R.id.save);
        // The new category's result goes back to the picker first, so its list holds Travel at row
        // 0 before that row is clicked.
        returnResult(select, add);
        clickRow(select.findViewById(R.id.recViewCategory), 0);
        returnResult(note, select);

        // Travel is the only category, so get(0) is its id.
        assertEquals(new CategoryDao(app()).getCategories().get(0).getId(), notes().getNote(id).getCategoryId());
        assertEquals("Travel", text(note, R.id.category).getText().toString());
    }

    @Test
    public void favouriteToggles() {
        int id = insert("Title", "Body", 0);
        NoteActivity note = open(id);
        // Each tap must flip both the stored flag and the icon, and a second tap must restore
        // both.
        tap(note, R.id.navBtn_favorite);
        assertTrue(notes().getNote(id).isFavorite());
        assertEquals(R.drawable.icon_favorite, icon(note, R.id.favoriteIcon));
        tap(note, R.id.navBtn_favorite);
        assertFalse(notes().getNote(id).isFavorite());
        assertEquals(R.drawable.icon_no_favorite, icon(note, R.id.favoriteIcon));
    }

    @Test
    public void textSizeCyclesAndWrapsFromSixToOne() {
        NoteActivity note = open(insert("Title", "Body", 0));
        TextView content = text(note, R.id.content);
        // One tap must move the size to 4, or 28 dp; three more taps must land on 1, or 17 dp, so
        // the size wraps rather than stopping at the top.
        tap(note, R.id.navBtn_textSize);
        assertEquals(4, FontSizeUtils.getFontSize(app()));
        assertEquals(dp(28), content.getTextSize(), 0.01);
        for (int i = 0; i < 3; i++) {
            tap(note, R.id.navBtn_textSize);
        }
        assertEquals(1, FontSizeUtils.getFontSize(app()));
        assertEquals(dp(17), content.getTextSize(), 0.01);
    }

    @Test
    public void findHighlightsMovesWrapsAndCloses() throws InterruptedException {
        // Thirty filler lines between matches push each match to a different scroll position.
        String lines = "\n.".repeat(30);
        // The content holds "Cat" at offset 0 plus three lower-case "cat", so a case-insensitive
        // find gives 4 highlights.
        String content = "Cat" + (lines + "\ncat").repeat(3) + lines;
        NoteActivity note = open(insert("Title", content, 0));
        tap(note, R.id.navBtn_search);
        NoteSearchActivity search = next(note, NoteSearchActivity.class);
        type(search, R.id.searchField, "cat");
        tap(search, R.id.searchButton);
        returnResult(note, search);
        // settle lets the highlighting, which may finish after the result returns, complete before
        // spans are counted.
        settle();

        TextView view = text(note, R.id.content);
        assertEquals(4, highlights(view));
        assertEquals(View.VISIBLE, note.findViewById(R.id.searchBar).getVisibility());
        int last = content.lastIndexOf("cat");
        // From the start, previous wraps back to the last match.
        tap(note, R.id.navBtn_prev_searchBar);
        assertEquals(scrollFor(view, last), scrollTarget(note));
        tap(note, R.id.navBtn_next_searchBar);
        assertEquals(0, scrollTarget(note));
        // Next then reaches the first lower-case "cat", the second match.
        tap(note, R.id.navBtn_next_searchBar);
        assertEquals(scrollFor(view, content.indexOf("cat")), scrollTarget(note));

        // Closing the bar must remove every highlight span and hide the bar.
        tap(note, R.id.navBtn_close_searchBar);
        assertEquals(0, highlights(view));
        assertEquals(View.GONE, note.findViewById(R.id.searchBar).getVisibility());
    }

    @Test
    public void informationShowsTitleCreationTimeAndLetters() {
        // "Twelve chars" has 12 characters, so the information screen must show "12".
        int id = insert("Title", "Twelve chars", 0);
        NoteActivity note = open(id);
        tap(note, R.id.navBtn_more);
        SelectNoteMoreActivity more = next(note, SelectNoteMoreActivity.class);
        tap(more, R.id.informationButton);
        // The more menu returns its choice to the note, and the note then starts the information
        // screen.
        returnResult(note, more);
        NoteInformationActivity info = next(note, NoteInformationActivity.class);

        assertEquals("Title", text(info, R.id.note_name).getText().toString());
        assertEquals(notes().getNote(id).getCreationTime(), text(info, R.id.note_creation_time).getText().toString());
        assertEquals("12", text(info, R.id.note_letters).getText().toString());
    }

    @Test
    public void sendHandsTitleAndTextToAChooser() {
        NoteActivity note = open(insert("Title", "Body", 0));
        tap(note, R.id.navBtn_more);
        SelectNoteMoreActivity more = next(note, SelectNoteMoreActivity.class);
        tap(more, R.id.sendButton);
        returnResult(note, more);

        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT; its subject and text must be
        // the title and body.
        Intent chooser = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyNoteIsNotKept() {
        AddNoteActivity empty = start(AddNoteActivity.class, new Intent());
        // Closing a new note with nothing typed must store nothing.
        tap(empty, R.id.btn_close);
        assertEquals(0, notes().count(0));

        AddNoteActivity add = start(AddNoteActivity.class, new Intent());
        type(add, R.id.addNote_contentInput, "draft");
        // Stopping the screen with content stores the draft; clearing it and pressing back must
        // delete that stored draft again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(add);
        assertEquals(1, notes().count(0));
        type(add, R.id.addNote_contentInput, "");
        add.onBackPressed();
        assertEquals(0, notes().count(0));
    }

    @Test
    public void unsavedChangesAreSavedOrDiscardedAsAsked() {
        int id = insert("Title", "Body", 0);
        // The save choice keeps "saved"; the discard choice must leave that same content rather
        // than "dropped".
        assertEquals("saved", closeWithChanges(id, "saved", R.id.dialog_saveButton));
        assertEquals("saved", closeWithChanges(id, "dropped", R.id.dialog_discardButton));
    }

    /**
     * Edits an existing note, presses back to raise the changed-note dialog, answers with the
     * given button, then forces onStop so stopping cannot store text the choice discarded; returns
     * the stored content.
     */
    private String closeWithChanges(int id, String content, int choice) {
        EditNoteActivity edit = start(EditNoteActivity.class, "noteId", id);
        type(edit, R.id.addNote_contentInput, content);
        edit.onBackPressed();
        DialogChangedNoteActivity dialog = next(edit, DialogChangedNoteActivity.class);
        tap(dialog, choice);
        returnResult(edit, dialog);
        assertTrue(edit.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(edit);
        return notes().getNote(id).getContent();
    }

    /**
     * Adds an uncategorised-or-given-category, non-checklist note and returns the id the database
     * reports as last inserted.
     */
    private static int insert(String title, String content, int categoryId) {
        CategoryCounter db = notes();
        db.insertNote(title, content, 0, categoryId, false);
        return db.getLastInsertedId();
    }

    /**
     * Inserts a category and returns the id of the first listed one, which is the new category
     * only while it is the sole category.
     */
    private static int category(String name) {
        CategoryDao dao = new CategoryDao(app());
        dao.insertCategory(name);
        return dao.getCategories().get(0).getId();
    }

    private static NoteActivity open(int id) {
        return start(NoteActivity.class, "noteId", id);
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reports which drawable resource the icon was created from, so tests compare resource ids
     * rather than pixels.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Converts dp to pixels with the test device's density; for example, 28 at density 2 gives 56.
     */
    private static float dp(int size) {
        return size * app().getResources().getDisplayMetrics().density;
    }

    /**
     * Measures and lays out the list so view holders exist, moves the clock on one second so the
     * click guard accepts the click, clicks the row, then runs the queued main-thread work it
     * posts.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long time, int action, float y) {
        // The touch lands at x 0 with the given y; only the vertical position picks the line.
        MotionEvent event = MotionEvent.obtain(time, time, action, 0, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int highlights(TextView view) {
        return ((Spanned) view.getText()).getSpans(0, view.length(), BackgroundColorSpan.class).length;
    }

    /**
     * Returns the top pixel of the line holding the offset, which is where the search bar is
     * expected to scroll.
     */
    private static int scrollFor(TextView view, int offset) {
        return view.getLayout().getLineTop(view.getLayout().getLineForOffset(offset));
    }

    /**
     * Moves the clock on two seconds and idles the main looper so a smooth scroll runs to its end,
     * then reads the final scroll position.
     */
    private static int scrollTarget(Activity note) {
        ScrollView scroll = note.findViewById(R.id.scrollView);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        scroll.computeScroll();
        return scroll.getScrollY();
    }
}
