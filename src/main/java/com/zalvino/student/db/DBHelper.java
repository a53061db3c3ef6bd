package com.zalvino.student.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The question bank database DBManager works on: the image-text topic table is made here, the
 * voice topic tables (one per voice type) are made by DBManager when a package is stored.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "student_topic.db";
    private static final int DB_VERSION = 1;

    static final String IMAGE_TEXT_TOPIC_TABLE = "image_text_topic_table";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * id is unique, so DBManager's REPLACE INTO overwrites a topic saved again; the lists are
     * "_"-joined text and resultitems is a serialized blob, as DBManager writes them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + IMAGE_TEXT_TOPIC_TABLE + "] ("
                + "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[id] TEXT UNIQUE,"
                + "[topic_id] INTEGER,"
                + "[topic_index] INTEGER,"
                + "[section] INTEGER,"
                + "[subject] TEXT,"
                + "[topictype] INTEGER,"
                + "[topicclass] TEXT,"
                + "[traintype] TEXT,"
                + "[imageurl] TEXT,"
                + "[title] TEXT,"
                + "[content] TEXT,"
                + "[topicsummary] TEXT,"
                + "[resultitems] BLOB,"
                + "[createtime] TEXT,"
                + "[updatetime] TEXT,"
                + "[countright] INTEGER,"
                + "[counterror] INTEGER)");
    }

    /**
     * The topic bank is downloaded again when it is missing, so an old table is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TEXT_TOPIC_TABLE);
        onCreate(db);
    }
}
