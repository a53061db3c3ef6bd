// Stand-in for DBFlow 3.1: the WHERE, ORDER BY and LIMIT of a query, and running it on SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Select select;
    private final Class<T> table;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;

    Where(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public List<T> queryList() {
        return load(FlowManager.getDatabaseForTable(table).getWritableDatabase(), limit);
    }

    public T querySingle() {
        List<T> list = load(FlowManager.getDatabaseForTable(table).getWritableDatabase(), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** For a count query: the count is above 0; for any other query: it returns a row. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(getQuery(args, limit), args.toArray(new String[0]));
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !select.isCount() || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<T> load(DatabaseWrapper wrapper, int rowLimit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(getQuery(args, rowLimit), args.toArray(new String[0]));
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The SQL text with ? for each value; the values are added to args in order. */
    String getQuery(List<String> args, int rowLimit) {
        // Each value stays a ? parameter that the cursor query binds; DBFlow instead writes each
        // value into the SQL text, and its public getQuery() takes no arguments.
        StringBuilder sql = new StringBuilder(select.getQuery())
                .append(" FROM ").append(FlowManager.getTableName(table));
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        if (!orderBys.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBys.size(); i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(orderBys.get(i).getQuery());
            }
        }
        if (rowLimit >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }
}
