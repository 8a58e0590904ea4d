/*
 * Reads and writes user categories in the categories table through the shared NotesDatabaseHelper.
 * Rows are listed by position, then id. A new row is placed at the next position, and a drag
 * reorder writes positions back through updatePosition. Deleting a category first moves its notes
 * to category 0 and then removes the row.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.Category;

/**
 * The categories store. Category 0, "General", has no row: it is the notes' default.
 */
public class CategoryDao {

    private static final String TABLE = "categories";

    private NotesDatabaseHelper helper;

    public CategoryDao(Context context) {
        helper = NotesDatabaseHelper.getInstance(context);
    }

    // In their stored order
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "name"},
                null, null, null, null, "position, id");
        try {
            while (cursor.moveToNext()) {
                categories.add(new Category(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    // "" when no category has this id
    public String getCategoryName(int id) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // A missing row and a null name both give an empty string.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    // Appends the category after the last one
    public void insertCategory(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // There is no WHERE clause, so the maximum is taken over all categories: a maximum of 2
        // gives 3, and an empty table gives 0.
        values.put("position", helper.nextPosition("SELECT MAX(position) FROM " + TABLE, null));
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateCategory(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().update(TABLE, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public void updatePosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        helper.getWritableDatabase().update(TABLE, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    // Deletes the category; its notes go back to category 0
    public void deleteCategory(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("category_id", 0);
        // The notes are moved before the row is deleted, and both statements use the same id
        // argument, so none of the category's notes is left holding the removed id.
        db.update("notes", values, "category_id = ?", args);
        db.delete(TABLE, "id = ?", args);
    }
}
