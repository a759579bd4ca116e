// Small replacement for DBFlow over Android's SQLite: one condition on a column, its value kept as an SQL parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Operator<T> {
    private final String column;
    private String sql;
    final List<String> args = new ArrayList<>();

    private Operator(String column) {
        this.column = ModelAdapter.quote(column);
    }

    public static <T> Operator<T> op(String columnName) {
        return new Operator<>(columnName);
    }

    public Operator<T> eq(T value) {
        return value == null ? set(" IS NULL") : compare(" = ?", value);
    }

    public Operator<T> notEq(T value) {
        return value == null ? set(" IS NOT NULL") : compare(" != ?", value);
    }

    public Operator<T> greaterThan(T value) {
        return compare(" > ?", value);
    }

    public Operator<T> lessThan(T value) {
        return compare(" < ?", value);
    }

    public Operator<T> like(String pattern) {
        return compare(" LIKE ?", pattern);
    }

    public Operator<T> in(Collection<? extends T> values) {
        StringBuilder marks = new StringBuilder();
        for (T value : values) {
            marks.append(marks.length() > 0 ? ", ?" : "?");
            args.add(arg(value));
        }
        return set(" IN (" + marks + ")");
    }

    private Operator<T> compare(String comparison, Object value) {
        args.add(arg(value));
        return set(comparison);
    }

    private Operator<T> set(String condition) {
        if (sql != null) {
            throw new IllegalStateException("The condition on " + column + " is already set");
        }
        sql = column + condition;
        return this;
    }

    String sql() {
        if (sql == null) {
            throw new IllegalStateException("No condition on " + column);
        }
        return sql;
    }

    /**
     * DBFlow writes values into the SQL text as escaped literals; this stub keeps each one as a
     * string for a ? placeholder, a Boolean as 1 or 0.
     */
    private static String arg(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }
}
