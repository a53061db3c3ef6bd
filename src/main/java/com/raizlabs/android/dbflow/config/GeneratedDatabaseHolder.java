package com.raizlabs.android.dbflow.config;

import com.elbevio.student.db.QuestionDatabase_Database;
import com.elbevio.student.db.update.VersionTriggerDatabase_Database;

/**
 * The app's DBFlow databases; FlowManager.init loads this holder by its name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new QuestionDatabase_Database(this);
        new VersionTriggerDatabase_Database(this);
    }
}
