// Stand-in for DBFlow 3.1: an ORDER BY term.
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {
    private final String query;

    private OrderBy(String query) {
        this.query = query;
    }

    /** The term as written, e.g. RANDOM(). */
    public static OrderBy fromString(String orderByString) {
        return new OrderBy(orderByString);
    }

    public String getQuery() {
        return query;
    }
}
