/*
 * Stores and loads exam topics in a SQLite database reached through one shared connection, which a
 * reference count opens and closes. Voice topics live in one table per voice type, and image-text
 * topics live in a single table. In that table, list fields are flattened into
 * underscore-terminated strings and answer items are Java-serialized into a blob. The scan helpers
 * rebuild entities from cursors, and the mock-exam methods draw random subsets from the scanned
 * rows. initialize must run once before getInstance, and the data methods pair each openDatabase
 * with a closeDatabase around their work.
 */
package com.zalvino.student.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.ImageTextTopic;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.TopicClass;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class DBManager {

    /**
     * Voice tables are named by appending the voice type to this prefix; for example, voice type 2
     * gives voice_topic_table_2.
     */
    private static final String VOICE_TOPIC_TABLE_NAME_PREFIX = "voice_topic_table_";

    /**
     * Created once by initialize and returned by getInstance for the rest of the process.
     */
    private static DBManager instance;

    /**
     * Created in initialize from the context passed to the first call; openDatabase uses it to
     * obtain the writable connection.
     */
    private static DBHelper mDatabaseHelper;

    /**
     * Shared connection handed out by openDatabase; once closeDatabase brings the counter back to
     * zero it refers to a closed database until the next first open.
     */
    private SQLiteDatabase db;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the connection stays open
     * while this is above zero.
     */
    private int mOpenCounter;

    /**
     * Only the first call creates the singleton and helper; later calls ignore their context.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DBManager();
            mDatabaseHelper = new DBHelper(context);
        }
    }


    /**
     * Throws IllegalStateException until initialize has run.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DBManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }


    /**
     * Only the call that takes the counter from 0 to 1 fetches a writable database; nested calls
     * reuse it. For example, deleteTable first calls tableIsExist, which goes 0→1→0 and closes the
     * connection, then opens again (0→1), which fetches a fresh connection.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            db = mDatabaseHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Each call must match an earlier openDatabase; the connection is closed only when the last
     * holder releases it.
     */
    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            db.close();
        }
    }


    /**
     * 创建语音题题目表
     *
     * @param voiceType 语音类型
     */
    public void createTableForVoiceTopic(int voiceType) {
        // The return value is ignored because openDatabase also stores the connection in db.
        openDatabase();
        StringBuffer sBuffer;
        sBuffer = new StringBuffer();
        // The name is bracket-quoted because it is built from the prefix and number. IF NOT EXISTS
        // makes repeat calls for the same voice type do nothing.
        sBuffer.append("CREATE TABLE if not exists [" + VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType + "] (");
        // _id is the autoincrement row key; the topic's own id goes into the separate text column.
        sBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sBuffer.append("[id] TEXT,");
        sBuffer.append("[title] TEXT,");
        sBuffer.append("[voice_url] TEXT,");
        sBuffer.append("[content] TEXT,");
        sBuffer.append("[language_type] INTEGER,");
        sBuffer.append("[voice_type] INTEGER)");
        db.execSQL(sBuffer.toString());

        closeDatabase();

    }

    /**
     * The existence check opens and closes the connection itself, so the drop runs under a second
     * open/close pair.
     */
    public void deleteTable(int voiceType) {
        String tableName = VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType;
        if (tableIsExist(tableName)) {
            openDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            closeDatabase();
        }
    }


    /**
     * 添加语音题
     * 有则覆盖
     */
    public int addVoiceTopic(int voiceType, List<VoiceTopic> voiceTopicList) {
        int result = 0;
        try {
            // Any exception below, including a rethrown compile failure, reaches the outer catch,
            // is logged, and turns the result into -1.
            openDatabase();

            String sql = "REPLACE INTO " + VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType + "(id,title,voice_url,content,language_type,voice_type)values(?,?,?,?,?,?)";
            SQLiteStatement statement;
            try {
                // If compiling fails (for example, because the table for this voice type was never
                // created), the open count is released here before rethrowing. The finally block
                // below only covers failures after the statement exists.
                statement = db.compileStatement(sql);
            } catch (RuntimeException e) {
                closeDatabase();
                throw e;
            }
            try {
                // All rows go in one transaction, so one failing row makes endTransaction roll
                // back the whole list.
                db.beginTransaction();
                // The compiled statement is reused for every row; each bind overwrites the
                // previous row's values before execute.
                for (VoiceTopic voiceTopic : voiceTopicList) {
                    // A null string field makes bindString throw IllegalArgumentException, which
                    // aborts the batch and returns -1.
                    statement.bindString(1, voiceTopic.id);
                    statement.bindString(2, voiceTopic.title);
                    statement.bindString(3, voiceTopic.voiceUrl);
                    statement.bindString(4, voiceTopic.content);
                    // A missing language type is stored as -1.
                    statement.bindLong(5, voiceTopic.languageType == null ? -1 : voiceTopic.languageType.value);
                    statement.bindLong(6, voiceTopic.type);
                    statement.execute();
                }
                // Without this mark, endTransaction in the finally block rolls everything back.
                db.setTransactionSuccessful();
            } finally {
                // The transaction ends before the statement is closed and the connection count is
                // released.
                db.endTransaction();
                statement.close();
                closeDatabase();
            }
        } catch (Exception e) {
            Timber.e("DBManager::addVoiceTopic::%s", e.getMessage());
            result = -1;
        }

        // 0 means every topic was written; -1 means the batch failed and nothing was committed.
        return result;
    }


    /**
     * 获取所有语音题
     */
    public List<VoiceTopic> getAllVoiceTopic(int voiceType) {
        // The voice table for this type must already exist, so createTableForVoiceTopic has to
        // have run first for it.
        openDatabase();
        Cursor cursor = db.rawQuery("select * from " + VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType, null);
        // The cursor is fully scanned before it is closed, and the connection stays open until
        // after that.
        List<VoiceTopic> voiceTopicList = scanVoiceTopicCursor(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        closeDatabase();
        return voiceTopicList;
    }

    /**
     * Columns are looked up by name, so the order of columns in select * does not matter.
     * language_type is turned back into an enum with LanguageType.valueOf.
     */
    private List<VoiceTopic> scanVoiceTopicCursor(Cursor cursor) {

        List<VoiceTopic> resultImageTextTopic = new ArrayList<>();
        if (cursor != null) {
            // The cursor starts before the first row, so moveToNext visits every row; an empty
            // result gives an empty list.
            while (cursor.moveToNext()) {

                VoiceTopic voiceTopic = new VoiceTopic();
                voiceTopic.id = cursor.getString(cursor.getColumnIndex("id"));
                voiceTopic.title = cursor.getString(cursor.getColumnIndex("title"));
                voiceTopic.voiceUrl = cursor.getString(cursor.getColumnIndex("voice_url"));
                voiceTopic.content = cursor.getString(cursor.getColumnIndex("content"));
                voiceTopic.type = cursor.getInt(cursor.getColumnIndex("voice_type"));
                voiceTopic.languageType = VoiceTopic.LanguageType.valueOf(cursor.getInt(cursor.getColumnIndex("language_type")));

                resultImageTextTopic.add(voiceTopic);

            }
        }
        return resultImageTextTopic;
    }


    /**
     * 查询语音题目数量
     */
    public int listCountVoiceTopic(int voiceType) {
        // Returns 0 for a table that does not exist, without querying it.
        int result = 0;

        String tableName = VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType;
        if (tableIsExist(tableName)) {
            openDatabase();
            Cursor mCount = db.rawQuery("select count(*) from " + tableName, null);
            // count(*) always yields one row, so result takes that value whenever the table
            // exists.
            if (mCount.moveToFirst()) {
                result = mCount.getInt(0);
            }
            mCount.close();
            closeDatabase();
        }

        return result;
    }


    /**
     * Looks up a table entry with exactly this name in sqlite_master. Because the counter is
     * reference counted, it works both on its own and while a caller already holds the connection
     * open.
     */
    private boolean tableIsExist(String tableName) {
        boolean result = false;


        openDatabase();
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + tableName + "'";
        Cursor mCount = db.rawQuery(sql, null);
        if (mCount.moveToNext()) {
            int count = mCount.getInt(0);
            if (count > 0) {
                result = true;
            }

        }
        mCount.close();
        closeDatabase();

        return result;
    }

    /**
     * Builds the voice table name the same way as the other voice methods, so the answer matches
     * what they will query.
     */
    public boolean tableIsExist(int voiceType) {
        String tableName = VOICE_TOPIC_TABLE_NAME_PREFIX + voiceType;
        return tableIsExist(tableName);
    }




    /**
     * 添加图文题目
     * 有则覆盖
     */
    public int addImageTextTopic(List<ImageTextTopic> imageTextTopicList) {
        int result = 0;
        try {
            openDatabase();

            // REPLACE INTO overwrites the row whose unique id conflicts, so saving a topic again
            // replaces it.
            String sql = "REPLACE INTO image_text_topic_table(id,topic_id,topic_index,section,subject,topictype,topicclass,traintype,imageurl,title, content, topicsummary, resultitems,createtime, updatetime, countright, counterror)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Unlike the voice version, a compile failure here goes straight to the outer catch
            // and yields -1.
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                db.beginTransaction();

                for (ImageTextTopic imageTextTopic : imageTextTopicList) {
                    statement.bindString(1, imageTextTopic.id);
                    statement.bindLong(2, imageTextTopic.topicId);
                    statement.bindLong(3, imageTextTopic.index);

                    // A missing section is stored as -1.
                    statement.bindLong(4, imageTextTopic.section == null ? -1 : imageTextTopic.section.value);

                    // Each non-null subject value is written followed by "_". For example, values
                    // 1 and 4 give "1_4_", and a null or empty list gives "". The scan helper
                    // splits this string back apart.
                    String subjectStr = "";
                    ArrayList<Subject> subjects = imageTextTopic.subject;
                    if (subjects != null) {
                        for (Subject subject : subjects) {
                            if (subject != null) {
                                subjectStr = subjectStr + subject.value() + "_";
                            }
                        }
                    }
                    statement.bindString(5, subjectStr);
                    statement.bindLong(6, imageTextTopic.topicType == null ? -1 : imageTextTopic.topicType.value);

                    // Topic classes are flattened the same way, for example "2_" for a single
                    // class value 2.
                    String topicClassStr = "";
                    ArrayList<TopicClass> topicClasses = imageTextTopic.topicClass;
                    if (topicClasses != null) {
                        for (TopicClass topicClass : topicClasses) {
                            if (topicClass != null) {
                                topicClassStr = topicClassStr + topicClass.value + "_";
                            }
                        }
                    }
                    statement.bindString(7, topicClassStr);


                    // License codes are flattened like the other lists and read back with
                    // Integer.valueOf, so each code must be decimal integer text.
                    String trainTypeStr = "";
                    ArrayList<LicenseType> trainTypeList = imageTextTopic.trainType;
                    if (trainTypeList != null) {
                        for (LicenseType licenseType : trainTypeList) {
                            if (licenseType != null) {
                                trainTypeStr = trainTypeStr + licenseType.code + "_";
                            }
                        }
                    }
                    statement.bindString(8, trainTypeStr);


                    statement.bindString(9, imageTextTopic.imageUrl);
                    statement.bindString(10, imageTextTopic.title);
                    statement.bindString(11, imageTextTopic.content);
                    statement.bindString(12, imageTextTopic.topicSummary);

                    // The answer items are stored with Java object serialization. A
                    // non-serializable element makes writeObject throw, which fails the whole
                    // batch with -1.
                    ByteArrayOutputStream bais = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(bais);
                    oos.writeObject(imageTextTopic.resultItems);

                    // Flushing pushes the stream's buffered data into the byte array before
                    // toByteArray copies it.
                    oos.flush();
                    // A null resultItems still serializes, as a null reference, and is read back
                    // as null.
                    byte[] resultItems = bais.toByteArray();
                    statement.bindBlob(13, resultItems);
                    oos.close();
                    bais.close();


                    statement.bindString(14, imageTextTopic.createTime);
                    statement.bindString(15, imageTextTopic.updateTime);
                    statement.bindLong(16, imageTextTopic.countRight);
                    statement.bindLong(17, imageTextTopic.countError);

                    statement.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
                closeDatabase();
            }
        } catch (Exception e) {
            Timber.e("DBManager::addImageTextTopic::%s", e.getMessage());
            result = -1;
        }

        return result;
    }


    /**
     * 获取所有图文题目
     */
    public List<ImageTextTopic> getAllImageTextTopic() {
        // Returns every stored image-text topic with no filtering.
        openDatabase();
        Cursor cursor = db.rawQuery("select * from image_text_topic_table", null);
        List<ImageTextTopic> resultImageTextTopic = scanImageTextTopicCursor(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        closeDatabase();
        return resultImageTextTopic;

    }

    /**
     * 获取科一模拟考试题目
     */
    public List<ImageTextTopic> listMockExamTopicSubject1(LicenseType trainType, int judgeCount, int singleChoiceCount, int multipleChoiceCount) {
        // The start time is used only for the elapsed-time log at the end.
        long startTime = System.currentTimeMillis();

        openDatabase();
        // LIKE '%value%' is a substring match on the flattened strings, so the loops below recheck
        // train type against each topic's parsed list.
        Cursor cursor = db.rawQuery("select * from image_text_topic_table where traintype like '%" + trainType.code + "%' and subject like '%" + Subject.SUBJECT_1.value() + "%'", null);
        List<ImageTextTopic> allImageTextTopic = scanImageTextTopicCursor(cursor);
        cursor.close();
        closeDatabase();

        List<ImageTextTopic> resultImageTextTopic = new ArrayList<>();


        // If nothing matches the filter, an empty list is returned before any random drawing.
        int allCount = allImageTextTopic.size();

        if (allCount == 0) {
            return resultImageTextTopic;
        }
        Random random = new Random();
        // Used as a set of indices drawn so far. Each loop stops once every index has been drawn
        // at least once, so it ends even when too few topics of the wanted type exist.
        SparseIntArray randomIndexSet = new SparseIntArray();

        List<Integer> singleChoiceListIndex = new ArrayList<>();
        // For example, with allCount 5, singleChoiceCount 10, and only 2 single-choice topics, the
        // loop keeps drawing until all 5 indices have appeared and returns those 2.
        while (singleChoiceListIndex.size() < singleChoiceCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            // The contains check keeps an index from being picked twice; topics of other types or
            // other license types are skipped, though they still count toward the drawn set.
            if (!singleChoiceListIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.SINGLE_CHOICE && allImageTextTopic.get(index).trainType.contains(trainType)) {
                singleChoiceListIndex.add(index);
            }
        }

        // Cleared so the next category can draw from all indices again; a topic has one type, so
        // it cannot land in two categories.
        randomIndexSet.clear();
        List<Integer> judgeListIndex = new ArrayList<>();
        while (judgeListIndex.size() < judgeCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            if (!judgeListIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.JUDGE && allImageTextTopic.get(index).trainType.contains(trainType)) {
                judgeListIndex.add(index);
            }
        }

        randomIndexSet.clear();
        List<Integer> multiChoiceIndex = new ArrayList<>();
        while (multiChoiceIndex.size() < multipleChoiceCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            if (!multiChoiceIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.MULTI_SELECT && allImageTextTopic.get(index).trainType.contains(trainType)) {
                multiChoiceIndex.add(index);
            }
        }

        // The result is ordered single choice first, then judge, then multi-select; within each
        // category topics keep their drawing order.
        int indexLength = singleChoiceListIndex.size();
        for (int i = 0; i < indexLength; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(singleChoiceListIndex.get(i)));
        }

        int judgeListIndexSize = judgeListIndex.size();
        for (int i = 0; i < judgeListIndexSize; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(judgeListIndex.get(i)));
        }

        int multiChoiceListIndexSize = multiChoiceIndex.size();
        for (int i = 0; i < multiChoiceListIndexSize; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(multiChoiceIndex.get(i)));
        }

        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds for loading and drawing.
        Timber.v("===科一模拟考试题目获取时间：：%s 毫秒", endTime - startTime);
        return resultImageTextTopic;
    }


    /**
     * 获取科四模拟考试题目
     */
    public List<ImageTextTopic> listMockExamTopicSubject4(LicenseType trainType, int judgeCount, int singleChoiceCount, int multipleChoiceCount) {
        // Same drawing procedure as the subject 1 method, but the rows are filtered by SUBJECT_4
        // instead.
        long startTime = System.currentTimeMillis();

        openDatabase();
        // Substring match again; train type is rechecked against the parsed list in the loops
        // below.
        Cursor cursor = db.rawQuery("select * from image_text_topic_table where traintype like '%" + trainType.code + "%' and subject like '%" + Subject.SUBJECT_4.value() + "%'", null);
        List<ImageTextTopic> allImageTextTopic = scanImageTextTopicCursor(cursor);
        cursor.close();
        closeDatabase();

        List<ImageTextTopic> resultImageTextTopic = new ArrayList<>();


        int allCount = allImageTextTopic.size();

        if (allCount == 0) {
            return resultImageTextTopic;
        }
        Random random = new Random();
        SparseIntArray randomIndexSet = new SparseIntArray();

        List<Integer> singleChoiceListIndex = new ArrayList<>();
        // Stops at singleChoiceCount picks or once every index has been drawn, whichever comes
        // first.
        while (singleChoiceListIndex.size() < singleChoiceCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            if (!singleChoiceListIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.SINGLE_CHOICE && allImageTextTopic.get(index).trainType.contains(trainType)) {
                singleChoiceListIndex.add(index);
            }
        }

        randomIndexSet.clear();
        List<Integer> judgeListIndex = new ArrayList<>();
        // Stops at judgeCount picks or once every index has been drawn.
        while (judgeListIndex.size() < judgeCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            if (!judgeListIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.JUDGE && allImageTextTopic.get(index).trainType.contains(trainType)) {
                judgeListIndex.add(index);
            }
        }

        randomIndexSet.clear();
        List<Integer> multiChoiceIndex = new ArrayList<>();
        // Stops at multipleChoiceCount picks or once every index has been drawn.
        while (multiChoiceIndex.size() < multipleChoiceCount && randomIndexSet.size() < allCount) {
            int index = random.nextInt(allCount);
            randomIndexSet.put(index, index);
            if (!multiChoiceIndex.contains(index) && allImageTextTopic.get(index).topicType == ImageTextTopic.TopicType.MULTI_SELECT && allImageTextTopic.get(index).trainType.contains(trainType)) {
                multiChoiceIndex.add(index);
            }
        }

        // Output order is single choice, then judge, then multi-select.
        int indexLength = singleChoiceListIndex.size();
        for (int i = 0; i < indexLength; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(singleChoiceListIndex.get(i)));
        }

        int judgeListIndexSize = judgeListIndex.size();
        for (int i = 0; i < judgeListIndexSize; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(judgeListIndex.get(i)));
        }

        int multiChoiceListIndexSize = multiChoiceIndex.size();
        for (int i = 0; i < multiChoiceListIndexSize; i++) {
            resultImageTextTopic.add(allImageTextTopic.get(multiChoiceIndex.get(i)));
        }

        long endTime = System.currentTimeMillis();
        Timber.v("===科四模拟考试题目获取时间：：%s 毫秒", endTime - startTime);
        return resultImageTextTopic;
    }


    /**
     * 根据知识点和科目获取图文题目
     */
    public List<ImageTextTopic> getImageTextTopicByChapterAndSubject(ChapterType chapterType, Subject subject, LicenseType trainType) {
        openDatabase();

        // Section must match exactly, while subject and train type are substring matches against
        // the flattened strings, passed as bound arguments with the % wildcards already included.
        // Unlike the mock-exam methods, the results are not rechecked after scanning.
        String[] selectionArgs = {String.valueOf(chapterType.value), "%" + String.valueOf(subject.value()) + "%", "%" + String.valueOf(trainType.code) + "%"};
        Cursor cursor = db.query("image_text_topic_table", null, "section = ? and subject like ? and traintype like ?",
                selectionArgs, null, null, null);
        List<ImageTextTopic> resultImageTextTopic = scanImageTextTopicCursor(cursor);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        closeDatabase();
        return resultImageTextTopic;

    }



    /**
     * Deletes all rows but keeps the table, so later adds work without recreating it.
     */
    public void clearImageTextTopicTable() {
        openDatabase();
        db.delete("image_text_topic_table", null, null);
        closeDatabase();
    }


    /**
     * 根据科目查询
     */
    public int listCountBySubject(Subject subject) {
        // A null subject returns 0 without opening the connection.
        int result = 0;
        if (subject == null) {
            return result;
        }
        openDatabase();
        // Substring match on the flattened subject string, the same as the mock-exam filters.
        Cursor mCount = db.rawQuery("select count(*) from image_text_topic_table where subject like '%" + subject.value() + "%'", null);
        if (mCount.moveToFirst()) {
            result = mCount.getInt(0);
        }
        mCount.close();
        closeDatabase();

        return result;
    }


    /**
     * 根据科目和章节查询数量
     */
    public int listCountBySubjectAndChapterType(Subject subject, ChapterType chapterType) {
        int result = 0;
        if (subject == null || chapterType == null) {
            return result;
        }


        openDatabase();
        // Section is compared as a plain number appended to the query, while subject uses a
        // substring match.
        String sql = "select count(*) from image_text_topic_table where subject like '%" + subject.value() + "%' and section = " + chapterType.value;
        Cursor mCount = db.rawQuery(sql, null);
        if (mCount.moveToFirst()) {
            result = mCount.getInt(0);
        }
        mCount.close();
        closeDatabase();

        return result;
    }


    /**
     * Topic ids are joined as quoted literals for the IN list; for example, ids 3 and 7 give
     * '3','7'.
     */
    public List<ImageTextTopic> getImageTextTopicByTopicIds(List<Integer> topicIds) {
        openDatabase();
        String valuees = "";
        for (Integer id : topicIds) {
            // An empty accumulator marks the first id, which gets no leading comma.
            if (TextUtils.isEmpty(valuees)) {
                valuees = "'" + id + "'";
            } else {
                valuees = valuees + ",'" + id + "'";
            }
        }
        Cursor cursor = db.rawQuery("select * from image_text_topic_table where topic_id in (" + valuees + ")", null);
        List<ImageTextTopic> result = scanImageTextTopicCursor(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Builds one placeholder per id and binds the ids as arguments; for example, three ids give
     * "?,?,?" with three matching args.
     */
    public List<ImageTextTopic> getImageTextTopicByIds(List<String> resIds) {
        openDatabase();
        String valuees = "";
        List<String> args = new ArrayList<>();
        for (String id : resIds) {
            if (TextUtils.isEmpty(valuees)) {
                valuees = "?";
            } else {
                valuees = valuees + ",?";
            }
            args.add(String.valueOf(id));
        }
        String sql = "select * from image_text_topic_table where id in (" + valuees + ")";
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<ImageTextTopic> result = scanImageTextTopicCursor(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Rebuilds each topic from its row, reversing the flattening and serialization done in
     * addImageTextTopic.
     */
    private List<ImageTextTopic> scanImageTextTopicCursor(Cursor cursor) {

        List<ImageTextTopic> resultImageTextTopic = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                ImageTextTopic imageTextTopic = new ImageTextTopic();
                imageTextTopic.id = cursor.getString(cursor.getColumnIndex("id"));
                imageTextTopic.topicId = cursor.getInt(cursor.getColumnIndex("topic_id"));
                imageTextTopic.index = cursor.getInt(cursor.getColumnIndex("topic_index"));
                // section, topictype, and the list elements are mapped back to enums with their
                // valueOf(int) lookups.
                imageTextTopic.section = ChapterType.valueOf(cursor.getInt(cursor.getColumnIndex("section")));

                String subjectStr = cursor.getString(cursor.getColumnIndex("subject"));
                ArrayList<Subject> subjectList = new ArrayList<>();
                // Splitting drops trailing empty pieces and the isEmpty check skips the single
                // empty piece from "". For example, "1_4_" gives subjects 1 and 4, and "" gives an
                // empty list.
                String[] subjectSplit = subjectStr.split("_");
                for (String aSubjectSplit : subjectSplit) {
                    if (!TextUtils.isEmpty(aSubjectSplit)) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text, and
                        // that exception propagates out of the scan.
                        subjectList.add(Subject.valueOf(Integer.valueOf(aSubjectSplit)));
                    }
                }
                imageTextTopic.subject = subjectList;

                imageTextTopic.topicType = ImageTextTopic.TopicType.valueOf(cursor.getInt(cursor.getColumnIndex("topictype")));


                // Same split-and-parse as subject; a null column value would throw on split.
                String[] topicClassStrSplit = cursor.getString(cursor.getColumnIndex("topicclass")).split("_");
                ArrayList<TopicClass> topicClassArrayList = new ArrayList<>();
                for (String value : topicClassStrSplit) {
                    if (!TextUtils.isEmpty(value)) {
                        topicClassArrayList.add(TopicClass.valueOf(Integer.valueOf(value)));
                    }
                }
                imageTextTopic.topicClass = topicClassArrayList;


                String[] trainTypeStrSplit = cursor.getString(cursor.getColumnIndex("traintype")).split("_");
                ArrayList<LicenseType> trainTypeArrayList = new ArrayList<>();
                for (String value : trainTypeStrSplit) {
                    if (!TextUtils.isEmpty(value)) {
                        trainTypeArrayList.add(LicenseType.valueOf(Integer.valueOf(value)));
                    }
                }
                imageTextTopic.trainType = trainTypeArrayList;


                imageTextTopic.imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));
                imageTextTopic.title = cursor.getString(cursor.getColumnIndex("title"));
                imageTextTopic.content = cursor.getString(cursor.getColumnIndex("content"));
                imageTextTopic.topicSummary = cursor.getString(cursor.getColumnIndex("topicsummary"));


                // Reverses the serialization in addImageTextTopic.
                byte[] data = cursor.getBlob(cursor.getColumnIndex("resultitems"));
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    ObjectInputStream ois = new ObjectInputStream(bais);

                    // Unchecked cast of the deserialized object to a list.
                    imageTextTopic.resultItems = (ArrayList) ois.readObject();
                    ois.close();
                    bais.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageTextTopic.createTime = cursor.getString(cursor.getColumnIndex("createtime"));
                imageTextTopic.updateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
                // The right and wrong counters are read back as plain integers.
                imageTextTopic.countRight = cursor.getInt(cursor.getColumnIndex("countright"));
                imageTextTopic.countError = cursor.getInt(cursor.getColumnIndex("counterror"));

                resultImageTextTopic.add(imageTextTopic);

            }
        }
        return resultImageTextTopic;
    }
}
