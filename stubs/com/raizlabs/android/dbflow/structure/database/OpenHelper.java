// Stand-in for DBFlow 3.1: the helper that opens a database.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void closeDB();
}
