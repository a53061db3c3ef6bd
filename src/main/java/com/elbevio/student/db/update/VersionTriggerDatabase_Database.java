/*
 * Registers a DBFlow database that has no model adapters and only one migration. Its name and
 * version come from VersionTriggerDatabase constants.
 */
package com.elbevio.student.db.update;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * DBFlow definition of the VersionTrigger database: no tables, only VersionTriggerMigration at
 * version 1.
 */
public final class VersionTriggerDatabase_Database extends DatabaseDefinition {
    public VersionTriggerDatabase_Database(DatabaseHolder holder) {
        // The definition adds itself to the holder, then ties VersionTriggerMigration to version
        // 1.
        holder.putDatabase(this);
        addMigration(1, new VersionTriggerMigration());
    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        return VersionTriggerDatabase.class;
    }

    @Override
    public final String getDatabaseName() {
        return VersionTriggerDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return VersionTriggerDatabase.VERSION;
    }
}
