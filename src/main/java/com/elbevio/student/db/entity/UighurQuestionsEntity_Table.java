/*
 * Maps UighurQuestionsEntity onto the `Mock_Table_Uyghur` table for DBFlow. Static column
 * properties serve query building, and getProperty resolves a column name back to one of them.
 * Writes go through bindToInsertValues into ContentValues, or through bindToInsertStatement into
 * the positional parameters of the INSERT text. Reads go through newInstance followed by
 * loadFromCursor. Row identity rests on q_id alone, used by getPrimaryConditionClause and exists.
 * The column order in ALL_COLUMN_PROPERTIES, both INSERT strings, the CREATE statement and the
 * bind positions all agree, so a column added or moved must change in every one of them together.
 */
package com.elbevio.student.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class UighurQuestionsEntity_Table extends ModelAdapter<UighurQuestionsEntity> {
    /**
     * Integer columns use IntProperty and text columns use Property<String>, matching the INTEGER
     * and TEXT types in getCreationQuery.
     */
    public static final IntProperty q_id = new IntProperty(UighurQuestionsEntity.class, "q_id");
    public static final Property<String> q_question = new Property<>(UighurQuestionsEntity.class, "q_question");
    public static final Property<String> q_A = new Property<>(UighurQuestionsEntity.class, "q_A");
    public static final Property<String> q_B = new Property<>(UighurQuestionsEntity.class, "q_B");
    public static final Property<String> q_C = new Property<>(UighurQuestionsEntity.class, "q_C");
    public static final Property<String> q_D = new Property<>(UighurQuestionsEntity.class, "q_D");
    public static final Property<String> q_rightanswer = new Property<>(UighurQuestionsEntity.class, "q_rightanswer");
    public static final Property<String> q_analyze = new Property<>(UighurQuestionsEntity.class, "q_analyze");
    public static final Property<String> q_pic = new Property<>(UighurQuestionsEntity.class, "q_pic");
    public static final IntProperty q_mid = new IntProperty(UighurQuestionsEntity.class, "q_mid");
    public static final IntProperty q_zhonglei = new IntProperty(UighurQuestionsEntity.class, "q_zhonglei");
    public static final IntProperty q_stype = new IntProperty(UighurQuestionsEntity.class, "q_stype");
    public static final IntProperty q_tid = new IntProperty(UighurQuestionsEntity.class, "q_tid");
    /**
     * Order matches the INSERT column list, so the entry at index n here is bound at parameter
     * start + n + 1 in bindToInsertStatement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{q_id, q_question, q_A, q_B, q_C, q_D, q_rightanswer, q_analyze, q_pic, q_mid, q_zhonglei, q_stype, q_tid};

    public UighurQuestionsEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<UighurQuestionsEntity> getModelClass() {
        return UighurQuestionsEntity.class;
    }

    public final String getTableName() {
        // The name comes back already quoted with backticks, the same form the SQL strings below
        // use.
        return "`Mock_Table_Uyghur`";
    }

    /**
     * quoteIfNeeded adds backticks to a bare name, so "q_A" and "`q_A`" both resolve to q_A;
     * matching is case-sensitive, so "Q_A" falls through to the exception.
     */
    public final BaseProperty getProperty(String columnName) {
        BaseProperty property;
        switch(QueryBuilder.quoteIfNeeded(columnName)) {
            case "`q_tid`":
                property = q_tid;
                break;
            case "`q_A`":
                property = q_A;
                break;
            case "`q_question`":
                property = q_question;
                break;
            case "`q_B`":
                property = q_B;
                break;
            case "`q_pic`":
                property = q_pic;
                break;
            case "`q_rightanswer`":
                property = q_rightanswer;
                break;
            case "`q_mid`":
                property = q_mid;
                break;
            case "`q_C`":
                property = q_C;
                break;
            case "`q_analyze`":
                property = q_analyze;
                break;
            case "`q_D`":
                property = q_D;
                break;
            case "`q_zhonglei`":
                property = q_zhonglei;
                break;
            case "`q_id`":
                property = q_id;
                break;
            case "`q_stype`":
                property = q_stype;
                break;
            // Any name not among the thirteen columns throws rather than returning null.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }

        return property;
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes it for every
     * later caller.
     */
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Puts every column, q_id included, so an insert sets the key itself instead of leaving it to
     * the database.
     */
    public final void bindToInsertValues(ContentValues values, UighurQuestionsEntity model) {
        // Integer fields have no null case: an int never assigned is written as 0.
        values.put("`q_id`", model.q_id);
        String value = model.q_question;
        // The null branch still puts the key, so the column is written as NULL rather than left
        // out of the values.
        if (value != null) {
            values.put("`q_question`", value);
        } else {
            values.put("`q_question`", (String)null);
        }

        value = model.q_A;
        if (value != null) {
            values.put("`q_A`", value);
        } else {
            values.put("`q_A`", (String)null);
        }

        value = model.q_B;
        if (value != null) {
            values.put("`q_B`", value);
        } else {
            values.put("`q_B`", (String)null);
        }

        value = model.q_C;
        if (value != null) {
            values.put("`q_C`", value);
        } else {
            values.put("`q_C`", (String)null);
        }

        value = model.q_D;
        if (value != null) {
            values.put("`q_D`", value);
        } else {
            values.put("`q_D`", (String)null);
        }

        value = model.q_rightanswer;
        if (value != null) {
            values.put("`q_rightanswer`", value);
        } else {
            values.put("`q_rightanswer`", (String)null);
        }

        value = model.q_analyze;
        if (value != null) {
            values.put("`q_analyze`", value);
        } else {
            values.put("`q_analyze`", (String)null);
        }

        value = model.q_pic;
        if (value != null) {
            values.put("`q_pic`", value);
        } else {
            values.put("`q_pic`", (String)null);
        }

        // The four trailing integer columns follow q_pic, keeping the same order as the INSERT
        // list.
        values.put("`q_mid`", model.q_mid);
        values.put("`q_zhonglei`", model.q_zhonglei);
        values.put("`q_stype`", model.q_stype);
        values.put("`q_tid`", model.q_tid);
    }

    /**
     * Positions are 1-based and shifted by start: with start 0, q_id binds at 1 and q_tid at 13,
     * covering the thirteen placeholders in order.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, UighurQuestionsEntity model, int start) {
        // Int fields go through bindLong, widened to long without loss.
        statement.bindLong(start + 1, model.q_id);
        String value = model.q_question;
        // A null string is bound with bindNull instead of bindString, so the placeholder still
        // receives a value and the column stores NULL.
        if (value != null) {
            statement.bindString(start + 2, value);
        } else {
            statement.bindNull(start + 2);
        }

        value = model.q_A;
        if (value != null) {
            statement.bindString(start + 3, value);
        } else {
            statement.bindNull(start + 3);
        }

        value = model.q_B;
        if (value != null) {
            statement.bindString(start + 4, value);
        } else {
            statement.bindNull(start + 4);
        }

        value = model.q_C;
        if (value != null) {
            statement.bindString(start + 5, value);
        } else {
            statement.bindNull(start + 5);
        }

        value = model.q_D;
        if (value != null) {
            statement.bindString(start + 6, value);
        } else {
            statement.bindNull(start + 6);
        }

        value = model.q_rightanswer;
        if (value != null) {
            statement.bindString(start + 7, value);
        } else {
            statement.bindNull(start + 7);
        }

        value = model.q_analyze;
        if (value != null) {
            statement.bindString(start + 8, value);
        } else {
            statement.bindNull(start + 8);
        }

        value = model.q_pic;
        if (value != null) {
            statement.bindString(start + 9, value);
        } else {
            statement.bindNull(start + 9);
        }

        // Positions 10 to 13 hold the trailing integer columns, after the eight text columns at
        // positions 2 to 9.
        statement.bindLong(start + 10, model.q_mid);
        statement.bindLong(start + 11, model.q_zhonglei);
        statement.bindLong(start + 12, model.q_stype);
        statement.bindLong(start + 13, model.q_tid);
    }

    public final void bindToStatement(DatabaseStatement statement, UighurQuestionsEntity model) {
        // Offset 0 lines the bindings up with the thirteen placeholders of
        // getCompiledStatementQuery.
        this.bindToInsertStatement(statement, model, 0);
    }

    /**
     * Both insert strings are identical; their column order fixes the bind positions used above.
     */
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Mock_Table_Uyghur`(`q_id`,`q_question`,`q_A`,`q_B`,`q_C`,`q_D`,`q_rightanswer`,`q_analyze`,`q_pic`,`q_mid`,`q_zhonglei`,`q_stype`,`q_tid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Mock_Table_Uyghur`(`q_id`,`q_question`,`q_A`,`q_B`,`q_C`,`q_D`,`q_rightanswer`,`q_analyze`,`q_pic`,`q_mid`,`q_zhonglei`,`q_stype`,`q_tid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getCreationQuery() {
        // As an INTEGER PRIMARY KEY, q_id aliases the SQLite rowid; IF NOT EXISTS keeps a repeated
        // call from failing on an existing table.
        return "CREATE TABLE IF NOT EXISTS `Mock_Table_Uyghur`(`q_id` INTEGER,`q_question` TEXT,`q_A` TEXT,`q_B` TEXT,`q_C` TEXT,`q_D` TEXT,`q_rightanswer` TEXT,`q_analyze` TEXT,`q_pic` TEXT,`q_mid` INTEGER,`q_zhonglei` INTEGER,`q_stype` INTEGER,`q_tid` INTEGER, PRIMARY KEY(`q_id`));";
    }

    /**
     * Columns are found by bare name. A column missing from the cursor (index -1) or holding NULL
     * resets the field to 0 or null, so nothing from an earlier load into the same model survives.
     * For example, a cursor with only q_id and q_question leaves q_A null and q_mid 0.
     */
    public final void loadFromCursor(Cursor cursor, UighurQuestionsEntity model) {
        int columnIndex = cursor.getColumnIndex("q_id");
        // The -1 test runs first, so isNull is never asked about a column the cursor lacks.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_id = cursor.getInt(columnIndex);
        } else {
            model.q_id = 0;
        }

        columnIndex = cursor.getColumnIndex("q_question");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // Text columns load with getString; an empty string stays empty, and only NULL becomes
            // null.
            model.q_question = cursor.getString(columnIndex);
        } else {
            model.q_question = null;
        }

        columnIndex = cursor.getColumnIndex("q_A");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_A = cursor.getString(columnIndex);
        } else {
            model.q_A = null;
        }

        columnIndex = cursor.getColumnIndex("q_B");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_B = cursor.getString(columnIndex);
        } else {
            model.q_B = null;
        }

        columnIndex = cursor.getColumnIndex("q_C");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_C = cursor.getString(columnIndex);
        } else {
            model.q_C = null;
        }

        columnIndex = cursor.getColumnIndex("q_D");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_D = cursor.getString(columnIndex);
        } else {
            model.q_D = null;
        }

        columnIndex = cursor.getColumnIndex("q_rightanswer");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_rightanswer = cursor.getString(columnIndex);
        } else {
            model.q_rightanswer = null;
        }

        columnIndex = cursor.getColumnIndex("q_analyze");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_analyze = cursor.getString(columnIndex);
        } else {
            model.q_analyze = null;
        }

        columnIndex = cursor.getColumnIndex("q_pic");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_pic = cursor.getString(columnIndex);
        } else {
            model.q_pic = null;
        }

        columnIndex = cursor.getColumnIndex("q_mid");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_mid = cursor.getInt(columnIndex);
        } else {
            model.q_mid = 0;
        }

        columnIndex = cursor.getColumnIndex("q_zhonglei");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_zhonglei = cursor.getInt(columnIndex);
        } else {
            model.q_zhonglei = 0;
        }

        columnIndex = cursor.getColumnIndex("q_stype");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_stype = cursor.getInt(columnIndex);
        } else {
            model.q_stype = 0;
        }

        columnIndex = cursor.getColumnIndex("q_tid");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.q_tid = cursor.getInt(columnIndex);
        } else {
            model.q_tid = 0;
        }

    }

    /**
     * Runs a count query keyed on q_id alone, so it reports a row as existing whenever any row
     * shares the model's q_id, whatever its other columns hold.
     */
    public final boolean exists(UighurQuestionsEntity model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(UighurQuestionsEntity.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final ConditionGroup getPrimaryConditionClause(UighurQuestionsEntity model) {
        // Only q_id forms the key, so two models with the same q_id address the same row.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(q_id.eq(model.q_id));
        return clause;
    }

    /**
     * Returns an empty entity for loadFromCursor to fill.
     */
    public final UighurQuestionsEntity newInstance() {
        return new UighurQuestionsEntity();
    }
}
