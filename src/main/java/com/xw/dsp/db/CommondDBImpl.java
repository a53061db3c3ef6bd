/*
 * Stores notification messages and backed-up exam results in two SQLite tables, UMengMessage and
 * ExamResult, through one CommonDBHelper. getSingleton gives the process-wide instance. Every
 * public method is synchronized on that instance, so the db and cursor fields, which each call
 * reassigns, are never used by two calls at once. Messages are inserted, listed as NoticeModel
 * objects, marked read or deleted by _id. Exam results are inserted, counted, read one row at a
 * time and deleted by begintime. The two delete methods need an earlier call to have already
 * opened db.
 */
package com.xw.dsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.module.NoticeModel;

import java.util.ArrayList;

public class CommondDBImpl {
	private Cursor cursor;
	/**
	 * volatile lets the second null check in getSingleton see a fully constructed instance rather
	 * than a half-built one.
	 */
	private static volatile CommondDBImpl databaseImpl = null;
	private SQLiteDatabase db;
	private  CommonDBHelper databaseHelper;
	public static CommondDBImpl getSingleton(Context context){
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads that both saw null from each creating one.
		if(databaseImpl == null){     
            synchronized (CommondDBImpl.class) {     
                if (databaseImpl == null) {     
                	databaseImpl = new CommondDBImpl(context);
                }     
            }     
        }
		return databaseImpl;
	}
	/**
	 * The constructor only creates the helper; no database is opened until a method asks for it.
	 */
	public CommondDBImpl(Context context){
		this.databaseHelper = new CommonDBHelper(context);
	}
	/****************************************友盟消息********************************************/
	/**
	 * 存储友盟消息
	 */
	public synchronized long saveUmengMsg(String title,String content, String time,boolean isRead, String timeDetails){
		// The result starts at 1 and becomes -1 only when the insert returns a non-positive row
		// id; an exception is logged and the method still returns 1.
		long result = 1;
		try {
			db = this.databaseHelper.getWritableDatabase();
			//插入内容
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("content", content);
			cv.put("time", time);
			cv.put("timeDetails", timeDetails);
			// The read flag is stored as the text "1" or "0", and getHaveMsgNoRead looks for "0".
			if (isRead) {
				cv.put("isRead", "1");
			}else{
				cv.put("isRead", "0");
			}
			// With CONFLICT_REPLACE, a row that clashes with an existing key replaces it instead
			// of failing; the call returns the new row id or -1.
			if (db.insertWithOnConflict("UMengMessage", null, cv,
					SQLiteDatabase.CONFLICT_REPLACE) > 0) {
				Log.i("hyw","插入表成功");
			}else{
				Log.i("hyw", "插入表失败");
				result = -1;
			}
		} catch (Exception e) {
			Log.d("hyw", "Exception:" + e.getMessage());
		}
		return result;
	}
	public synchronized ArrayList<NoticeModel> getUmengMsgs(){
		String sql = "select * from UMengMessage";
		db = this.databaseHelper.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		ArrayList<NoticeModel> noticeList = new ArrayList<NoticeModel>();
		// Rows come in the order the query returns them, since there is no ORDER BY; an empty
		// table gives an empty list.
		while (cursor.moveToNext()) {
			NoticeModel noticeMmodel = new NoticeModel();
			noticeMmodel.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
			noticeMmodel.setCreatetime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
			noticeMmodel.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("isRead")));
			noticeMmodel.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			// This _id is the value setMsgStaus and deleteMsgById take to address one message.
			noticeMmodel.setMid(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			noticeMmodel.setTimeDetails(cursor.getString(cursor.getColumnIndexOrThrow("timeDetails")));
			noticeList.add(noticeMmodel);
		}
		if (cursor != null) {
			cursor.close();
		}
		return noticeList;
	}
	public synchronized void setMsgStaus(int _id){
		String sqlString = "update UMengMessage set isRead = 1 where _id = "+_id;
		db = this.databaseHelper.getReadableDatabase();
		db.execSQL(sqlString);
	}
	public synchronized boolean getHaveMsgNoRead(){
		boolean result = false;
		String sql = "select * from UMengMessage";
		db = this.databaseHelper.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// The loop stops at the first row whose isRead text matches "0", so one unread message
			// is enough to return true.
			if ("0".endsWith(cursor.getString(cursor.getColumnIndexOrThrow("isRead")))) {
				result = true;
				break;
			}
		}
		cursor.close();
		return result;
	}
	public synchronized void deleteMsgById(int mid){
		String deleteString = "delete from UMengMessage where _id = "+mid;
		// This relies on db having been set by an earlier call on this instance.
		db.execSQL(deleteString);
	}
	/****************************************友盟消息********************************************/
	/***********************************备份多考试端成绩********************************************/
	public synchronized void saveExamResult(ExamNewParams newParams){
		db = this.databaseHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("clienttype", newParams.getClienttype());
		cv.put("coursenum", newParams.getCoursenum());
		cv.put("phase", newParams.getPhase());
		cv.put("begintime", newParams.getBegintime());
		cv.put("endtime", newParams.getEndtime());
		cv.put("score", newParams.getScore());
		cv.put("itemnums", newParams.getItemnums());
		cv.put("isqualified", newParams.getIsqualified());
		// Exam rows use the same replace-on-conflict rule as messages.
		if (db.insertWithOnConflict("ExamResult",null,cv,SQLiteDatabase.CONFLICT_REPLACE) > 0) {
			Log.d("hyw", "exam result has inserted succcessfully");
		}else {
			Log.d("hyw", "exam result inserted fail");
		}
	}
	public synchronized long getExamResultNum(){
		String sql = "select count(*) from "+"ExamResult";
		db= this.databaseHelper.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		long temp = 0;
		// count(*) always yields one row, so temp is 0 for an empty table and the row count
		// otherwise.
		if (cursor.moveToNext()) {
			temp = cursor.getInt(0);
		}
		Log.d("hyw", "exam result num:"+temp);
		cursor.close();
		return temp;
	}
	public synchronized ExamNewParams getOneExamResult(){
		ExamNewParams examNewParams = null;
		String sql="select * from ExamResult";
		db = this.databaseHelper.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		// Only the first row is read, and null is returned when the table is empty.
		if (cursor.moveToNext()) {
			examNewParams = new ExamNewParams();
			examNewParams.setClienttype(cursor.getInt(cursor.getColumnIndexOrThrow("clienttype")));
			examNewParams.setCoursenum(cursor.getString(cursor.getColumnIndexOrThrow("coursenum")));
			examNewParams.setPhase(cursor.getInt(cursor.getColumnIndexOrThrow("phase")));
			examNewParams.setBegintime(cursor.getLong(cursor.getColumnIndexOrThrow("begintime")));
			examNewParams.setEndtime(cursor.getLong(cursor.getColumnIndexOrThrow("endtime")));
			examNewParams.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("score")));
			examNewParams.setItemnums(cursor.getInt(cursor.getColumnIndexOrThrow("itemnums")));
			examNewParams.setIsqualified(cursor.getInt(cursor.getColumnIndexOrThrow("isqualified")));
			cursor.close();
		}else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return examNewParams;
	}
	/**
	 * 根据考试开始的时间删除记录
	 */
	public synchronized void deleteExamResultBystartTime(long begintime){
		// Every row with this begintime is removed, so two results sharing a start time are
		// deleted together.
		String deleteString = "delete from ExamResult where begintime = "+begintime;
		db.execSQL(deleteString);
	}
	/***********************************备份多考试端成绩********************************************/
}
