/*
 * Opens the app's SQLite file and, on first open, creates its three tables: notes, categories and
 * checkboxes. A single static instance is given to every store, and it is rebuilt only when a
 * caller brings a different application context. It also provides nextPosition, which the stores
 * use to place new rows at the end of their order.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite file. All stores share one instance, so they share one connection.
 */
public class NotesDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notes.db";
    private static final int DATABASE_VERSION = 1;

    private static NotesDatabaseHelper instance;

    private final Context appContext;

    // One instance for each application object, made on first use
    public static synchronized NotesDatabaseHelper getInstance(Context context) {
        // Application contexts are compared by identity, so a new application object gets a new
        // helper. synchronized stops two threads from each building one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            // The application context is kept, not the caller's context, so an activity passed in
            // is not held by the static field.
            instance = new NotesDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private NotesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // category_id and note_id are plain integers with no constraint, so the stores update or
        // delete related rows themselves.
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                + "content TEXT, favorite INTEGER DEFAULT 0, password TEXT DEFAULT '', "
                + "category_id INTEGER DEFAULT 0, is_checklist INTEGER DEFAULT 0, created TEXT)");
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "position INTEGER)");
        db.execSQL("CREATE TABLE checkboxes (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_id INTEGER, text TEXT, checked INTEGER DEFAULT 0, position INTEGER)");
    }

    /**
     * One past the highest position that the query (SELECT MAX(position) ...) finds, 0 when it finds
     * none, so a new row goes last.
     */
    public int nextPosition(String maxPositionQuery, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery(maxPositionQuery, args);
        try {
            // MAX over no rows returns one row holding NULL, which isNull catches to give 0. A
            // maximum of 4 gives 5.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one so far
    }
}
