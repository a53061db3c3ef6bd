/*
 * Reads and writes the three cache tables of UploadFailDBHelper: plain study-time records,
 * recorded-lesson records that also carry fid and sid, and pairs of picture paths. Callers share
 * one instance from getSingleton. Every method is synchronized on that instance and reassigns the
 * shared db field, so calls run one at a time. Records are added when a submit fails, read back
 * for retry, updated, then deleted. Inserts replace any row with the same starttime.
 */
package com.xw.dsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xw.dsp.entity.MyFile;
import com.xw.dsp.entity.Pics;
import com.xw.dsp.entity.PictureCache;
import com.xw.dsp.entity.VideoClassrecInfo;
import com.xw.dsp.module.ClassrecInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应UpLoadFailDBHelper
 */

public class UploadFailDBImpl {
    /**
     * Every method reassigns this before use, so no call depends on the value left by another.
     */
    private SQLiteDatabase db;
    private UploadFailDBHelper uploadFailDBHelper;
    private Cursor cursor;

    // 二次检查锁
    private volatile static UploadFailDBImpl uploadFailDBImpl;

    /**
     * Double-checked locking. The volatile read skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance. Only the first caller's context is kept.
     */
    public static UploadFailDBImpl getSingleton(Context context) {
        if (uploadFailDBImpl == null) {
            synchronized (UploadFailDBImpl.class) {
                if (uploadFailDBImpl == null) {
                    uploadFailDBImpl = new UploadFailDBImpl(context);
                }
            }
        }
        return uploadFailDBImpl;
    }

    public UploadFailDBImpl(Context context) {
        uploadFailDBHelper = new UploadFailDBHelper(context);
    }

    public UploadFailDBHelper getDatabaseHelper() {
        return uploadFailDBHelper;
    }

