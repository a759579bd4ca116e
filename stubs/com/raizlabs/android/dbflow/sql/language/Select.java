// Small replacement for DBFlow over Android's SQLite: SELECT * from one table.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {
    Select() {
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, false);
    }
}
