// Stand-in for DBFlow 3.1: SQL text helpers.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    /** Wraps a name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() >= 2 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
