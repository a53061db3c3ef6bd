// Stand-in for DBFlow 3.1: the registry of databases and of the database each table lives in.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/**
 * A subclass (the app's database holder) creates its DatabaseDefinitions in its constructor; each
 * definition registers itself here through putDatabase or addModelAdapter.
 */
public abstract class DatabaseHolder {
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<Class<?>, DatabaseDefinition> databaseClassLookupMap = new HashMap<>();

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseDefinitionMap.get(databaseClass);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseClassLookupMap.get(table);
    }

    public void putDatabase(DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(databaseDefinition.getAssociatedDatabaseClassFile(), databaseDefinition);
    }

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        putDatabase(databaseDefinition);
        databaseClassLookupMap.put(table, databaseDefinition);
    }

    void add(DatabaseHolder holder) {
        databaseDefinitionMap.putAll(holder.databaseDefinitionMap);
        databaseClassLookupMap.putAll(holder.databaseClassLookupMap);
    }
}
