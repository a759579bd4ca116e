// Small replacement for DBFlow over Android's SQLite: entry point of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static <T> Where<T> delete(Class<T> table) {
        return new Where<>(table, true);
    }
}
