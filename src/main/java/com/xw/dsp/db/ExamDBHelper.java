/*
 * Reads and writes the exam-practice SQLite tables through the insert and select calls inherited
 * from BaseDBHelper: syllabus entries, lesson-to-chapter links, chapter lists, questions with
 * their options, and per-chapter wrong-answer records. Practice data is read along one path.
 * getSyllabus filters syllabus rows by a lesson-code prefix, getLessons maps each lesson code to a
 * chapter id, and getChapterInfo loads the chapter. getQuestions then attaches each question's
 * options with one more query per question. getRadomChapter builds a random exam on top of
 * getChapterList by spreading the requested question count over chapters in proportion to their
 * declared sizes. Every method other than the constructor and the static getSingleton is
 * synchronized on the one shared instance, so nested calls just re-enter the lock.
 */
package com.xw.dsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xw.dsp.entity.Lesson;
import com.xw.dsp.entity.SyllabusItem;
import com.xw.dsp.module.Chapter;
import com.xw.dsp.module.ChapterModel;
import com.xw.dsp.module.Question;
import com.xw.dsp.module.QuestionOpt;

import java.util.ArrayList;
import java.util.List;

public class ExamDBHelper extends BaseDBHelper {
    /**
     * Lazily created shared instance; volatile so that a thread reading it outside the lock sees a
     * fully constructed object.
     */
    private volatile static ExamDBHelper ExamDBHelper = null;

    /**
     * Double-checked locking: the unlocked check skips the class lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one. Only the Context of the first call reaches BaseDBHelper; later contexts are ignored.
     */
    public static ExamDBHelper getSingleton(Context context) {
        if (ExamDBHelper == null) {
            synchronized (ExamDBHelper.class) {
                if (ExamDBHelper == null) {
                    // double checked
                    ExamDBHelper = new ExamDBHelper(context);
                }
            }
        }
        return ExamDBHelper;
    }

    private ExamDBHelper(Context context) {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////////////  Section: 考试大纲
    public synchronized boolean saveSyllabus(SyllabusItem item) {
        // Column names here must match those read back in getSyllabus; pCode holds the parent
        // code. The result is whatever the inherited insert reports.
        ContentValues cv = new ContentValues();
        cv.put("lessonCode", item.getLessonCode());
        cv.put("level", item.getLevel());
        cv.put("childNum", item.getChildNum());
        cv.put("pCode", item.getPerentCode());
        cv.put("classHours", item.getClassHours());
        cv.put("sort", item.getSort());

        return insert("syllabus", cv);
    }

    /**
     * @param exam     课程类型，0为不限
     * @param vehicle  车辆类型
     * @param subject  科目
     * @param levelInt 大纲层级，0为不限
     */
    public synchronized List<SyllabusItem> getSyllabus(int exam, String vehicle, String subject, int levelInt) {
        // Despite its name this holds the WHERE clause, not a code; it stays null when no filter
        // applies and is passed to select as it is.
        String lessonCode = null;
        // A prefix filter is built if any of exam, vehicle or subject is given. Unset parts become
        // SQL LIKE single-character wildcards: exam 0 gives one underscore, and a vehicle that
        // getVehicleCode reports as 00 gives two. Example: exam 4, vehicle C1, subject 科目一 gives 4
        // + 21 + 1, so the clause is lessonCode LIKE '4211%'.
        if (exam > 0 || vehicle != null || subject != null) {
            String examStr = exam > 0 ? exam + "" : "_";
            String vehiCode = "__";
            if (vehicle != null) {
                vehiCode = LessonCodeUtil.getVehicleCode(vehicle);
                if ("00".equals(vehiCode)) {
                    vehiCode = "__";
                }
            }
            String subS = LessonCodeUtil.getSubjectInt(subject) + "";
            String codes = examStr + vehiCode + subS;
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it,
            // so the pattern stays one SQL literal.
            lessonCode = "lessonCode LIKE " + DatabaseUtils.sqlEscapeString(codes + "%");
        }

        // A levelInt of 0 or below means any level; otherwise the level test is ANDed onto the
        // prefix filter, or used on its own.
        if (levelInt > 0) {
            if (lessonCode != null) {
                lessonCode += " and level = " + levelInt;
            } else
                lessonCode = "level = " + levelInt;
        }

        // Rows come back in ascending sort order; the cursor is read to the end and closed before
        // returning.
        Cursor cursor = select("syllabus", lessonCode, "sort ASC");
        List<SyllabusItem> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            SyllabusItem item = new SyllabusItem();
            item.setLessonCode(cursor.getString(cursor.getColumnIndexOrThrow("lessonCode")));
            item.setClassHours(cursor.getInt(cursor.getColumnIndexOrThrow("classHours")));
            item.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
            item.setPerentCode(cursor.getString(cursor.getColumnIndexOrThrow("pCode")));
            item.setChildNum(cursor.getInt(cursor.getColumnIndexOrThrow("childNum")));
            item.setSort(cursor.getInt(cursor.getColumnIndexOrThrow("sort")));

            items.add(item);
        }
        cursor.close();
        return items;
    }

