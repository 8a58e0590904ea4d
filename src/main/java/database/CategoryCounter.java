/*
 * Reads and writes notes in the notes table through the shared NotesDatabaseHelper. Text notes and
 * checklists share the table and differ only by the is_checklist flag. Every read goes through one
 * private query that sorts newest first and maps the columns to Note. Updates target one row by
 * id, and deleting a note also deletes its checkbox rows. The id from the latest insert is kept
 * for a caller that reads it right after insertNote.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Note;

/**
 * The notes store: text notes and checklist heads in the notes table.
 */
public class CategoryCounter {

    private static final String TABLE = "notes";

    private NotesDatabaseHelper helper;

    // Id of the row this store inserted last, 0 before any insert
    private int lastInsertedId = 0;

    public CategoryCounter(Context context) {
        helper = NotesDatabaseHelper.getInstance(context);
    }

    public void insertNote(String title, String content, int favorite, int categoryId,
                           boolean isChecklist) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("favorite", favorite);
        // A new note starts with an empty password, which the screens read as unlocked.
        values.put("password", "");
        values.put("category_id", categoryId);
        values.put("is_checklist", isChecklist ? 1 : 0);
        // The creation time is stored as text in the device's default locale, to the minute, and
        // nothing here changes it later.
        values.put("created",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so
        // lastInsertedId also becomes -1 on failure.
        lastInsertedId = (int) helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * This only has meaning after insertNote on this same instance. A new instance returns 0.
     */
    public int getLastInsertedId() {
        return lastInsertedId;
    }

    // Returns null when no note has this id
    public Note getNote(int id) {
        ArrayList<Note> notes = query("id = ?", new String[]{String.valueOf(id)});
        // The id is the primary key, so the list holds at most one note.
        return notes.isEmpty() ? null : notes.get(0);
    }

    public void updateNote(String title, String content, int id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        update(values, id);
    }

    public void updateTitle(String title, int id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        update(values, id);
    }

    // Deletes the note and its checklist items
    public void deleteNote(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(id)};
        // Both deletes use the same argument: first the items whose note_id matches, then the note
        // row itself.
        db.delete("checkboxes", "note_id = ?", args);
        db.delete(TABLE, "id = ?", args);
    }

    public void setFavorite(int id, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        update(values, id);
    }

    // "" removes the password
    public void setPassword(int id, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        update(values, id);
    }

    public void updateCategory(int noteId, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        update(values, noteId);
    }

    // Notes whose title or content contains the query, in any case
    public ArrayList<Note> searchNotes(String query) {
        // The query is passed twice, once for each placeholder. It is a bound argument, and instr
        // matches it as a plain substring, so characters such as % are not treated as wildcards.
        return query("instr(lower(title), lower(?)) > 0 OR instr(lower(content), lower(?)) > 0",
                new String[]{query, query});
    }

    // 0 counts all notes, any other id the notes of that category
    public int count(int categoryId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        // For example, count(0) counts every row and count(3) counts only the rows with
        // category_id 3.
        if (categoryId == 0) {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        } else {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE category_id = ?",
                    new String[]{String.valueOf(categoryId)});
        }
        try {
            // COUNT(*) always returns one row, so the 0 fallback covers only an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // Every note, or only those of categoryId (0 = "General"); newest first
    public ArrayList<Note> getNotes(boolean allNotes, int categoryId) {
        // When allNotes is true, categoryId is ignored.
        if (allNotes) {
            return query(null, null);
        }
        return query("category_id = ?", new String[]{String.valueOf(categoryId)});
    }

    private void update(ContentValues values, int id) {
        helper.getWritableDatabase().update(TABLE, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    private ArrayList<Note> query(String selection, String[] args) {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "title", "content", "favorite", "password", "category_id",
                        "is_checklist", "created"},
                selection, args, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                // A null password column becomes "", the same value that means unlocked.
                String password = cursor.getString(4);
                notes.add(new Note(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3) != 0, password == null ? "" : password,
                        cursor.getInt(5), cursor.getInt(6) != 0, cursor.getString(7)));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }
}
