/*
 * Reads and writes checklist items in the checkboxes table through the shared NotesDatabaseHelper.
 * Each row holds its note's id, its text, a 0/1 checked flag and a position. New items take the
 * next free position within their note, and reads sort by position, then id. Every write after the
 * insert targets a single row by its id.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import database.NotesDatabaseHelper;
import model.CheckboxItem;

/**
 * The checklist items store: one row per item, ordered by position within its note.
 */
public class CheckboxDatabase {

    private static final String TABLE = "checkboxes";

    private NotesDatabaseHelper helper;

    public CheckboxDatabase(Context context) {
        helper = NotesDatabaseHelper.getInstance(context);
    }

    // Appends the item after the note's last one
    public void addCheckbox(int noteId, String text) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("text", text);
        values.put("checked", 0);
        // nextPosition looks only at this note's rows: positions 0, 1 and 4 give 5, and a note
        // with no items gives 0.
        values.put("position", helper.nextPosition(
                "SELECT MAX(position) FROM " + TABLE + " WHERE note_id = ?",
                new String[]{String.valueOf(noteId)}));
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    // "" when no item has this id
    public String getCheckboxText(int id) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"text"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // A missing row and a stored null text both give an empty string, and the finally
            // block closes the cursor either way.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public void updateCheckboxText(int id, String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        update(values, id);
    }

    public void updateChecked(int id, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("checked", checked ? 1 : 0);
        update(values, id);
    }

    public void updatePosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        update(values, id);
    }

    public void deleteCheckbox(int id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    // One checklist's items in position order
    public ArrayList<CheckboxItem> getCheckboxes(int noteId) {
        ArrayList<CheckboxItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "text", "checked"}, "note_id = ?",
                new String[]{String.valueOf(noteId)}, null, null, "position, id");
        try {
            while (cursor.moveToNext()) {
                // checked is stored as 0 or 1, and any nonzero value reads as true.
                items.add(new CheckboxItem(cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2) != 0));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The three updaters share this method. An id with no row updates nothing and raises no error.
     */
    private void update(ContentValues values, int id) {
        helper.getWritableDatabase().update(TABLE, values, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
