// Stand-in for DBFlow 3.1: a compiled statement the model adapters bind values to.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindString(int index, String value);

    void bindNull(int index);
}
