// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabaseHook: callbacks run
// before and after the point where SQLCipher applies the key. With the stand-in SQLiteDatabase (which
// uses Android's unencrypted SQLite, key not used) both are called right after the file is opened.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
