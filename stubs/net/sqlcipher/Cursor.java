// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor: the cursor type returned by the stand-in
// net.sqlcipher.database.SQLiteDatabase.rawQuery. It is an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
