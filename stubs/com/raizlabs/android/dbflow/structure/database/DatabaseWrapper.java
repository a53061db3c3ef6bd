// Stand-in for DBFlow 3.1: the open SQLite database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

/**
 * DBFlow's wrapper also declares transaction and statement calls.
 */
public interface DatabaseWrapper {
    void execSQL(String query);

    Cursor rawQuery(String query, String[] selectionArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                  String groupBy, String having, String orderBy);
}
