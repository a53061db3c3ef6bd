package com.zalvino.student.ui.study.subject14;

import android.os.Looper;

import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.student.ui.study.subject14.record.RecordHelper;
import com.zalvino.student.ui.study.subject14.record.RecordUploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the practice jobs rest on: answer checking, the answer-sheet counts and the record
 * upload triggers.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeRulesTest {

    @Test
    public void answerCheckingOfSingleJudgeAndMultipleChoice() {
        // single choice and true/false: exactly the one right option
        assertTrue(QuestionUtil.checkRightWithOptions(Collections.singletonList(Option.B), Collections.singletonList(Option.B)));
        assertFalse(QuestionUtil.checkRightWithOptions(Collections.singletonList(Option.A), Collections.singletonList(Option.B)));
        // multiple choice: all right options in any order, no fewer and no more
        List<Option> rights = Arrays.asList(Option.A, Option.B, Option.C);
        assertTrue(QuestionUtil.checkRightWithOptions(rights, Arrays.asList(Option.C, Option.A, Option.B)));
        assertFalse(QuestionUtil.checkRightWithOptions(rights, Arrays.asList(Option.A, Option.B)));
        assertFalse(QuestionUtil.checkRightWithOptions(rights, Arrays.asList(Option.A, Option.B, Option.C, Option.D)));
        assertFalse(QuestionUtil.checkRightWithOptions(rights, Arrays.asList(Option.A, Option.A, Option.B)));
    }

    @Test
    public void answerSheetCountsTheLastAnswerOfEachQuestion() {
        List<RecordGroup> groups = new ArrayList<>();
        groups.add(new RecordGroup(1, 3));
        groups.add(new RecordGroup(4, 2));
        RecordHelper.setAnsweredResult(groups, 0, false);
        RecordHelper.setAnsweredResult(groups, 4, true);
        assertEquals(1, RecordHelper.getWrongNum(groups));
        assertEquals(1, RecordHelper.getRightNum(groups));
        assertEquals(1, groups.get(1).getRightNum());
        // answering question 1 again, right this time, moves it from wrong to right
        RecordHelper.setAnsweredResult(groups, 0, true);
        assertEquals(0, RecordHelper.getWrongNum(groups));
        assertEquals(2, RecordHelper.getRightNum(groups));
        // a position outside every group changes nothing
        RecordHelper.setAnsweredResult(groups, 9, false);
        assertEquals(0, RecordHelper.getWrongNum(groups));
    }

    @Test
    public void recordUploadAfterEveryNAnswersAndAfterThePeriod() {
        final List<String> uploads = new ArrayList<>();
        RecordUploadHelper helper = RecordUploadHelper.getInstance();
        helper.init(2, 600, (type, times, indexes) -> {
            uploads.add(type + ":" + indexes);
            return true;
        });
        helper.start();
        assertTrue(helper.isStarted());
        helper.performAnswer(0);
        assertTrue(uploads.isEmpty());
        helper.performAnswer(1);
        assertEquals(Collections.singletonList(RecordUploadHelper.TYPE_NUM + ":[0, 1]"), uploads);

        // one more answer, then ten minutes pass: the time trigger uploads it
        helper.performAnswer(2);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertEquals(1, uploads.size());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecordUploadHelper.TYPE_TIME + ":[2]", uploads.get(1));

        // leaving hands over what is left and stops the timer
        helper.performAnswer(3);
        helper.unInit(true);
        assertEquals(RecordUploadHelper.TYPE_STOP + ":[3]", uploads.get(2));
        assertFalse(helper.isStarted());
    }
}