    ////////////////////////////////////////////////////////////////////////////////////  Section: lesson关联表
    /* 操作lessonCode关联 */
    public synchronized boolean saveLesson(Lesson lesson) {
        // Stores one lesson-code-to-chapter link; getLessons and getLessonCode read these columns
        // back.
        ContentValues cv = new ContentValues();
        cv.put("lessonCode", lesson.getLessonCode());
        cv.put("chapterId", lesson.getChapterId());
        cv.put("vehicle", lesson.getVehicle());
        cv.put("subject", lesson.getSubject());

        return insert("lessonExamLink", cv);
    }

    /**
     * Saves links one at a time and counts the inserts that reported success; a failure does not
     * stop the loop, and an empty list returns 0.
     */
    public synchronized int saveLessons(List<Lesson> lessons) {
        int successNum = 0;
        for (Lesson lesson : lessons) {
            if (saveLesson(lesson))
                successNum++;
        }

        return successNum;
    }

    public synchronized List<Lesson> getLessons(Lesson lesson) {
        // getSelectStr pairs each column name with the probe lesson's value at the same index;
        // fields is reused for the read-back so both stay in step.
        String[] fields = {"lessonCode", "chapterId", "vehicle", "subject"};
        String selectStr = getSelectStr(fields,
                new String[]{lesson.getLessonCode(), lesson.getChapterId(), lesson.getVehicle(), lesson.getSubject()});
        Cursor cursor = select("lessonExamLink", selectStr, null);
        List<Lesson> ls = new ArrayList<>();
        while (cursor.moveToNext()) {
            Lesson l = new Lesson();
            l.setLessonCode(cursor.getString(cursor.getColumnIndexOrThrow(fields[0])));
            l.setChapterId(cursor.getString(cursor.getColumnIndexOrThrow(fields[1])));
            l.setVehicle(cursor.getString(cursor.getColumnIndexOrThrow(fields[2])));
            l.setSubject(cursor.getString(cursor.getColumnIndexOrThrow(fields[3])));

            ls.add(l);
        }
        cursor.close();
        return ls;
    }

