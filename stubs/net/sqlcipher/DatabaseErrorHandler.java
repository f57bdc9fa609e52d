// Stand-in for SQLCipher for Android's net.sqlcipher.DatabaseErrorHandler: told when the database
// file is found corrupt. The stand-in SQLiteDatabase hands on Android's own corruption report here.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase database);
}
