// Stand-in for SQLCipher for Android's net.sqlcipher.CursorWrapper: presents a cursor of Android's
// own SQLite (used by the stand-in net.sqlcipher.database.SQLiteDatabase) as a net.sqlcipher.Cursor.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {
    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
