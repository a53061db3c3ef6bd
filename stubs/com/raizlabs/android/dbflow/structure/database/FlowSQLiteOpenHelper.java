// Stand-in for DBFlow 3.1: the SQLiteOpenHelper of one database (prepackaged copy, table creation, migrations).
package com.raizlabs.android.dbflow.structure.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseDefinition definition;

    public FlowSQLiteOpenHelper(Context context, DatabaseDefinition definition) {
        super(context, definition.getDatabaseFileName(), null, definition.getDatabaseVersion());
        this.definition = definition;
        copyPrepackagedDatabase(context, definition.getDatabaseFileName());
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return new AndroidDatabase(getWritableDatabase());
    }

    @Override
    public void closeDB() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AndroidDatabase database = new AndroidDatabase(db);
        createTables(database);
        // A new database gets every migration up to its version.
        migrate(database, -1, definition.getDatabaseVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AndroidDatabase database = new AndroidDatabase(db);
        createTables(database);
        migrate(database, oldVersion, newVersion);
    }

    /**
     * Only tables are created; DBFlow also creates the database's views and turns on foreign keys
     * when the database asks for them.
     */
    private void createTables(DatabaseWrapper database) {
        for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    /**
     * Only BaseMigration classes run; DBFlow also runs numbered .sql migration files kept in the
     * assets under the database's name.
     */
    private void migrate(DatabaseWrapper database, int oldVersion, int newVersion) {
        for (BaseMigration migration : definition.getMigrations(oldVersion, newVersion)) {
            migration.migrate(database);
        }
    }

    /** A database file shipped in the assets under the same name is copied in before first use. */
    private static void copyPrepackagedDatabase(Context context, String fileName) {
        File target = context.getDatabasePath(fileName);
        if (target.exists()) {
            return;
        }
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
        } catch (IOException e) {
            return;
        }
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
            throw new IllegalStateException("Cannot copy prepackaged database " + fileName, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
