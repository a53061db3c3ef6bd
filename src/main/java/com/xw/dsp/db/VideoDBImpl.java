/*
 * Stores and reads two SQLite tables through one shared VideoDBHelper. The versionLesson table
 * holds outline rows built from VideoOutlineData, and video_table holds cached-video rows built
 * from TreeVideoModel. Every public method except the constructor and getSingleton is synchronized
 * on the instance, so calls made through the singleton run one at a time. This matters because
 * most of these methods reassign the shared db and cursor fields. Outline rows can be cleared with
 * deleteVersionLesson, reloaded in bulk with saveVersionLesson, and read per parent with getLevel.
 * Cached videos are added one at a time with addCacheVideo, then listed, counted and deleted by
 * vid.
 */
package com.xw.dsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.util.XLog;
import com.xw.dsp.entity.VideoOutlineData;
import com.xw.dsp.treelistview.info.TreeVideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoDBImpl {

	/**
	 * Declared volatile so that a thread which reads a non-null reference in the unsynchronized
	 * first check also sees the fully constructed object.
	 */
	private static volatile VideoDBImpl videoDBImpl = null;
	private VideoDBHelper videoDBHelper;
	/**
	 * Each method fetches the database again before using this field, so db and cursor carry no
	 * state that a later call relies on.
	 */
	private SQLiteDatabase db;
	private Cursor cursor;

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two threads that both passed the first check from building two instances.
	 * Only the first caller's context is used, and later context arguments are ignored.
	 */
	public static VideoDBImpl getSingleton(Context context) {
		if(videoDBImpl == null) {
			synchronized (VideoDBImpl.class) {
				if(videoDBImpl == null) {
					videoDBImpl = new VideoDBImpl(context);
				}
			}
		}
		return videoDBImpl;
	}

	/**
	 * Public, so code can also build separate instances outside the singleton, each with its own
	 * helper and its own lock.
	 */
	public VideoDBImpl(Context context) {
		videoDBHelper = new VideoDBHelper(context);
	}

	/**
	 * 清空表数据
	 */
	public synchronized void deleteVersionLesson() {
		// Any failure, including failing to open the database, is logged and swallowed, so the
		// caller cannot tell whether the table was emptied.
		try {
			db = videoDBHelper.getWritableDatabase();
			String sql = "delete from versionLesson";
			db.execSQL(sql);
			XLog.e("VideoDBHelper", "sqlite视频大纲信息删除成功");
		} catch (Exception e) {
			XLog.e("VideoDBHelper", "sqlite视频大纲信息删除异常" + e.getMessage());
		}
	}

	/**
	 * Inserts the whole list in one transaction. It returns 1 when the method finishes normally,
	 * or -1 when an exception occurs, in which case nothing from this call is kept. The return
	 * value does not reflect how many rows were inserted; that count is only logged. A null or
	 * empty list still opens and commits an empty transaction and returns 1.
	 */
	public synchronized long saveVersionLesson(List<VideoOutlineData> info) {
		int count = 0;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				if (info != null && info.size() >= 1) {
					XLog.e("VideoDBImpl", "sqlite新增视频大纲信息数量：" + info.size());
					long start = System.currentTimeMillis();
					for (VideoOutlineData videoDB : info) {
						// 使用ContentValues封装待添加的数据
						ContentValues cv = new ContentValues();
						cv.put("articles", videoDB.getArticles());
						cv.put("parentid", videoDB.getParentid());
						cv.put("cataname", videoDB.getCataname());
						cv.put("catatree", videoDB.getCatatree());
						cv.put("cataid", videoDB.getCataid());
						// With CONFLICT_REPLACE, an existing row that clashes with a unique or
						// primary key is deleted and this row is inserted. Only a positive row id
						// is counted, so three items that all insert log a count of 3 while the
						// method still returns 1.
						long temp = db.insertWithOnConflict("versionLesson", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
						if (temp > 0) {
							count++;
						}
					}
					long end = System.currentTimeMillis();
					XLog.e("VideoDBImpl", "sqlite新增视频大纲信息数量：" + count + ",耗时：" + (end - start) + "毫秒");
				}
				// Reached only if the loop finished without throwing. Without this mark,
				// endTransaction in the finally block rolls back every insert made by this call.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return 1;
		} catch (Exception e) {
			XLog.e("VideoDBImpl", "sqlite新增教学大纲信息异常" + e.getMessage());
			return -1;
		}
	}

	/**
	 * 插入一条数据
	 */
	public synchronized void saveSPLesson(VideoOutlineData info) {
		db = videoDBHelper.getReadableDatabase();

		// 使用ContentValues封装待添加的数据
		ContentValues cv = new ContentValues();
		cv.put("articles", info.getArticles());
		cv.put("parentid", info.getParentid());
		cv.put("cataname", info.getCataname());
		cv.put("catatree", info.getCatatree());
		cv.put("cataid", info.getCataid());
		// Same replace-on-conflict insert as the bulk save, but outside a transaction, and the
		// result is only logged, so the caller cannot learn whether it succeeded.
		long temp = db.insertWithOnConflict("versionLesson", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (temp > 0) {
			Log.i("VideoDBImpl", "插入表成功");
		} else {
			Log.i("VideoDBImpl", "插入表失败");
		}
	}

	/**
	 * 查询一级目录数据
	 */
	public synchronized String[] getFirstLevel() {
		db = videoDBHelper.getReadableDatabase();
		// 查询语句，返回一个游标
		String sql = "select * from versionLesson where parentid = '1'";
		// The cursor field is reset so that the finally block closes only a cursor opened by this
		// call.
		cursor = null;
		try {
			String[] in = null;
			cursor = db.rawQuery(sql, null);
			int i = 0;
			while (cursor.moveToNext()) {
				in[i] = cursor.getString(cursor.getColumnIndexOrThrow("content_code"));
				i++;
			}
			return in;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询指定父节点下的目录数据
	 */
	public synchronized List<VideoOutlineData> getLevel(String cid) {
		// Returns the direct children of parent cid as a new list. The list is empty when nothing
		// matches, and the method returns null if the query or reading a column throws.
		List<VideoOutlineData> info = new ArrayList<VideoOutlineData>();
		db = videoDBHelper.getReadableDatabase();
		// 查询语句，返回一个游标
		String sql = "select * from versionLesson where parentid = ?";
		cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(cid) });
			while (cursor.moveToNext()) {
				String articles = cursor.getString(cursor.getColumnIndexOrThrow("articles"));
				String cataname = cursor.getString(cursor.getColumnIndexOrThrow("cataname"));
				String catatree = cursor.getString(cursor.getColumnIndexOrThrow("catatree"));
				String cataid = cursor.getString(cursor.getColumnIndexOrThrow("cataid"));
				// parentid is set from cid instead of being read from the row, because every row
				// returned matched parentid = cid. The arguments are positional strings in the
				// constructor's order: articles, parentid, cataname, catatree, cataid.
				VideoOutlineData versionSetModel = new VideoOutlineData(articles, cid, cataname, catatree, cataid);
				info.add(versionSetModel);
			}
			return info;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 插入一条数据
	 */
	public synchronized void addCacheVideo(TreeVideoModel treeVdeoModel) {

		db = videoDBHelper.getWritableDatabase();

		// Removes any row with the same vid first, so re-adding a cached video replaces its row
		// instead of adding a second one. deleteCache locks the same instance, and Java monitors
		// are reentrant, so this nested call does not block.
		deleteCache(treeVdeoModel.getVid());

		Log.i("addCacheVideo", treeVdeoModel.toString());

		// 使用ContentValues封装待添加的数据
		ContentValues cv = new ContentValues();
		// percent and isDownload are not written. A new or re-added row therefore gets the table's
		// defaults for them, which means re-adding a video resets its progress values.
		cv.put("vid", treeVdeoModel.getVid());
		cv.put("firstImage", treeVdeoModel.getFirstImage());
		cv.put("title", treeVdeoModel.getTitle());
		cv.put("duration", treeVdeoModel.getDuration());
		cv.put("bitrate", treeVdeoModel.getBitrate());
		cv.put("subject_Classes", treeVdeoModel.getSubjectClasses());

		long temp = db.insertWithOnConflict("video_table", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (temp > 0) {
			Log.i("messon", "插入表成功");
		} else {
			Log.i("messon", "插入表失败");
		}
	}

	/**
	 * 获取缓存视频列表
	 */
	public synchronized List<TreeVideoModel> getCacheVideoList(String subCode) {
		// Returns the cached videos whose subject_Classes equals subCode, the same value that
		// addCacheVideo stores from getSubjectClasses. The list is empty when none match, and
		// exceptions from the query are not caught here.
		List<TreeVideoModel> result = new ArrayList<>();
		db = videoDBHelper.getWritableDatabase();
		String sql = "select * from video_table where subject_Classes = ? order by title";
		// Results are ordered by title in text order. The cursor is a local here and is closed
		// after reading.
		Cursor cursor = db.rawQuery(sql, new String[] { subCode });
		while (cursor.moveToNext()) {
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			String firstImage = cursor.getString(cursor.getColumnIndex("firstImage"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
			String subjectClasses = cursor.getString(cursor.getColumnIndex("subject_Classes"));
			int percent = cursor.getInt(cursor.getColumnIndex("percent"));
			int isDownload = cursor.getInt(cursor.getColumnIndex("isDownload"));
			TreeVideoModel treevideoModel = new TreeVideoModel(vid, firstImage, title, duration, bitrate, subjectClasses, percent, isDownload);
			result.add(treevideoModel);
		}
		cursor.close();
		return result;
	}

	/**
	 * 获取缓存的视频列表
	 */
	public synchronized List<TreeVideoModel> getCacheVideoList() {
		// Uses the same row-to-model mapping as the filtered overload, but over the whole table.
		List<TreeVideoModel> result = new ArrayList<>();
		db = videoDBHelper.getWritableDatabase();
		String sql = "select * from video_table order by title";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			String firstImage = cursor.getString(cursor.getColumnIndex("firstImage"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
			String subjectClasses = cursor.getString(cursor.getColumnIndex("subject_Classes"));
			int percent = cursor.getInt(cursor.getColumnIndex("percent"));
			int isDownload = cursor.getInt(cursor.getColumnIndex("isDownload"));
			TreeVideoModel treevideoModel = new TreeVideoModel(vid, firstImage, title, duration, bitrate, subjectClasses, percent, isDownload);
			result.add(treevideoModel);
		}
		cursor.close();
		return result;
	}

	/**
	 * 删除一条数据
	 */
	public synchronized void deleteCache(String vid) {
		// The vid is passed as a bound argument. Deleting a vid that has no row changes nothing
		// and raises no error.
		db = videoDBHelper.getWritableDatabase();
		String sql = "delete from video_table where vid = ?";

		db.execSQL(sql, new String[] { vid });
	}

	/**
	 * 判断相应数据表是否存在
	 */
	public synchronized boolean tableIsExist(String tableName) {
		boolean result = false;
		// A null name returns false before any database is opened.
		if (tableName == null) {
			return false;
		}
		// Any exception is swallowed and reported as false, so false can mean either that the
		// table is missing or that the check failed. The db and cursor here are locals and leave
		// the shared fields untouched.
		try {
			SQLiteDatabase db = videoDBHelper.getWritableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName });
			// count(*) yields one row: a value of 1 means the table exists and gives true, while 0
			// gives false.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 查询缓存数据库的记录条数
	 */
	public synchronized int getCacheCount() {
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		db = videoDBHelper.getReadableDatabase();

		String sql = "select count(*) from video_table";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int length = c.getInt(0);
		c.close();
		return length;
	}

	/**
	 * 查询表里面的记录条数
	 */
	public synchronized int getTableCount(String tableName) {
		// An unknown table name makes rawQuery throw a SQLite exception, which is not caught here.
		db = videoDBHelper.getReadableDatabase();
		String sql = "select count(*) from " + tableName;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int length = c.getInt(0);
		c.close();
		return length;
	}

	/**
	 * 查询缓存数据库指定subjectCode的记录条数
	 */
	public synchronized int getSubCacheCount(String subjectCode) {
		// Counts the same rows that getCacheVideoList(subjectCode) would return.
		db = videoDBHelper.getReadableDatabase();
		String sql = "select count(*) from video_table where subject_Classes = ?";
		Cursor c = db.rawQuery(sql, new String[] {subjectCode});
		c.moveToFirst();
		int length = c.getInt(0);
		c.close();
		return length;
	}
}
