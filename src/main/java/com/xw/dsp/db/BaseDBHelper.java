/*
 * Defines the schema of a local SQLite database for syllabus, lesson-to-exam links, chapters,
 * questions, options, an error chapter list and error question ids, and gives subclasses a raw
 * select, a replacing insert and a where-clause builder. onCreate makes the tables; on any version
 * increase onUpgrade drops them and builds them again, discarding their rows. The constructor also
 * opens the database of the same name through AssetsDatabaseManager and makes sure the two error
 * tables exist there. select and insert are synchronized on the helper, so calls through one
 * instance run one at a time.
 */
package com.xw.dsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper {

	//数据库名称
	private static final String DBNAME="yxc2.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates the tables.
	 */
	private static final int VERSION=8;
	
	/*
	 * 用户表
	 */
	//表名
	protected static final String USER="userinfo";
	//表字段
	protected final String USER_COLUMNS="userid text,usertruename text ,userimg text ,token text";
	
	/*
	 * 大纲表
	 */
	//表名
	protected static final String SYLLABUS="syllabus";
	//表字段
	protected final String SYLLABUS_COLUMNS="_id integer primary key,lessonCode,level integer,childNum integer,pCode,classHours,sort integer,unique(lessonCode)";
	
	/*
	 * 考试数据更新知识点信息表
	 */
	//表名
	protected static final String EXAM_INFO="examInfo";
	//表字段
	protected final String EXAM_INFO_COLUMNS="version integer primary key,updateTime long";
	
	/*
	 * 课程字段与考试章节关联表
	 */
	//表名
	protected static final String LESSON_EXAM_LINK="lessonExamLink";
	//表字段
	protected final String LESSON_EXAM_LINK_COLUMNS="_id integer primary key,lessonCode,chapterId,vehicle,subject,unique(lessonCode)";
	
	/*
	 * 章节考题节点表
	 */
	//表名
	protected static final String EXAM_CHAPTER_LIST="chapterList";
	//表字段
	protected final String EXAM_CHAPTER_LIST_COLUMNS="_id integer primary key,chapterId,chapterName,subject,resNumber,unique(chapterId)";
	
	/*
	 * 锦囊表
	 */
	//表名
	protected static final String ERROR_CHAPTER_LIST="chapterErrorList";
	//表字段
	protected final String EROOR_CHAPTER_LIST_COLUMNS="_id integer primary key,chapterId,chapterName,subject,resNumber,unique(chapterId)";
	
	/*
	 * 锦囊表
	 */
	//表名
	protected static final String ERROR_QUESTION_ID="errorQuextionId";
	//表字段
	protected final String EROOR_QUESTION_ID_LIST_COLUMNS="_id integer primary key,chapterId,questionId,unique(questionId)";
	
	/*
	 * 试题表
	 */
	//表名
	protected static final String EXAM_QUESTIONS_LIST="questionList";
	//表字段
	protected final String EXAM_QUESTIONS_LIST_COLUMNS="_id integer primary key,questionId,chapterId,type,title,titleimg,analsis,score,unique(questionId)";

	/*
	 * 试题选项表
	 */
	//表名
	protected static final String EXAM_OPTIONS_LIST="optionList";
	//表字段
	protected final String EXAM_OPTIONS_LIST_COLUMNS="_id integer primary key,optionId,questionId,opt,content,contentimg,right,unique(optionId)";
	
	
	/**
	 * 数据库创建需要
	 * @param context
	 */
	public BaseDBHelper(Context context) {
		// The helper's own database opens only when first requested, but here the
		// AssetsDatabaseManager copy is fetched at once and both error-table statements run on
		// every construction; if not exists makes the repeats harmless.
		super(context, DBNAME, null, VERSION);
		//初始化资源数据库管理器
		AssetsDatabaseManager.initManager(context);
		// 获取管理对象
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		// 通过管理对象获取数据库
		SQLiteDatabase db1 = mg.getDatabase(DBNAME);
		db1.execSQL(getCreateTableSQL(ERROR_CHAPTER_LIST, EROOR_CHAPTER_LIST_COLUMNS));
		db1.execSQL(getCreateTableSQL(ERROR_QUESTION_ID, EROOR_QUESTION_ID_LIST_COLUMNS));
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Creates seven tables; USER and ERROR_QUESTION_ID are not among them.
    	db.execSQL(getCreateTableSQL(EXAM_INFO, EXAM_INFO_COLUMNS));
    	db.execSQL(getCreateTableSQL(EXAM_CHAPTER_LIST, EXAM_CHAPTER_LIST_COLUMNS));
    	db.execSQL(getCreateTableSQL(ERROR_CHAPTER_LIST, EROOR_CHAPTER_LIST_COLUMNS));
    	db.execSQL(getCreateTableSQL(EXAM_QUESTIONS_LIST, EXAM_QUESTIONS_LIST_COLUMNS));
    	db.execSQL(getCreateTableSQL(EXAM_OPTIONS_LIST, EXAM_OPTIONS_LIST_COLUMNS));
    	db.execSQL(getCreateTableSQL(LESSON_EXAM_LINK, LESSON_EXAM_LINK_COLUMNS));
    	db.execSQL(getCreateTableSQL(SYLLABUS, SYLLABUS_COLUMNS));
    }

	private String getCreateTableSQL(String tableName, String tableColumns){
		return "create table if not exists " + tableName + "(" + tableColumns +")";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if (newVersion > oldVersion) {
    		// Also drops USER, which onCreate does not recreate; ERROR_QUESTION_ID is not dropped.
    		db.execSQL(getDropTableSQL(USER));
    		db.execSQL(getDropTableSQL(EXAM_INFO));
        	db.execSQL(getDropTableSQL(EXAM_CHAPTER_LIST));
        	db.execSQL(getDropTableSQL(ERROR_CHAPTER_LIST));
        	db.execSQL(getDropTableSQL(EXAM_QUESTIONS_LIST));
        	db.execSQL(getDropTableSQL(EXAM_OPTIONS_LIST));
        	db.execSQL(getDropTableSQL(LESSON_EXAM_LINK));
        	db.execSQL(getDropTableSQL(SYLLABUS));
        	onCreate(db);
		}
    }
    
    private String getDropTableSQL(String tableName){
    	return "drop table if exists " + tableName;
    }

	/**
	 * Builds select * text with the where and order by strings pasted in as given, and returns an
	 * open cursor that the caller must close.
	 */
	protected synchronized Cursor select(String tableName, String selectStr, String orderby){
		//select * from table where ... order by ...
		StringBuffer sb = new StringBuffer();
		sb.append("select * from " + tableName);
		if (selectStr != null) {
			sb.append(" where " + selectStr);
		}
		if (orderby != null) {
			sb.append(" order by " + orderby);
		}
		SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.rawQuery(sb.toString(), null);
		return cursor;
	}

	protected synchronized boolean insert(String tableName, ContentValues cv){
		SQLiteDatabase db = getWritableDatabase();
		// CONFLICT_REPLACE deletes any row sharing a unique value, such as lessonCode or
		// questionId, before inserting the new one; -1 means the insert failed.
		long ret = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		return (ret == -1)?false:true;
	}
	
	/**
	 * Joins key = value pairs with and, returns null when the arrays differ in length, and skips
	 * null values. For example, keys {chapterId, subject} with values {"a'b", 1} give chapterId =
	 * 'a''b' and subject = 1; if every value is null the result is an empty string.
	 */
	protected String getSelectStr(String[] keys, Object[] values){
		if (keys.length != values.length) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		boolean hasPre = false;
		for (int i = 0; i < keys.length; i++) {
			if (values[i] == null) {
				continue;
			}
			if (hasPre){
				sb.append(" and ");
			}
			sb.append(keys[i] + " = ");
			if (values[i] instanceof String) {
				// 转义单引号，防止拼接出错
				sb.append("'" + values[i].toString().replace("'", "''") + "'");
			}else{
				sb.append(values[i].toString());
			}
			
			hasPre = true;
		}
		return sb.toString();
	}
}
