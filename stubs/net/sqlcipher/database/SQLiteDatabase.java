// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (net.zetetic
// android-database-sqlcipher). The served artifact ships only an Android (bionic) native library,
// which cannot load in a desktop JVM, so this class hands every call on to Android's own
// android.database.sqlite.SQLiteDatabase (run natively by Robolectric).
// The key/password passed to openDatabase is accepted and NOT used: databases are opened as plain,
// unencrypted SQLite files. loadLibs(Context) is a no-op, since there is no native library to load.
// Only the members the app calls are present.
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;
import net.sqlcipher.DatabaseErrorHandler;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs nothing loaded. */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the file with Android's SQLite. {@code password} is not used (no encryption). The hook is
     * called around the point where SQLCipher would apply the key; corruption reported by Android is
     * handed on to {@code errorHandler} with this class wrapping the database.
     */
    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags,
            SQLiteDatabaseHook hook, final DatabaseErrorHandler errorHandler) {
        android.database.DatabaseErrorHandler androidHandler = null;
        if (errorHandler != null) {
            androidHandler = new android.database.DatabaseErrorHandler() {
                @Override
                public void onCorruption(android.database.sqlite.SQLiteDatabase corrupted) {
                    errorHandler.onCorruption(new SQLiteDatabase(corrupted));
                }
            };
        }
        // Any password opens the file here, so a wrong key never fails. SQLCipher refuses a key
        // that does not match the file's encryption.
        SQLiteDatabase database = new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags, androidHandler));
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void disableWriteAheadLogging() {
        db.disableWriteAheadLogging();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorWrapper(db.rawQuery(sql, selectionArgs));
    }
}