    /**
     * With CONFLICT_REPLACE the unique starttime turns a repeat insert into a replacement. Adding
     * starttime "A" twice leaves one row holding the later endtime and duration. The call returns
     * the row id, or -1 on error, so only ids above 0 are logged as success.
     */
    public synchronized void addClassrec(ClassrecInfo classrecInfos) {
        db = uploadFailDBHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("stunum", classrecInfos.getStunum());
        value.put("subjcode", classrecInfos.getSubjcode());
        value.put("starttime", classrecInfos.getStarttime());
        value.put("endtime", classrecInfos.getEndtime());
        value.put("duration", classrecInfos.getDuration());


        if (db.insertWithOnConflict(uploadFailDBHelper.CLASSRES_UPLOAD, null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
            Log.i("hyw", "插入表成功");
        } else {
            Log.i("hyw", "插入表失败");
        }
    }

    /**
     * The row is matched by starttime, which is unique, so at most one record changes. No match
     * changes nothing and raises no error.
     */
    public synchronized void updateClassrec(String starttime, String endtime, int duration) {
        String sql = "update " + uploadFailDBHelper.CLASSRES_UPLOAD + " set endtime = ?,duration = ? where starttime = ?";
        db = uploadFailDBHelper.getReadableDatabase();
        db.execSQL(sql, new Object[]{endtime, duration, starttime});
    }

    public synchronized void updateClassrec(String starttime, String endtime) {
        String sql = "update " + uploadFailDBHelper.CLASSRES_UPLOAD + " set endtime = ? where starttime = ?";
        db = uploadFailDBHelper.getReadableDatabase();
        db.execSQL(sql, new Object[]{endtime, starttime});
    }

    /**
     * Builds a new list from every row. An empty table yields an empty list, never null.
     */
    public synchronized List<ClassrecInfo> selectClassrec() {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "select * from " + uploadFailDBHelper.CLASSRES_UPLOAD;
        List<ClassrecInfo> classrecList = new ArrayList<>();
        cursor = null;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ClassrecInfo classrecInfos = new ClassrecInfo();
            classrecInfos.setStunum(cursor.getString(cursor.getColumnIndexOrThrow("stunum")));
            classrecInfos.setSubjcode(cursor.getString(cursor.getColumnIndexOrThrow("subjcode")));
            classrecInfos.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow("starttime")));
            classrecInfos.setEndtime(cursor.getString(cursor.getColumnIndexOrThrow("endtime")));
            classrecInfos.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
            classrecList.add(classrecInfos);
            Log.d("hyw", "classrecInfos:" + classrecInfos.toString());
        }
        cursor.close();
        return classrecList;
    }

    /**
     * The loop breaks after the first row, so the result is whichever row the unordered query
     * returns first, or null when the table is empty.
     */
    public synchronized ClassrecInfo getOneClassrec() {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "select * from " + uploadFailDBHelper.CLASSRES_UPLOAD;
        ClassrecInfo classrecInfos = null;
        cursor = null;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            classrecInfos = new ClassrecInfo();
            classrecInfos.setStunum(cursor.getString(cursor.getColumnIndexOrThrow("stunum")));
            classrecInfos.setSubjcode(cursor.getString(cursor.getColumnIndexOrThrow("subjcode")));
            classrecInfos.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow("starttime")));
            classrecInfos.setEndtime(cursor.getString(cursor.getColumnIndexOrThrow("endtime")));
            classrecInfos.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
            break;
        }
        cursor.close();
        return classrecInfos;
    }

    /**
     * Removes every row with this endtime, including several at once. The handle is then closed,
     * and the next getWritableDatabase call opens it again.
     */
    public synchronized void deleteDatasByEndTime(String endtime) {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "delete from " + uploadFailDBHelper.CLASSRES_UPLOAD + " where endtime = ?";
        db.execSQL(sql, new Object[]{endtime});
        db.close();
    }

    public synchronized void deleteDatas() {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "delete from " + uploadFailDBHelper.CLASSRES_UPLOAD;
        db.execSQL(sql);
        db.close();
    }

    //添加录播数据
    public synchronized void addClassClassrec(VideoClassrecInfo classrecInfos) {
        db = uploadFailDBHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("stunum", classrecInfos.getStunum());
        value.put("subjcode", classrecInfos.getSubjcode());
        value.put("starttime", classrecInfos.getStarttime());
        value.put("endtime", classrecInfos.getEndtime());
        value.put("duration", classrecInfos.getDuration());
        // pics must hold at least two entries. Element 0 gives fid and element 1 gives sid. A
        // shorter list throws before anything is written.
        value.put("fid", classrecInfos.getPics().get(0).getFile().getId());
        value.put("sid", classrecInfos.getPics().get(1).getFile().getId());


        if (db.insertWithOnConflict(uploadFailDBHelper.VIDEO_CLASSRES_UPLOAD, null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
            Log.i("messon", "插入表成功");
        } else {
            Log.i("messon", "插入表失败");
        }
    }

    //添加无图片id的
    public synchronized void addVClassrecNoId(VideoClassrecInfo classrecInfos) {
        db = uploadFailDBHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("stunum", classrecInfos.getStunum());
        value.put("subjcode", classrecInfos.getSubjcode());
        value.put("starttime", classrecInfos.getStarttime());
        value.put("endtime", classrecInfos.getEndtime());
        value.put("duration", classrecInfos.getDuration());
        // Both ids are stored as 0. updateVideoClassrec can later set them for the row with the
        // same subjcode and starttime.
        value.put("fid", 0);
        value.put("sid", 0);

        if (db.insertWithOnConflict(uploadFailDBHelper.VIDEO_CLASSRES_UPLOAD, null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
            Log.i("messon", "没有图片id插入表成功");
        } else {
            Log.i("messon", "没有图片id插入表失败");
        }
    }


    //查询录播数据
    public synchronized List<VideoClassrecInfo> selectVideoClassrec() {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "select * from " + uploadFailDBHelper.VIDEO_CLASSRES_UPLOAD;
        List<VideoClassrecInfo> classrecList = new ArrayList<>();
        VideoClassrecInfo classrecInfos;
        List<Pics> pics;
        cursor = null;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            pics = new ArrayList<>();
            classrecInfos = new VideoClassrecInfo();
            classrecInfos.setStunum(cursor.getString(cursor.getColumnIndexOrThrow("stunum")));
            classrecInfos.setSubjcode(cursor.getString(cursor.getColumnIndexOrThrow("subjcode")));
            classrecInfos.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow("starttime")));
            classrecInfos.setEndtime(cursor.getString(cursor.getColumnIndexOrThrow("endtime")));
            classrecInfos.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
            // Rebuilds the pair in the order addClassClassrec reads it, fid first and sid second.
            // Rows stored by addVClassrecNoId come back with MyFile ids of 0.
            pics.add(new Pics(new MyFile(cursor.getInt(cursor.getColumnIndexOrThrow("fid"))), 0));
            pics.add(new Pics(new MyFile(cursor.getInt(cursor.getColumnIndexOrThrow("sid"))), 1));
            classrecInfos.setPics(pics);
            classrecList.add(classrecInfos);
        }
        cursor.close();
        return classrecList;
    }


    //删除录播数据
    public synchronized void deleteVideoClassrec() {
        db = uploadFailDBHelper.getWritableDatabase();
        String sql = "delete from " + uploadFailDBHelper.VIDEO_CLASSRES_UPLOAD;
        // Deletes every recorded-lesson row. Unlike deleteDatas, the handle stays open.
        db.execSQL(sql);
        Log.i("deleteVideoClassrec", "删除成功");
    }

    //添加图片cache到数据库
    public synchronized void addPicUpload(PictureCache pic) {
        db = uploadFailDBHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("subjcode", pic.getSubjcode());
        value.put("starttime", pic.getStarttime());
        value.put("firstPath", pic.getFirstPath());
        value.put("secPath", pic.getSecPath());

        // As in addClassrec, an existing row with the same starttime is replaced.
        if (db.insertWithOnConflict(uploadFailDBHelper.PICTURE_UPLOAD, null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
            Log.i("messon", "插入图片表成功");
        } else {
            Log.i("messon", "插入图片表失败");
        }
    }

    //查询图片缓存
    public synchronized List<PictureCache> selectPicCache() {
        db = uploadFailDBHelper.getReadableDatabase();
        String sql = "select * from " + uploadFailDBHelper.PICTURE_UPLOAD;
        List<PictureCache> list = new ArrayList<PictureCache>();
        cursor = null;
        PictureCache pictureCache;
        cursor = db.rawQuery(sql, null);
        // Each row becomes one PictureCache. An empty table gives an empty list.
        while (cursor.moveToNext()) {
            pictureCache = new PictureCache();
            pictureCache.setSubjcode(cursor.getString(cursor.getColumnIndexOrThrow("subjcode")));
            pictureCache.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow("starttime")));
            pictureCache.setFirstPath(cursor.getString(cursor.getColumnIndexOrThrow("firstPath")));
            pictureCache.setSecPath(cursor.getString(cursor.getColumnIndexOrThrow("secPath")));
            list.add(pictureCache);
        }
        cursor.close();
        return list;
    }

    //删除表中一条记录
    public synchronized void deleteOnePic(PictureCache pictureCache) {
        db = uploadFailDBHelper.getWritableDatabase();

        // A row is removed only when all four columns equal the given values. In SQL, "= ?" bound
        // to null never matches, so an entry holding a null field is not deleted.
        String sql = "delete from " + uploadFailDBHelper.PICTURE_UPLOAD + " where " +
                "subjcode = ? and " +
                "starttime = ? and " +
                "firstPath = ? and " +
                "secPath = ?";

        db.execSQL(sql, new Object[]{pictureCache.getSubjcode(), pictureCache.getStarttime(),
                pictureCache.getFirstPath(), pictureCache.getSecPath()});
        Log.i("deleteOnePic", "删除一条图片信息" + sql);
    }


    //更新录播表数据
    public synchronized void updateVideoClassrec(String subjcode, String starttime, int fid, int sid) {
        db = uploadFailDBHelper.getWritableDatabase();
        // fid and sid are ints joined into the text. For example, 12 and 34 give "set fid = 12 ,
        // sid = 34 where subjcode = ? and starttime = ?". Both subjcode and starttime must match.
        String sql = "update " + uploadFailDBHelper.VIDEO_CLASSRES_UPLOAD + " set fid = " + fid + " , sid = " + sid + " where subjcode = ? and starttime = ?";
        db.execSQL(sql, new Object[]{subjcode, starttime});
        Log.i("updateVideoClassrec", "更改视频学时数据" + sql);
    }


    public synchronized void updatePrimaryValue() {
        db = uploadFailDBHelper.getWritableDatabase();
        // Sets the seq value that sqlite_sequence keeps for classres_upload to 0. If no row has
        // that name, nothing changes.
        String sql = "update sqlite_sequence SET seq = 0 where name = ?;";
        db.execSQL(sql, new Object[]{UploadFailDBHelper.CLASSRES_UPLOAD});
    }

    /**
     * 判断是否表存在
     *
     * @param tableName 表名
     */
    public synchronized boolean tableIsExist(String tableName) {
        // A null name returns false without a query. This method uses a local handle and cursor,
        // not the shared fields. A count above 0 means the table exists, and any exception is
        // swallowed and reported as false.
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            SQLiteDatabase db = uploadFailDBHelper.getWritableDatabase();
            //查询数据的中是否存在该表
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName});

            try {
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return result;
    }


    // 返回表中的条数
    public synchronized int getCacheCount() {
        db = uploadFailDBHelper.getReadableDatabase();
        String sql = "select count(*) from " + uploadFailDBHelper.CLASSRES_UPLOAD;
        // count(*) always returns exactly one row, even for an empty table, so moveToFirst
        // succeeds and column 0 holds the count.
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int length = c.getInt(0);
        c.close();
        return length;
    }

    //返回表中的条数
    public synchronized int getCacheCount(String tableName) {
        db = uploadFailDBHelper.getReadableDatabase();
        // Works like the version above for any table name, which is joined into the SQL as given.
        // The log shows the cursor's row count, then the table count: "1--3" for three cached
        // rows.
        String sql = "select count(*) from " + tableName;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int length = c.getInt(0);
        Log.i("length", c.getCount() + "--" + length);
        c.close();
        return length;
    }

}
