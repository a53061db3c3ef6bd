// Stand-in for DBFlow 3.1: one migration step, run inside the database's open helper.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class BaseMigration {
    public abstract void migrate(DatabaseWrapper database);
}
