/*
 * Defines the local SQLite database that keeps study-time records and picture entries that could
 * not be submitted, so they can be sent later. Each table's column list is wrapped by
 * getCreateTableSQL. onCreate runs the result on a fresh database, and onUpgrade passes it through
 * checkTableUpdate when VERSION is raised. Every table has unique(starttime), which
 * UploadFailDBImpl relies on to replace rows rather than duplicate them.
 */
package com.xw.dsp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 上传缓存，在学生提交学时数据失败时，缓存到本地数据库中
 */
public class UploadFailDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older database.
     */
    private static final int VERSION = 6;
    private static final String DBNAME = "yxc_upload.db";
    public static final String CLASSRES_UPLOAD = "classres_upload"; //视频课程数据
    public static final String VIDEO_CLASSRES_UPLOAD = "videoClassres_upload";//视频课程数据
    public static final String PICTURE_UPLOAD = "picture_upload";//图片set

    /**
     * Column lists only: getCreateTableSQL adds the surrounding "create table if not exists
     * name(...)".
     */
    private static final String CREATE_CLASSRES_UPLOAD = "stunum varchar(20)," +
            "subjcode varchar(15)," +
            "starttime varchar(50)," +
            "endtime varchar(50)," +
            "duration integer," +
            "unique(starttime)";//视频课数据表创建语句

    private static final String CREATE_VIDEO_CLASSRES_UPLOAD = "stunum varchar(20)," +
            "subjcode varchar(15)," +
            "starttime varchar(50)," +
            "endtime varchar(50)," +
            "duration integer," +
            "fid integer," +
            "sid integer," +
            "unique(starttime)";//录播课数据表创建语句

    private static final String CREATE_PICTURE_UPLOAD = "subjcode varchar(15)," +
            "starttime varchar(50)," +
            "firstPath varchar(50)," +
            "secPath varchar(50)," +
            "unique(starttime)";//图片缓存表的创建

    public UploadFailDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableSQL(this.CLASSRES_UPLOAD, CREATE_CLASSRES_UPLOAD));
        db.execSQL(getCreateTableSQL(VIDEO_CLASSRES_UPLOAD, CREATE_VIDEO_CLASSRES_UPLOAD));
        db.execSQL(getCreateTableSQL(PICTURE_UPLOAD, CREATE_PICTURE_UPLOAD));
    }

    /**
     * Example: ("picture_upload", "subjcode varchar(15),...") gives "create table if not exists
     * picture_upload(subjcode varchar(15),...)". onUpgrade compares this exact text with the
     * stored definition.
     */
    private String getCreateTableSQL(String tableName, String params) {
        String sql = "create table if not exists " + tableName + "(" + params + ")";
        return sql;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Each table is checked on its own, so changing one column list rebuilds only that
            // table.
            checkTableUpdate(db, this.CLASSRES_UPLOAD, getCreateTableSQL(this.CLASSRES_UPLOAD, CREATE_CLASSRES_UPLOAD));
            checkTableUpdate(db, VIDEO_CLASSRES_UPLOAD, getCreateTableSQL(VIDEO_CLASSRES_UPLOAD, CREATE_VIDEO_CLASSRES_UPLOAD));
            checkTableUpdate(db, PICTURE_UPLOAD, getCreateTableSQL(PICTURE_UPLOAD, CREATE_PICTURE_UPLOAD));
        }
    }

    /**
     * 检查数据是否表结构升级
     *
     * @param db
     * @param tableName 表名
     * @param newSql    新表的创建语句
     */
    public void checkTableUpdate(SQLiteDatabase db, String tableName, String newSql) {
        // Reads the definition text SQLite stored for the table. No row means the table is
        // missing.
        String sql = "select sql from sqlite_master where type ='table' and name = '" + tableName + "'";
        Cursor cursor = db.rawQuery(sql, null);
        try {
        if (cursor.moveToNext()) {
            String oldSql = cursor.getString(cursor.getColumnIndexOrThrow("sql"));
            // Case and the "if not exists" clause, which SQLite leaves out of the stored text, are
            // ignored here. Any other difference in the text drops the table and
            // every cached row in it.
            String compareSql = newSql.replaceFirst("(?i)if not exists ", "");
            if (!compareSql.equalsIgnoreCase(oldSql)) {// 判断当前版本和上一版本的建表语句是否一致
                db.execSQL("DROP TABLE " + tableName);// 如果不一样，删除旧表，创建新表。
                db.execSQL(newSql);
            }
        } else {
            db.execSQL(newSql);
        }
        } finally {
            cursor.close();
        }
    }

}