    ////////////////////////////////////////////////////////////////////////////////////  Section: 练习
    /* 练习->章节数据 */
    public synchronized boolean saveChapterInfo(List<ChapterModel> chapterList, String subject) {
        // One ContentValues is reused: subject is set once and the other three keys are
        // overwritten on each pass, so every row carries the same subject.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subject", subject);

        boolean isSuccess = true;
        for (ChapterModel cm : chapterList) {
            cv.put("chapterId", cm.getId());
            cv.put("chapterName", cm.getName());
            cv.put("resNumber", cm.getResnumber());

            // CONFLICT_REPLACE replaces a row that breaks a uniqueness constraint instead of
            // failing, so saving a chapter list again refreshes it. A -1 result marks failure but
            // the loop goes on; an empty list returns true.
            if (db.insertWithOnConflict("chapterList", null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    public synchronized ChapterModel getChapterInfo(String chapterId) {
        // Only the first matching row is used; with no match the method returns null rather than
        // an empty model, and getChapterList relies on that to skip unknown ids.
        String selectStr = getSelectStr(new String[]{"chapterId"}, new String[]{chapterId});
        Cursor cursor = select("chapterList", selectStr, null);
        ChapterModel cm = new ChapterModel();
        if (cursor.moveToFirst()) {
            cm.setId(cursor.getString(cursor.getColumnIndexOrThrow("chapterId")));
            cm.setName(cursor.getString(cursor.getColumnIndexOrThrow("chapterName")));
            cm.setResnumber(cursor.getString(cursor.getColumnIndexOrThrow("resNumber")));
            cm.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));

        } else
            cm = null;

        cursor.close();
        return cm;
    }

    /**
     * Returns null when subject is null, otherwise a list that may be empty.
     */
    public synchronized List<ChapterModel> getChapterList(String subject, String vehicle) {
        List<ChapterModel> chList = null;
        if (subject != null) {
            // Takes level-2 syllabus entries under exam type 4 for this vehicle and subject. Each
            // entry's lesson code is then mapped to a chapter id through the first matching link
            // row, and entries without a link are skipped. Chapter order follows the syllabus sort
            // order.
            List<SyllabusItem> syllabus = getSyllabus(4, vehicle, subject, 2);
            List<String> chIds = new ArrayList<>();
            for (SyllabusItem item : syllabus) {
                List<Lesson> lessons = getLessons(new Lesson(item.getLessonCode(), null, null, null));
                if (lessons != null && lessons.size() > 0) {
                    chIds.add(lessons.get(0).getChapterId());
                }
            }

            chList = new ArrayList<>();
            // Ids with no chapterList row are dropped.
            for (String id : chIds) {
                ChapterModel chapterInfo = getChapterInfo(id);
                if (chapterInfo != null)
                    chList.add(chapterInfo);
            }
        }

        return chList;
    }

    /* 练习->题目数据 */
    public synchronized boolean saveChapter(Chapter chapter) {
        // Stores the chapter's questions under its id; no chapterList row is written here.
        return saveQuestions(chapter.getId(), chapter.getExamlist());
    }

    public synchronized Chapter getChapter(String chapterId) {
        Chapter chapter = new Chapter();
        chapter.setId(chapterId);
        // The exam id is fixed at 0 and cardnumber is set to the number of questions loaded; a
        // chapter with no stored questions gives an empty list and a count of 0.
        chapter.setExamid(0L);
        List<Question> questions = getQuestions(chapterId);
        if (questions != null) {
            chapter.setExamlist(questions);
            chapter.setCardnumber(questions.size());
        }

        return chapter;
    }

    //获取章节前5题
    public synchronized Chapter getChapterFirst(String chapterId) {
        Chapter chapter = new Chapter();
        chapter.setId(chapterId);
        chapter.setExamid(0L);
        // Same as getChapter, but getQuestionFirst limits the list to at most five questions.
        List<Question> questions = getQuestionFirst(chapterId);
        if (questions != null) {
            chapter.setExamlist(questions);
            chapter.setCardnumber(questions.size());
        }

        return chapter;
    }

    //获取将IdList里的id对应的问题存在一起
    public synchronized Chapter getChapterError(String chapterId, List<String> idList) {
        Chapter chapter = new Chapter();
        chapter.setId(chapterId);
        chapter.setExamid(0L);
        List<Question> questions = new ArrayList<>();

        // One query per id: ids with no stored question in this chapter are dropped, the rest keep
        // idList order, and a repeated id adds the question twice.
        for (int i = 0; i < idList.size(); i++) {
            Question question = getQuestionsError(chapterId, idList.get(i));
            if (question != null) {
                questions.add(question);
            }
        }

        if (questions != null) {
            chapter.setExamlist(questions);
            chapter.setCardnumber(questions.size());
        }

        return chapter;
    }

    public synchronized boolean saveQuestions(String chapterId, List<Question> questions) {
        // The ContentValues is reused with chapterId set once. Each question is inserted before
        // its options, and the short-circuit means options are not saved when the question insert
        // fails. Any failure makes the result false without stopping the loop.
        ContentValues cv = new ContentValues();
        cv.put("chapterId", chapterId);

        boolean result = true;
        for (Question question : questions) {
            cv.put("questionId", question.getId());
            cv.put("type", question.getType());
            cv.put("title", question.getTitle());
            cv.put("titleimg", question.getTitleimg());
            cv.put("analsis", question.getAnalsis());
            cv.put("score", question.getScore());

            if (!insert("questionList", cv) || !saveQuestionOptions(question.getId(), question.getOptlist()))
                result = false;
        }

        return result;
    }

    public synchronized List<Question> getQuestions(String chapterId) {
        // String.valueOf turns a null id into the text null, which is then quoted, so a null
        // chapterId matches only a row whose id is that text.
        Cursor cursor = select("questionList", "chapterId = " + DatabaseUtils.sqlEscapeString(String.valueOf(chapterId)), null);
        List<Question> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Question qst = new Question();
            qst.setId(cursor.getString(cursor.getColumnIndexOrThrow("questionId")));
            qst.setAnalsis(cursor.getString(cursor.getColumnIndexOrThrow("analsis")));
            qst.setScore(cursor.getString(cursor.getColumnIndexOrThrow("score")));
            qst.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            qst.setTitleimg(cursor.getString(cursor.getColumnIndexOrThrow("titleimg")));
            qst.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            qst.setChapterId(chapterId);

            // Options are loaded with one further query per question.
            List<QuestionOpt> opts = getQuestionOptions(qst.getId());
            qst.setOptlist(opts);

            list.add(qst);

        }

        cursor.close();
        return list;
    }

    public synchronized List<Question> getQuestionFirst(String chapterId) {
        Cursor cursor = select("questionList", "chapterId = " + DatabaseUtils.sqlEscapeString(String.valueOf(chapterId)), null);
        List<Question> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Question qst = new Question();
            qst.setId(cursor.getString(cursor.getColumnIndexOrThrow("questionId")));
            qst.setAnalsis(cursor.getString(cursor.getColumnIndexOrThrow("analsis")));
            qst.setScore(cursor.getString(cursor.getColumnIndexOrThrow("score")));
            qst.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            qst.setTitleimg(cursor.getString(cursor.getColumnIndexOrThrow("titleimg")));
            qst.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            qst.setChapterId(chapterId);

            List<QuestionOpt> opts = getQuestionOptions(qst.getId());
            qst.setOptlist(opts);

            list.add(qst);
            // Stops after the fifth question; with no ORDER BY these are the first five rows in
            // whatever order SQLite returns them.
            if (list.size() >= 5) {
                break;
            }

        }

        cursor.close();
        return list;
    }

