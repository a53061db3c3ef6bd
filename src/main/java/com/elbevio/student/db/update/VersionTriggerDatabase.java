/*
 * Declares a separate DBFlow database named VersionTrigger at version 1, which
 * VersionTriggerMigration targets.
 */
package com.elbevio.student.db.update;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = VersionTriggerDatabase.NAME, version = VersionTriggerDatabase.VERSION)
public final class VersionTriggerDatabase {
    public static final String NAME = "VersionTrigger";
    public static final int VERSION = 1;
}
