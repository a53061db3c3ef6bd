/*
 * Name and schema version constants that identify one application database.
 */
package com.elbevio.student.db;

/** Application database */
public final class AppDatabase {
    public static final String NAME = "WitStudent";
    public static final int VERSION = 1;
}
