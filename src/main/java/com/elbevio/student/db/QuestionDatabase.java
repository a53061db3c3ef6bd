/*
 * Name and schema version constants identifying a separate, second database.
 */
package com.elbevio.student.db;

/**
 * Question database.
 */
public final class QuestionDatabase {
    public static final String NAME = "DSCPS";
    public static final int VERSION = 1;
}
