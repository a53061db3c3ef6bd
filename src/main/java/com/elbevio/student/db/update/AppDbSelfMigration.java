/*
 * A DBFlow migration whose migrate step only writes a start message to the error log and changes
 * no schema or data.
 */
package com.elbevio.student.db.update;

import android.util.Log;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AppDbSelfMigration extends BaseMigration {
    @Override
    public void migrate(DatabaseWrapper database) {
        Log.e("AppDbSelfMigration","start migrate...");
    }
}
