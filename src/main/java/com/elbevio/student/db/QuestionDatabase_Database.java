/*
 * Registers the question database with DBFlow. The name and version come from QuestionDatabase
 * constants, and the constructor adds a model adapter for each of the two entity tables.
 */
package com.elbevio.student.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.elbevio.student.db.entity.UighurQuestionsEntity_Table;
import com.elbevio.student.db.entity.UighurSchemeItemEntity_Table;

/**
 * DBFlow definition of the question database (file DSCPS.db): the Uighur chapters and questions.
 */
public final class QuestionDatabase_Database extends DatabaseDefinition {
    public QuestionDatabase_Database(DatabaseHolder holder) {
        // Each adapter is registered with both the holder and this definition, so the entity can
        // be looked up through either.
        addModelAdapter(new UighurSchemeItemEntity_Table(holder, this), holder);
        addModelAdapter(new UighurQuestionsEntity_Table(holder, this), holder);
    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        return QuestionDatabase.class;
    }

    @Override
    public final String getDatabaseName() {
        return QuestionDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return QuestionDatabase.VERSION;
    }
}
