/*
 * Keeps a local database for downloadable media. video_table holds one row per vid with title,
 * duration, bitrate, subject, download percent and an isDownload flag. versionLesson holds
 * catalogue entries keyed by an integer _id. onCreate builds both tables. When DB_VERSION rises,
 * onUpgrade compares each stored definition with freshly built text and recreates any table that
 * differs.
 */
package com.xw.dsp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDBHelper extends SQLiteOpenHelper {
    //多媒体下载的表、信息数据。
    private static final int DB_VERSION = 4;//升级版本改变
    private static final String DB_NAME = "yxc_video.db";
    public static final String VIDEO_TABLE = "video_table";
    public static final String VERSION_LESSON = "versionLesson";

    public VideoDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No "if not exists" is needed because onCreate runs only for a newly created database.
        String versionLesson = "create table " + VERSION_LESSON + "(" +
                "_id integer primary key," +
                "articles varchar(5)," +
                "parentid varchar(20)," +
                "cataname varchar(100)," +
                "catatree varchar(100)," +
                "cataid varchar(20)" +
                ")";
        db.execSQL(versionLesson);

        // A row inserted without percent or isDownload gets 0 for both.
        String videoTable = "create table if not exists " + VIDEO_TABLE + "(" +
                "vid varchar(100) primary key," +
                "firstImage varchar(255)," +
                "title varchar(100)," +
                "duration varchar(20)," +
                "bitrate int," +
                "subject_Classes varchar(20)," +
                "percent int default 0," +
                "isDownload int default 0)"; //下载状态
        db.execSQL(videoTable);

    }

    /**
     * 检查数据是否表结构升级
     *
     * @param db
     * @param tableName 表名
     * @param newSql    新表的创建语句
     */
    public void checkTableUpdate(SQLiteDatabase db, String tableName, String newSql) {
        String sql = "select sql from sqlite_master where type ='table' and name = '" + tableName + "'";
        Cursor cursor = db.rawQuery(sql, null);
        // Works as in UploadFailDBHelper. Only case and the "if not exists" clause are ignored, and
        // any other difference drops the table and its rows before recreating it.
        if (cursor.moveToNext()) {
            String oldSql = cursor.getString(cursor.getColumnIndexOrThrow("sql"));
            if (!newSql.replaceFirst("(?i)\\s+if\\s+not\\s+exists", "").equalsIgnoreCase(oldSql)) {// 判断当前版本和上一版本的建表语句是否一致
                db.execSQL("DROP TABLE " + tableName);// 如果不一样，删除旧表，创建新表。
                db.execSQL(newSql);
            }
        } else {
            db.execSQL(newSql);
        }
        cursor.close();
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Upgrades compare the stored definitions against these texts, not those in onCreate.
            // Editing a column list here and raising DB_VERSION rebuilds that table and loses its
            // rows.
            String createVideoTableSql = "create table if not exists " + VIDEO_TABLE + "(" +
                    "vid varchar(100) primary key," +
                    "firstImage varchar(255)," +
                    "title varchar(100)," +
                    "duration varchar(20)," +
                    "bitrate int," +
                    "subject_Classes varchar(20)," +
                    "percent int default 0," +
                    "isDownload int default 0)";

            String createVersionLessonSql = "create table if not exists " + VERSION_LESSON + "(" +
                    "_id integer primary key," +
                    "articles varchar(5)," +
                    "parentid varchar(20)," +
                    "cataname varchar(100)," +
                    "catatree varchar(100)," +
                    "cataid varchar(20)" +
                    ")";

            checkTableUpdate(db, VIDEO_TABLE, createVideoTableSql);
            checkTableUpdate(db, VERSION_LESSON, createVersionLessonSql);
        }
    }
}
