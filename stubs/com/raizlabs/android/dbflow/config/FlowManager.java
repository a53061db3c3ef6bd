// Stand-in for DBFlow 3.1: the entry point that holds the context and finds databases and adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;

public class FlowManager {
    /** A holder class of this name, when the app has one, is loaded on init. */
    static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static final DatabaseHolder globalDatabaseHolder = new DatabaseHolder() {
    };
    private static FlowConfig config;

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        try {
            loadDatabaseHolder(Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME)
                    .asSubclass(DatabaseHolder.class));
        } catch (ClassNotFoundException e) {
            // No default holder: the config names the holders.
        }
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.getDatabaseHolders()) {
            loadDatabaseHolder(holderClass);
        }
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition
                    : new ArrayList<>(globalDatabaseHolder.databaseDefinitionMap.values())) {
                definition.getWritableDatabase();
            }
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return config.getContext();
    }

    /** The definition of a database class, or null when no holder registered it. */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        // Gives null here, whereas DBFlow's getDatabase throws InvalidDBConfiguration for a class
        // that is not a registered database.
        return globalDatabaseHolder.getDatabase(databaseClass);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = globalDatabaseHolder.getDatabaseForTable(table);
        if (definition == null) {
            // DBFlow throws its InvalidDBConfiguration in this case, whereas this stub throws
            // IllegalStateException.
            throw new IllegalStateException("No database registered for table " + table.getName()
                    + "; was FlowManager.init called with its holder?");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalStateException("No model adapter registered for " + table.getName());
        }
        return adapter;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        try {
            globalDatabaseHolder.add(holderClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create database holder " + holderClass.getName(), e);
        }
    }
}
