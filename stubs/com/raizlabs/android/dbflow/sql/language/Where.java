// Small replacement for DBFlow over Android's SQLite: conditions, order and paging of a select or delete on one table.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are only joined with AND, and a select always reads every column. DBFlow's Where also
 * offers or() and grouped conditions, and its select can take chosen columns.
 */
public class Where<T> {
    private final ModelAdapter<T> adapter;
    private final boolean delete;
    private final StringBuilder conditions = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final StringBuilder order = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    Where(Class<T> table, boolean delete) {
        this.adapter = FlowManager.getModelAdapter(table);
        this.delete = delete;
    }

    public Where<T> where(Operator<?>... operators) {
        for (Operator<?> operator : operators) {
            and(operator);
        }
        return this;
    }

    public Where<T> and(Operator<?> operator) {
        conditions.append(conditions.length() > 0 ? " AND " : "").append(operator.sql());
        args.addAll(operator.args);
        return this;
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        order.append(order.length() > 0 ? ", " : "").append(ModelAdapter.quote(property.getColumnName()))
                .append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    public List<T> queryList() {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(selectSql("*"), selectionArgs())) {
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor));
            }
        }
        return list;
    }

    public T querySingle() {
        int previous = limit;
        limit = 1;
        List<T> list = queryList();
        limit = previous;
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM (" + selectSql("1") + ")", selectionArgs());
    }

    /** Runs a delete built with {@link SQLite#delete(Class)} or {@link Delete}. */
    public void execute() {
        if (!delete) {
            throw new IllegalStateException("execute() runs deletes; use queryList() for a select");
        }
        db().delete(ModelAdapter.quote(adapter.getTableName()), conditions.length() > 0 ? conditions.toString() : null,
                selectionArgs());
    }

    private String selectSql(String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(ModelAdapter.quote(adapter.getTableName()));
        if (conditions.length() > 0) {
            sql.append(" WHERE ").append(conditions);
        }
        if (order.length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(Math.max(offset, 0));
        }
        return sql.toString();
    }

    private String[] selectionArgs() {
        return args.toArray(new String[0]);
    }

    private SQLiteDatabase db() {
        return adapter.getDatabaseDefinition().getWritableDatabase().getDatabase();
    }
}
