/*
 * Checks the bundled Uighur question database through UighurQuestionUtil and UighurSchemeHelper,
 * with no screen involved: answer checking per question type, the size of the mock paper, and how
 * study schemes are built from chapter rows. The counts asserted, such as three questions in
 * chapter 14, seven in the bank and four sessions under row 0, describe the bundled data, so they
 * change whenever it does.
 */
package com.elbevio.student.ui.study.subject14;

import com.elbevio.student.db.UighurSchemeHelper;
import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionType;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.ui.study.subject14.question.Option;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the Uighur jobs rest on, over the bundled question database */
public class UighurRulesTest extends AppTestBase {

    @Test
    public void answersAreCheckedPerType() {
        // Chapter 14's three questions come back in the order judgement, single choice, multiple
        // choice, which the next lines rely on.
        List<UighurQuestion> chapter = UighurQuestionUtil.getQuestionByQmid(App.getInstance(), 14);
        assertEquals(3, chapter.size());
        UighurQuestion judge = chapter.get(0);
        UighurQuestion single = chapter.get(1);
        UighurQuestion multi = chapter.get(2);
        assertEquals(UighurQuestionType.JUDGE, judge.type);
        assertEquals(UighurQuestionType.SINGLE, single.type);
        assertEquals(UighurQuestionType.MULTI, multi.type);

        // a judgement question shows only its two filled options
        assertEquals(2, judge.optionList.size());
        assertTrue(UighurQuestionUtil.checkRightWithOptions(judge.getRights(), Arrays.asList(Option.A)));
        assertFalse(UighurQuestionUtil.checkRightWithOptions(judge.getRights(), Arrays.asList(Option.B)));
        assertTrue(UighurQuestionUtil.checkRightWithOptions(single.getRights(), Arrays.asList(Option.B)));
        assertFalse(UighurQuestionUtil.checkRightWithOptions(single.getRights(), Arrays.asList(Option.A)));
        // multiple choice: all the right options in any order, no fewer, no more
        assertTrue(UighurQuestionUtil.checkRightWithOptions(multi.getRights(), Arrays.asList(Option.C, Option.A, Option.B)));
        assertFalse(UighurQuestionUtil.checkRightWithOptions(multi.getRights(), Arrays.asList(Option.A, Option.B)));
        assertFalse(UighurQuestionUtil.checkRightWithOptions(multi.getRights(),
                Arrays.asList(Option.A, Option.B, Option.C, Option.D)));
    }

    @Test
    public void mockPaperDrawsTheWholeBankWhateverTheCounts() {
        // Requests for 40, 40 and 20 questions still yield seven, since the bank holds no more.
        List<UighurQuestion> paper = UighurQuestionUtil.getUighurMockTestQSubject1(App.getInstance(), null, 40, 40, 20);
        assertEquals(7, paper.size());
    }

    @Test
    public void schemesAreBuiltFromTheChapterRows() {
        // Row 0 is the root: its four chapter rows become sessions SUBJECT_1_01 to SUBJECT_1_04,
        // and the first points at chapter 14 with its three questions.
        StudyCourse course = UighurSchemeHelper.getStudyScheme(0);
        assertEquals(4, course.studySessionList.size());
        assertEquals(StudySessionBusinessType.SUBJECT_1_01, course.studySessionList.get(0).sessionBusinessType);
        assertEquals(StudySessionBusinessType.SUBJECT_1_04, course.studySessionList.get(3).sessionBusinessType);
        assertEquals(StudySessionResourceType.IMAGE_TEXT, course.studySessionList.get(2).studySessionResourceType);
        assertEquals(3, course.studySessionList.get(0).itemCount);
        assertEquals("14", course.studySessionList.get(0).courseId);
        // a chapter has no rows under it
        assertTrue(UighurSchemeHelper.getStudyScheme(14).studySessionList.isEmpty());
        // the fixed mock-exam course
        assertEquals(StudySessionBusinessType.SUBJECT_1_THEORY_MOCK_EXAM,
                UighurSchemeHelper.getTestScheme().studySessionList.get(0).sessionBusinessType);
    }
}
