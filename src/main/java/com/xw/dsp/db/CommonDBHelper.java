/*
 * Manages a second SQLite database holding message records and exam results. onCreate creates both
 * tables, while onUpgrade only reconciles ExamResult through checkTableUpdate. That method reads
 * the stored CREATE text from sqlite_master; if it differs from the expected text, ignoring case,
 * the table is dropped and rebuilt and its rows are lost, and a missing table is simply created.
 */
package com.xw.dsp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 */

public class CommonDBHelper extends SQLiteOpenHelper {

	
	private final static String DB_NAME = "Common.db";
	/**
	 * Any increase sends existing installs through onUpgrade on their next open.
	 */
	private final static int DB_VERSION = 12;
	public final static String ExamResult = "ExamResult";
	public final static String UMengMessage = "UMengMessage";
	private final static String CREATE_EXAMRESULT = "create table if not exists ExamResult(_id integer primary key,clienttype,coursenum,phase,begintime,endtime,score,itemnums,isqualified)";
	public CommonDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public CommonDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	//创建数据库表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+UMengMessage+"(_id integer primary key,time,title,content,isRead,timeDetails)");
		db.execSQL(CREATE_EXAMRESULT);
	}

	//更新数据库表结构
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion){
			checkTableUpdate(db, ExamResult, CREATE_EXAMRESULT);
		}
	}

	private String getDropTableSQL(String tableName){
    	return "drop table if exists " + tableName;
    }
	
	/**
     * 检查表结构是否更新，如果更新则先删除再重建该表，表不存在则直接创建
     */
    public void checkTableUpdate(SQLiteDatabase db, String tableName, String tableSql) {
		String sql = "select sql from sqlite_master where type ='table' and name = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{tableName});
		// Table names are unique in sqlite_master, so at most one row comes back.
		if(cursor.moveToNext()) {
			String oldSql = cursor.getString(cursor.getColumnIndexOrThrow("sql"));
			if (!tableSql.replaceFirst("(?i)\\s+if\\s+not\\s+exists\\b", "").equalsIgnoreCase(oldSql)) {
				String dropTableSql = "DROP TABLE " + tableName;
				db.execSQL(dropTableSql);
				db.execSQL(tableSql);
			}
		} else {
			db.execSQL(tableSql);
		}
		cursor.close();
	}
}
