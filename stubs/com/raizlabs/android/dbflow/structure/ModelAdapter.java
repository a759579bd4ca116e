// Small replacement for DBFlow over Android's SQLite: maps a model's annotated fields to a table by reflection.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps fields by reflection at run time from the Column and PrimaryKey annotations. DBFlow instead
 * generates an adapter class for each table at compile time.
 */
public class ModelAdapter<T> {
    private final Class<T> modelClass;
    private final DatabaseDefinition database;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private Field primaryKey;
    private String primaryColumn;
    private boolean autoincrement;

    public ModelAdapter(Class<T> modelClass, DatabaseDefinition database) {
        this.modelClass = modelClass;
        this.database = database;
        String name = modelClass.getAnnotation(Table.class).name();
        tableName = name.isEmpty() ? modelClass.getSimpleName() : name;
        collectFields(modelClass);
        createTable();
    }

    private void collectFields(Class<?> type) {
        if (type == null || type == BaseModel.class || type == Object.class) {
            return;
        }
        collectFields(type.getSuperclass());
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            PrimaryKey key = field.getAnnotation(PrimaryKey.class);
            if ((column == null && key == null) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            sqlType(field.getType());
            field.setAccessible(true);
            String name = column != null && !column.name().isEmpty() ? column.name() : field.getName();
            fields.add(field);
            columns.add(name);
            if (key != null) {
                primaryKey = field;
                primaryColumn = name;
                autoincrement = key.autoincrement();
            }
        }
    }

    /**
     * Runs from the constructor, so the first adapter built for a model creates its table and adds
     * any non-key column the table lacks. It never drops or changes a column. DBFlow creates
     * tables when the database is opened and alters them only through migrations.
     */
    private void createTable() {
        SQLiteDatabase db = database.getWritableDatabase().getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columnDefinition(i));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            if (!existing.contains(columns.get(i)) && fields.get(i) != primaryKey) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + columnDefinition(i));
            }
        }
    }

    private String columnDefinition(int i) {
        String definition = quote(columns.get(i)) + " " + sqlType(fields.get(i).getType());
        if (fields.get(i) == primaryKey) {
            definition += autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
        }
        return definition;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    public String getTableName() {
        return tableName;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return database;
    }

    public boolean save(T model) {
        return save(model, database.getWritableDatabase());
    }

    public boolean save(T model, DatabaseWrapper db) {
        if (primaryKey == null || (autoincrement && isUnset(get(primaryKey, model)))) {
            return insert(model, db) != -1;
        }
        // A row whose key already exists is replaced through SQLite's conflict-replace, which
        // deletes the old row and inserts a new one. DBFlow's save instead checks whether the row
        // exists, then updates it or inserts it.
        return db.getDatabase().insertWithOnConflict(quote(tableName), null, values(model, true),
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void saveAll(Collection<? extends T> models, DatabaseWrapper db) {
        db.beginTransaction();
        try {
            for (T model : models) {
                save(model, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long insert(T model) {
        return insert(model, database.getWritableDatabase());
    }

    /** Returns the new row id, or -1; an autoincrement key is set on the model. */
    public long insert(T model, DatabaseWrapper db) {
        boolean generated = autoincrement && isUnset(get(primaryKey, model));
        long id = db.getDatabase().insert(quote(tableName), null, values(model, !generated));
        if (id != -1 && generated) {
            Class<?> type = primaryKey.getType();
            set(primaryKey, model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
        }
        return id;
    }

    public boolean update(T model) {
        return primaryKey != null && database.getWritableDatabase().getDatabase()
                .update(quote(tableName), values(model, true), keyClause(), keyArgs(model)) > 0;
    }

    public boolean delete(T model) {
        return primaryKey != null && database.getWritableDatabase().getDatabase()
                .delete(quote(tableName), keyClause(), keyArgs(model)) > 0;
    }

    public boolean exists(T model) {
        return primaryKey != null && DatabaseUtils.longForQuery(database.getWritableDatabase().getDatabase(),
                "SELECT COUNT(*) FROM " + quote(tableName) + " WHERE " + keyClause(), keyArgs(model)) > 0;
    }

    public T loadFromCursor(Cursor cursor) {
        T model = newInstance();
        for (int i = 0; i < fields.size(); i++) {
            int index = cursor.getColumnIndex(columns.get(i));
            if (index < 0 || (cursor.isNull(index) && fields.get(i).getType().isPrimitive())) {
                continue;
            }
            set(fields.get(i), model, cursor.isNull(index) ? null : read(cursor, index, fields.get(i).getType()));
        }
        return model;
    }

    private T newInstance() {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InvalidDBConfiguration(modelClass + " needs a no-argument constructor: " + e);
        }
    }

    private ContentValues values(T model, boolean withKey) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) == primaryKey && !withKey) {
                continue;
            }
            Object value = get(fields.get(i), model);
            String column = quote(columns.get(i));
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    private String keyClause() {
        return quote(primaryColumn) + " = ?";
    }

    private String[] keyArgs(T model) {
        Object key = get(primaryKey, model);
        return new String[]{key instanceof Boolean ? ((Boolean) key ? "1" : "0") : String.valueOf(key)};
    }

    private static boolean isUnset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
        return c.getBlob(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class) return "INTEGER";
        // Only strings, byte arrays, booleans, and the primitive numbers with their wrappers map
        // to columns; any other field type throws here. DBFlow stores other types through type
        // converters.
        throw new InvalidDBConfiguration("Unsupported column type " + type);
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
