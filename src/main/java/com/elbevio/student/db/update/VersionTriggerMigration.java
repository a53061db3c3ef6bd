/*
 * A migration registered for version 1 of the VersionTrigger database. When DBFlow runs it, it
 * does not touch that database's own schema. Instead it fetches the definitions of
 * QuestionDatabase and AppDatabase in that order and resets each one it gets, through the
 * application context held by FlowManager.
 */
package com.elbevio.student.db.update;

import android.util.Log;

import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.elbevio.student.db.AppDatabase;
import com.elbevio.student.db.QuestionDatabase;

@Migration(version = 1, database = VersionTriggerDatabase.class)
public class VersionTriggerMigration extends BaseMigration {
    private static final String TAG = "VersionTriggerMigration";

    @Override
    public void migrate(DatabaseWrapper database) {

        DatabaseDefinition databaseDefinition;
        Log.e(TAG, "*************migrate**************" );

        //QuestionDatabase
        databaseDefinition  = FlowManager.getDatabase(QuestionDatabase.class);
        if(databaseDefinition != null)
        {
            Log.e(TAG, "start migrate StaticDatabase" );
            // Reset goes through DBFlow's DatabaseDefinition, so the current contents of
            // QuestionDatabase are discarded rather than migrated.
            databaseDefinition.reset(FlowManager.getContext());
            Log.e(TAG, "end migrate StaticDatabase" );
        }

        //AppDatabase
        databaseDefinition  = FlowManager.getDatabase(AppDatabase.class);
        if(databaseDefinition != null)
        {
            Log.e(TAG, "start migrate AppDatabase" );
            databaseDefinition.reset(FlowManager.getContext());
            Log.e(TAG, "end migrate AppDatabase" );
        }
    }
}
