/*
 * Keeps a SQLite set of blocked category names, each scoped to a table name, in a database at
 * version 1. lockCategory adds a pair, unlockCategory removes it, and isLocked tests whether it is
 * present. The composite primary key makes each (name, table) pair unique, so the same name can be
 * blocked separately per table.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The blocked category names, per content table (such as "seriesptable").
 */
public class BlockedCategoryStore extends SQLiteOpenHelper {

    public BlockedCategoryStore(Context context) {
        super(context, "BlockedCategoriesDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both columns form the key, so blocking "Kids" in one table does not block it in another.
        db.execSQL("CREATE TABLE blocked (name TEXT NOT NULL, tablename TEXT NOT NULL, PRIMARY KEY (name, tablename))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void lockCategory(String name, String table) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("tablename", table);
        // CONFLICT_IGNORE turns a second lock of the same pair into a no-op instead of a
        // constraint error.
        getWritableDatabase().insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void unlockCategory(String name, String table) {
        // Unlocking a pair that is not blocked deletes zero rows and raises nothing.
        getWritableDatabase().delete("blocked", "name = ? AND tablename = ?", new String[]{name, table});
    }

    public boolean isLocked(String name, String table) {
        // try-with-resources closes the cursor on every path. moveToFirst is true exactly when at
        // least one matching row exists.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM blocked WHERE name = ? AND tablename = ?", new String[]{name, table})) {
            return cursor.moveToFirst();
        }
    }
}
