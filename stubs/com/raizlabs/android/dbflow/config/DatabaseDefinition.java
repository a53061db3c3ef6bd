// Stand-in for DBFlow 3.1: one database: its tables (model adapters), migrations and SQLite helper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A subclass names the database (class, name, version) and, in its constructor, adds the model
 * adapters of its tables and its migrations.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<BaseMigration>> migrations = new TreeMap<>();
    private FlowSQLiteOpenHelper helper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /** File name in the app's databases folder, and of a prepackaged copy in the assets. */
    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, BaseMigration migration) {
        List<BaseMigration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    /** Migrations of the versions above fromVersion up to toVersion, in version order. */
    public List<BaseMigration> getMigrations(int fromVersion, int toVersion) {
        List<BaseMigration> list = new ArrayList<>();
        for (List<BaseMigration> atVersion : migrations.subMap(fromVersion, false, toVersion, true).values()) {
            list.addAll(atVersion);
        }
        return list;
    }

    public synchronized OpenHelper getHelper() {
        if (helper == null) {
            helper = new FlowSQLiteOpenHelper(FlowManager.getContext(), this);
        }
        return helper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /** Deletes the database file and opens it anew: tables created, migrations run again. */
    public synchronized void reset(Context context) {
        if (helper != null) {
            helper.closeDB();
            helper = null;
        }
        context.deleteDatabase(getDatabaseFileName());
        getWritableDatabase();
    }
}
