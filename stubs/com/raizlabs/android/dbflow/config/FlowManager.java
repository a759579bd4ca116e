// Small replacement for DBFlow over Android's SQLite: the registry of databases and table adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<String, DatabaseDefinition> databasesByName = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (context != app) {
            destroy();
            context = app;
        }
    }

    public static synchronized void destroy() {
        for (DatabaseDefinition definition : databasesByName.values()) {
            definition.close();
        }
        databases.clear();
        databasesByName.clear();
        adapters.clear();
        context = null;
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            // DBFlow finds its databases through classes its annotation processor generates; this
            // stub reads the @Database annotation by reflection at run time instead.
            Database database = databaseClass.getAnnotation(Database.class);
            if (database == null) {
                throw new InvalidDBConfiguration(databaseClass + " has no @Database annotation");
            }
            String name = database.name().isEmpty() ? databaseClass.getSimpleName() : database.name();
            definition = new DatabaseDefinition(name, name + ".db", database.version());
            databases.put(databaseClass, definition);
            databasesByName.put(name, definition);
        }
        return definition;
    }

    /**
     * A database declared by a {@link Database} class already in use, or else an existing
     * database file of that name made by other code, opened as it is.
     */
    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = databasesByName.get(databaseName);
        if (definition == null) {
            // Opening an existing file that no @Database class declared goes beyond DBFlow, which
            // throws InvalidDBConfiguration for any name not declared.
            for (String fileName : new String[]{databaseName + ".db", databaseName}) {
                File file = getContext().getDatabasePath(fileName);
                if (file.isFile()) {
                    definition = new DatabaseDefinition(databaseName, fileName, 0);
                    databasesByName.put(databaseName, definition);
                    break;
                }
            }
        }
        if (definition == null) {
            throw new InvalidDBConfiguration("The database " + databaseName + " was not found");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        if (annotation == null) {
            throw new InvalidDBConfiguration(table + " has no @Table annotation");
        }
        return getDatabase(annotation.database());
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            adapter = new ModelAdapter<>(table, getDatabaseForTable(table));
            adapters.put(table, adapter);
        }
        return adapter;
    }
}
