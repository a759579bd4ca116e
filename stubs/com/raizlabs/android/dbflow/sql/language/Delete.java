// Small replacement for DBFlow over Android's SQLite: deletes the rows of whole tables.
package com.raizlabs.android.dbflow.sql.language;

public final class Delete {
    private Delete() {
    }

    public static <T> void table(Class<T> table, Operator<?>... conditions) {
        new Where<>(table, true).where(conditions).execute();
    }

    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }
}