    //按章节Id和问题Id读取对应的问题
    public synchronized Question getQuestionsError(String chapterId, String IdString) {
        // Both ids are quoted the same way as in getQuestions.
        Cursor cursor = select("questionList", "chapterId = " + DatabaseUtils.sqlEscapeString(String.valueOf(chapterId)) + " and " + "questionId = " + DatabaseUtils.sqlEscapeString(String.valueOf(IdString)), null);
        Question  qst = null;
        // If more than one row matches, the last one read wins; with no match the result is null.
        while (cursor.moveToNext()) {
            qst = new Question();
            qst.setId(cursor.getString(cursor.getColumnIndexOrThrow("questionId")));
            qst.setAnalsis(cursor.getString(cursor.getColumnIndexOrThrow("analsis")));
            qst.setScore(cursor.getString(cursor.getColumnIndexOrThrow("score")));
            qst.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            qst.setTitleimg(cursor.getString(cursor.getColumnIndexOrThrow("titleimg")));
            qst.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            qst.setChapterId(chapterId);

            List<QuestionOpt> opts = getQuestionOptions(qst.getId());
            qst.setOptlist(opts);


        }

        cursor.close();
        return qst;
    }

    public synchronized List<Question> getQuestions(String chapterId, int randomNum) {
        // The order-by argument also carries the LIMIT clause: rows are shuffled with SQLite's
        // random() and capped at randomNum. A chapter holding fewer rows returns what it has, 0
        // returns none, and SQLite treats a negative limit as no limit.
        Cursor cursor = select("questionList", "chapterId = " + DatabaseUtils.sqlEscapeString(String.valueOf(chapterId)), "random() limit " + randomNum);
        List<Question> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Question qst = new Question();
            qst.setId(cursor.getString(cursor.getColumnIndexOrThrow("questionId")));
            qst.setAnalsis(cursor.getString(cursor.getColumnIndexOrThrow("analsis")));
            qst.setScore(cursor.getString(cursor.getColumnIndexOrThrow("score")));
            qst.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            qst.setTitleimg(cursor.getString(cursor.getColumnIndexOrThrow("titleimg")));
            qst.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            qst.setChapterId(chapterId);

            List<QuestionOpt> opts = getQuestionOptions(qst.getId());
            qst.setOptlist(opts);

            list.add(qst);
        }
        cursor.close();
        return list;
    }

    /**
     * Helper for saveQuestions: the reused ContentValues keeps questionId fixed while each option
     * overwrites the other keys, and any failed insert makes the result false.
     */
    private synchronized boolean saveQuestionOptions(String questionId, List<QuestionOpt> opts) {
        ContentValues cv = new ContentValues();
        cv.put("questionId", questionId);
        boolean result = true;

        for (QuestionOpt opt : opts) {
            cv.put("optionId", opt.getId());
            cv.put("opt", opt.getOpt());
            cv.put("content", opt.getContent());
            cv.put("contentimg", opt.getContentimg());
            cv.put("right", opt.getRight());

            if (!insert("optionList", cv))
                result = false;
        }

        return result;
    }

    private synchronized List<QuestionOpt> getQuestionOptions(String questionId) {
        // Reads every option row of one question in query order and tags each with the question
        // id.
        Cursor cursor = select("optionList", "questionId = " + DatabaseUtils.sqlEscapeString(String.valueOf(questionId)), null);
        List<QuestionOpt> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            QuestionOpt op = new QuestionOpt();
            op.setId(cursor.getString(cursor.getColumnIndexOrThrow("optionId")));
            op.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            op.setContentimg(cursor.getString(cursor.getColumnIndexOrThrow("contentimg")));
            op.setOpt(cursor.getString(cursor.getColumnIndexOrThrow("opt")));
            op.setRight(cursor.getString(cursor.getColumnIndexOrThrow("right")));
            op.setQuestionId(questionId);

            list.add(op);
        }

        cursor.close();
        return list;
    }

    /* 练习之章节误区练习表 */
    // 储存chapterErrorList
    public synchronized boolean saveChapterErrorInfo(List<ChapterModel> chapterList, String subject) {
        // Same write as saveChapterInfo, but into chapterErrorList.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subject", subject);

        boolean isSuccess = true;
        for (ChapterModel cm : chapterList) {
            cv.put("chapterId", cm.getId());
            cv.put("chapterName", cm.getName());
            cv.put("resNumber", cm.getResnumber());

            if (db.insertWithOnConflict("chapterErrorList", null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    //获取ChapterErrorList里的全部数据

    public synchronized List<ChapterModel> getChapterErrorList(String vehicle, String subject) {
        // Reads every row of chapterErrorList; the vehicle and subject arguments play no part in
        // the query.
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from chapterErrorList";
        Cursor cursor = db.rawQuery(sql, null);
        List<ChapterModel> ChapterModelList = new ArrayList<>();

        while (cursor.moveToNext()) {
            ChapterModel cm = new ChapterModel();
            cm.setId(cursor.getString(cursor.getColumnIndexOrThrow("chapterId")));
            cm.setName(cursor.getString(cursor.getColumnIndexOrThrow("chapterName")));
            cm.setResnumber(cursor.getString(cursor.getColumnIndexOrThrow("resNumber")));
            cm.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
            ChapterModelList.add(cm);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ChapterModelList;
    }
//保存错误的问题Id

    public synchronized boolean saveErrorQuestionInfo(String chapterId, String questionId) {
        // Records one wrong answer. CONFLICT_REPLACE replaces a row that clashes on a uniqueness
        // constraint rather than failing, so only a -1 insert result gives false.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        boolean isSuccess = true;
        cv.put("chapterId", chapterId);
        cv.put("questionId", questionId);
        if (db.insertWithOnConflict("errorQuextionId", null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            isSuccess = false;
        }
        return isSuccess;
    }

    //根据chapterId获取出错的数量

    public synchronized int getQuestioErrorNum(String chapterId) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a parameter rather than spliced into the SQL.
        String sql = "select * from errorQuextionId where chapterId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chapterId)});
        int temp = 0;
        // getCount is read only once a first row exists, so an empty result stays 0; otherwise it
        // is the number of rows stored for the chapter, repeats included.
        if (cursor.moveToNext()) {
            temp = cursor.getCount();
        }
        cursor.close();

        return temp;
    }

    //根据chapterId获取出错的问题Id
    public synchronized List<String> getQuestioErrorIdList(String chapterId, String subject) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns the stored question ids in query order; subject plays no part in the query.
        String sql = "select * from errorQuextionId where chapterId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chapterId)});
        List<String> questioErrorId = new ArrayList<>();

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("questionId"));
            questioErrorId.add(id);
        }

        if (cursor != null) {
            cursor.close();
        }
        return questioErrorId;
    }

    //随机考试模式获取Chapter
    public synchronized Chapter getRadomChapter(String subject, String vehicle, int num) {

        // Chapters come from getChapterList, so the same syllabus lookup decides which chapters an
        // exam can draw from; with none, no exam is built.
        List<ChapterModel> chapterList = getChapterList(subject, vehicle);

        if (chapterList.size() < 1) {
            return null;
        }
//        拼接多个章节Id
        StringBuffer idMask = new StringBuffer();
        // counts holds each chapter's declared question count from resNumber. A value that fails
        // to parse is logged and left at 0, so that chapter gets no proportional share, although
        // the last chapter still takes the remainder.
        int[] counts = new int[chapterList.size()];

        int allCount = 0;//总数

        for (int i = 0; i < chapterList.size(); i++) {
            idMask.append(chapterList.get(i).getId());

            if (i != chapterList.size() - 1) {
                idMask.append(",");
            }

            try {
                //            获取对应章节的题目数量
                counts[i] = Integer.parseInt(chapterList.get(i).getResnumber());
                allCount += counts[i];
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

//        根据每个章节的题目数据计算出从每个章节取题的数量
        int[] selectCounts = new int[counts.length];
        int n = 0;
        // Each chapter but the last gets num times its share of allCount, truncated, and the last
        // takes num minus the rest, so the shares add up to num. Example: num 20 with counts 30,
        // 50 and 20 gives 6, 10 and 20 - 16 = 4. If allCount is 0, each share is 0/0 = NaN, which
        // casts to 0, and the last chapter gets all num.
        for (int i = 0; i < counts.length - 1; i++) {
            selectCounts[i] = (int) ((num) * (counts[i] / (float) allCount));
            n += selectCounts[i];

        }
        selectCounts[selectCounts.length - 1] = num - n;

        Chapter chapter = new Chapter();
        List<Question> qList = new ArrayList<>();
        for (int i = 0; i < chapterList.size(); i++) {
            // Draws each chapter's share at random; a chapter with fewer questions than its share
            // returns what it has, so the exam can come out shorter than num.
            List<Question> ramdomQuestion = getQuestions(chapterList.get(i).getId(), selectCounts[i]);
            qList.addAll(ramdomQuestion);
        }

        // Only the exam list is set; id, exam id and card number keep Chapter's defaults.
        chapter.setExamlist(qList);
        return chapter;
    }

    public synchronized String getLessonCode(Integer chapterId) {
        Log.i("xxxxxx", "" + chapterId);
        SQLiteDatabase db = getReadableDatabase();
        // chapterId is spliced in as a number. A null Integer becomes the text null, and chapterId
        // = null matches no row in SQL, so the result is null.
        String sql = "select lessonCode from lessonExamLink where chapterId = " + chapterId;

        Cursor cursor = db.rawQuery(sql,null);
        String lessonCode = null;
        // If several links share the chapter, the last row read wins; with none the result stays
        // null.
        while (cursor.moveToNext()) {
            lessonCode = cursor.getString(cursor.getColumnIndex("lessonCode"));
            Log.i("xxxxxxlessonCode", "" + lessonCode);
        }
        cursor.close();

        return lessonCode;
    }
}
