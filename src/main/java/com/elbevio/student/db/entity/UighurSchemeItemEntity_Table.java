/*
 * Maps UighurSchemeItemEntity objects to the SQLite table Dir_Table_Uyghur through a DBFlow
 * ModelAdapter. The static properties name its four columns for building queries. Models are
 * written either as ContentValues or by binding positional statement parameters in the column
 * order of the insert query, and read back from a Cursor with defaults for absent values. Row
 * identity, and so the existence check, rests only on m_id.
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

public final class UighurSchemeItemEntity_Table extends ModelAdapter<UighurSchemeItemEntity> {
  public static final IntProperty m_id = new IntProperty(UighurSchemeItemEntity.class, "m_id");

  public static final Property<String> m_chapters = new Property<String>(UighurSchemeItemEntity.class, "m_chapters");

  public static final IntProperty m_parent = new IntProperty(UighurSchemeItemEntity.class, "m_parent");

  public static final IntProperty m_testquestioncount = new IntProperty(UighurSchemeItemEntity.class, "m_testquestioncount");

  /**
   * Keeps the same column order as the INSERT queries and the CREATE statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{m_id,m_chapters,m_parent,m_testquestioncount};

  public UighurSchemeItemEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UighurSchemeItemEntity> getModelClass() {
    return UighurSchemeItemEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`Dir_Table_Uyghur`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Adds backticks when absent, so "m_id" and "`m_id`" both reach the same case below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`m_id`": {
        return m_id;
      }
      case "`m_chapters`": {
        return m_chapters;
      }
      case "`m_parent`": {
        return m_parent;
      }
      case "`m_testquestioncount`": {
        return m_testquestioncount;
      }
      default: {
        // Any name other than the four columns fails here rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UighurSchemeItemEntity model) {
    // ContentValues keys carry the backtick-quoted column names used in the SQL.
    values.put("`m_id`", model.getM_id());
    String refm_chapters = model.getM_chapters();
    if (refm_chapters == null)
      refm_chapters = null;
    values.put("`m_chapters`", refm_chapters);
    values.put("`m_parent`", model.getM_parent());
    values.put("`m_testquestioncount`", model.getM_testquestioncount());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UighurSchemeItemEntity model,
      int start) {
    // Parameters sit at start+1 to start+4 and must follow the placeholder order of
    // getInsertStatementQuery; with start 0, m_id goes to 1 and m_testquestioncount to 4.
    statement.bindLong(1 + start, model.getM_id());
    String refm_chapters = model.getM_chapters();
    // A missing chapters string is bound as SQL NULL instead of being passed to bindString.
    if (refm_chapters != null) {
      statement.bindString(2 + start, refm_chapters);
    }  else {
      statement.bindNull(2 + start);
    }
    statement.bindLong(3 + start, model.getM_parent());
    statement.bindLong(4 + start, model.getM_testquestioncount());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UighurSchemeItemEntity model) {
    // Offset 0 lines the four values up with the first four placeholders.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Dir_Table_Uyghur`(`m_id`,`m_chapters`,`m_parent`,`m_testquestioncount`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Dir_Table_Uyghur`(`m_id`,`m_chapters`,`m_parent`,`m_testquestioncount`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // m_id is an INTEGER PRIMARY KEY, so a second plain INSERT with the same m_id fails on the key
    // constraint. IF NOT EXISTS lets this run again on an existing table.
    return "CREATE TABLE IF NOT EXISTS `Dir_Table_Uyghur`(`m_id` INTEGER,`m_chapters` TEXT,`m_parent` INTEGER,`m_testquestioncount` INTEGER, PRIMARY KEY(`m_id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, UighurSchemeItemEntity model) {
    // Looks columns up by unquoted name. A missing or NULL column leaves an int field at 0 and
    // chapters at null, so a NULL m_parent reads the same as 0.
    int index_m_id = cursor.getColumnIndex("m_id");
    if (index_m_id != -1 && !cursor.isNull(index_m_id)) {
      model.setM_id(cursor.getInt(index_m_id));
    } else {
      model.setM_id(0);
    }
    int index_m_chapters = cursor.getColumnIndex("m_chapters");
    if (index_m_chapters != -1 && !cursor.isNull(index_m_chapters)) {
      model.setM_chapters(cursor.getString(index_m_chapters));
    } else {
      model.setM_chapters(null);
    }
    int index_m_parent = cursor.getColumnIndex("m_parent");
    if (index_m_parent != -1 && !cursor.isNull(index_m_parent)) {
      model.setM_parent(cursor.getInt(index_m_parent));
    } else {
      model.setM_parent(0);
    }
    int index_m_testquestioncount = cursor.getColumnIndex("m_testquestioncount");
    if (index_m_testquestioncount != -1 && !cursor.isNull(index_m_testquestioncount)) {
      model.setM_testquestioncount(cursor.getInt(index_m_testquestioncount));
    } else {
      model.setM_testquestioncount(0);
    }
  }

  @Override
  public final boolean exists(UighurSchemeItemEntity model, DatabaseWrapper wrapper) {
    // Counts rows matching the model's m_id and reports true when one is found.
    return SQLite.selectCountOf()
    .from(UighurSchemeItemEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(UighurSchemeItemEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only m_id goes into the clause, so the other three fields never affect which row matches.
    clause.and(m_id.eq(model.getM_id()));
    return clause;
  }

  @Override
  public final UighurSchemeItemEntity newInstance() {
    return new UighurSchemeItemEntity();
  }
}
