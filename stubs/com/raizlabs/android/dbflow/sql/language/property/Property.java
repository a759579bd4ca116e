// Small replacement for DBFlow over Android's SQLite: a column of a table, for conditions and ordering.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

/**
 * Offers only six comparisons. DBFlow's Property has many more, such as null checks, ranges and
 * greater-or-equal.
 */
public class Property<T> {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getColumnName() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.<T>op(columnName).eq(value);
    }

    public Operator<T> notEq(T value) {
        return Operator.<T>op(columnName).notEq(value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.<T>op(columnName).greaterThan(value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.<T>op(columnName).lessThan(value);
    }

    public Operator<T> like(String pattern) {
        return Operator.<T>op(columnName).like(pattern);
    }

    public Operator<T> in(Collection<? extends T> values) {
        return Operator.<T>op(columnName).in(values);
    }
}
