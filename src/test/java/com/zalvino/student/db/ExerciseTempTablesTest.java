/*
 * Writes one answered multiple-choice question, one record group with two marked answers and one
 * answer record through the greenDAO session. It then clears the session cache and reads all three
 * back with loadAll. The assertions check that stored fields and derived values, such as the right
 * options, answered state and right count, survive the round trip.
 */
package com.zalvino.student.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.greendao.DaoSession;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.Question;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;
import com.zalvino.student.ui.study.subject14.question.QuestionType;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An exercise in progress is kept in the greenDAO temp tables, so a reopened exercise screen gets
 * back its questions with the chosen answers, the right/wrong marks of each group and the answer
 * records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExerciseTempTablesTest {

    @Test
    public void exerciseProgressComesBackFromTheTempTables() {
        // All three DAOs used below come from this one session, so its clear() affects each of
        // them.
        DaoSession session = DaoManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession();

        Question question = new Question();
        question.id = 1203;
        question.resId = "res-1203";
        question.type = QuestionType.MULTI;
        question.chapter = ChapterType.CHAPTER_2;
        question.addOption(new QuestionOption(Option.A, "first", true));
        question.addOption(new QuestionOption(Option.B, "second", false));
        // Both options are chosen while only A is right, so the loaded question carries an answer
        // that differs from its rights.
        question.setSelectedOptions(Arrays.asList(Option.A, Option.B), false);
        session.getQuestionDao().insertOrReplace(question);

        RecordGroup group = new RecordGroup(ChapterType.CHAPTER_2, 1, 30).setTrainType("C1");
        // Marks positions 3 and 7 of the group of 30. Position 4 is left unset to check the
        // default.
        group.setState(3, true);
        group.setState(7, false);
        session.getRecordGroupDao().insertOrReplaceInTx(group);

        session.getRecordBeanDao().insertOrReplace(new RecordBean(1203, RecordBean.RESULT_WRONG, "res-1203"));
        // Empties greenDAO's identity scope, so loadAll builds new objects from the rows instead
        // of returning the instances inserted above.
        session.clear();

        List<Question> questions = session.getQuestionDao().loadAll();
        assertEquals(1, questions.size());
        Question loaded = questions.get(0);
        assertEquals(1203, loaded.id);
        assertEquals(QuestionType.MULTI, loaded.type);
        assertEquals(ChapterType.CHAPTER_2, loaded.chapter);
        assertEquals(2, loaded.optionList.size());
        // Rights are derived from the options' flags, and only A was created with true.
        assertEquals(Arrays.asList(Option.A), loaded.getRights());
        assertEquals(new ArrayList<>(Arrays.asList(Option.A, Option.B)), loaded.selectedOptionList);
        assertTrue(loaded.hasAnswered());

        List<RecordGroup> groups = session.getRecordGroupDao().loadAll();
        assertEquals(1, groups.size());
        RecordGroup loadedGroup = groups.get(0);
        assertEquals(30, loadedGroup.getNum());
        assertEquals("C1", loadedGroup.getTrainType());
        assertEquals(RecordGroup.STATE_RIGHT, loadedGroup.getState(3));
        assertEquals(RecordGroup.STATE_WRONG, loadedGroup.getState(7));
        assertEquals(RecordGroup.STATE_NOT_ANSWER, loadedGroup.getState(4));
        // One right mark (position 3) gives a right count of 1. The wrong mark at 7 doesn't count.
        assertEquals(1, loadedGroup.getRightNum());

        List<RecordBean> records = session.getRecordBeanDao().loadAll();
        assertEquals(1, records.size());
        assertEquals(RecordBean.RESULT_WRONG, records.get(0).result);
        assertEquals("res-1203", records.get(0).resId);
    }
}
