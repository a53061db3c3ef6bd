/*
 * Drives the mock exam and sprint test screens end to end from their lesson rows by clicking views
 * and advancing Robolectric's main looper. The static helpers chain together: startMockExam taps a
 * row, confirms the preview and waits for the question pager to fill; answer clicks a right or
 * wrong option on the current page and idles past the page turn; handIn answers a run of pages,
 * clicks hand-in, confirms the dialog and follows to the result activity. Every answer moves the
 * pager on by one page, so answer order is page order, and the tests rely on this to know which
 * question was answered wrongly. Lesson progress is read back through AppModel to check what an
 * exam records.
 */
package com.zalvino.student.ui.study.subject14;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.Question;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;
import com.zalvino.student.ui.study.subject14.question.QuestionPageAdapter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Mock exams and sprint tests from their lesson rows on the study tab, as a logged-in student
 * with the C1 bank the app downloads, against the backend stand-in.
 */
public class MockExamJobTest extends MediaJobTestBase {

    /**
     * Reads the adapter off the question pager, which is null until the exam has set it; this is
     * why waitForQuestions checks for null before it counts pages.
     */
    public static QuestionPageAdapter pages(MockTestActivity exam) {
        return (QuestionPageAdapter) ((ViewPager) exam.findViewById(R.id.question_pager)).getAdapter();
    }

    public static void waitForQuestions(MockTestActivity exam) {
        // Polls until the adapter exists and holds at least one page, then idles a further 300 ms
        // before the caller clicks anything.
        waitUntil("the exam's questions", () -> pages(exam) != null && pages(exam).getCount() > 0);
        idle(300);
    }

    /** Answers the question on the current page, rightly or wrongly, by clicking its option */
    public static void answer(MockTestActivity exam, boolean right) {
        ViewPager pager = (ViewPager) exam.findViewById(R.id.question_pager);
        int position = pager.getCurrentItem();
        Question question = pages(exam).getData(position);
        List<Option> rights = question.getRights();
        // pick starts at -1, and the loop stops at the first option whose membership in the right
        // answers matches the wanted outcome: with rights {B}, right=false picks index 0 (A) and
        // right=true picks index 1.
        int pick = -1;
        for (int i = 0; i < question.optionList.size() && pick < 0; i++) {
            QuestionOption option = question.optionList.get(i);
            if (rights.contains(option.option) == right) {
                pick = i;
            }
        }
        // instantiateItem at the current position returns that page's fragment, so the options
        // list is searched inside this page only and not across the neighbouring pages the pager
        // also keeps.
        Fragment page = (Fragment) pages(exam).instantiateItem(pager, position);
        RecyclerView options = (RecyclerView) page.getView().findViewById(R.id.rv_question_options);
        // Measuring 1080 wide and at most 1920 high, then laying out at the measured height, makes
        // the RecyclerView bind its rows, so findViewHolderForAdapterPosition can return the
        // picked one.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        options.findViewHolderForAdapterPosition(pick).itemView.performClick();
        // the next page shows half a second after an answer
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Clicks the confirm button of the dialog showing now */
    public static void confirmDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a message if no dialog was ever shown or if the latest one has already been
        // dismissed.
        assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
        // The positive button id comes from the com.xw.common resources, which the confirm dialogs
        // use for their layout.
        dialog.findViewById(com.xw.common.R.id.btn_positive).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void takeSubject1MockExamAndSeeResult() {
        tapLesson(PracticeJobTest.logInWithBank(), "mock-1");
        MockTestPreviewActivity preview = follow(MockTestPreviewActivity.class);
        waitUntil("the exam rules", () -> preview.findViewById(R.id.tv_strategy) != null
                && text(preview, R.id.tv_strategy).length() > 0);
        assertTrue(text(preview, R.id.tv_strategy), text(preview, R.id.tv_strategy).contains("100"));
        assertEquals("李明", text(preview, R.id.tv_name));
        assertEquals("武汉市", text(preview, R.id.tv_region_name));
        preview.findViewById(R.id.btn_confirm).performClick();

        MockTestActivity exam = follow(MockTestActivity.class);
        waitForQuestions(exam);
        // the rule's 40 judge and 60 single-choice questions, drawn from the C1 bank
        assertEquals(100, pages(exam).getCount());
        // Only the leading digit is checked, so a clock that has already ticked still passes.
        assertTrue(text(exam, R.id.tv_time), text(exam, R.id.tv_time).startsWith("4"));
        // 91 right and 1 wrong answer 92 of the 100 pages and leave 8 unanswered, which the result
        // counts as 未做8题; at one point per question the score is 91.
        MockTestResultActivity result = handIn(exam, 91, 1);
        assertEquals("91", text(result, R.id.tv_score));
        assertEquals("合格", text(result, R.id.tv_pass));
        assertEquals("做错1题，未做8题", text(result, R.id.tv_errors_and_undone));
        // a passed result's header is the app's blue, under its white text
        android.util.TypedValue header = new android.util.TypedValue();
        // With resolveRefs true the attribute resolves to a final colour in header.data, which is
        // then compared with the colorPrimary resource.
        result.getTheme().resolveAttribute(R.attr.colorPrimary, header, true);
        assertEquals(result.getResources().getColor(R.color.colorPrimary), header.data);
        // The ranking must be one or more digits followed by 位.
        assertTrue(text(result, R.id.tv_ranking), text(result, R.id.tv_ranking).matches("\\d+位"));
    }

    /** Answers rights then wrongs (in that order) on the first pages and hands the paper in */
    public static MockTestResultActivity handIn(MockTestActivity exam, int rights, int wrongs) {
        // The first `rights` iterations pass true and the rest pass false, so handIn(exam, 3, 1)
        // answers pages 0 to 2 rightly and page 3 wrongly.
        for (int i = 0; i < rights + wrongs; i++) {
            answer(exam, i < rights);
        }
        // Hand-in asks for confirmation first, so the dialog is confirmed before the result
        // activity can be followed.
        exam.findViewById(R.id.tv_handle_test).performClick();
        confirmDialog();
        return follow(MockTestResultActivity.class);
    }

    /** Opens the mock exam of a lesson row through its preview and waits for its questions */
    public static MockTestActivity startMockExam(MainActivity main, String lessonId) {
        tapLesson(main, lessonId);
        MockTestPreviewActivity preview = follow(MockTestPreviewActivity.class);
        waitUntil("the exam rules", () -> preview.findViewById(R.id.btn_confirm) != null
                && text(preview, R.id.tv_strategy).length() > 0);
        preview.findViewById(R.id.btn_confirm).performClick();
        MockTestActivity exam = follow(MockTestActivity.class);
        waitForQuestions(exam);
        return exam;
    }

    /** Takes a subject-1 mock exam from its lesson row; answers rights, then wrongs, then hands in */
    public static MockTestResultActivity takeMockExam(MainActivity main, int rights, int wrongs) {
        return handIn(startMockExam(main, "mock-1"), rights, wrongs);
    }

    @Test
    public void shareResultToWeChat() {
        // Two right answers are enough to reach a result screen that has the share button.
        MockTestResultActivity result = takeMockExam(PracticeJobTest.logInWithBank(), 2, 0);
        result.findViewById(R.id.btn_share).performClick();
        idle(200);
        // the share asks where to; WeChat is not installed here, so the share stops at that answer
        android.app.AlertDialog choose = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choose != null && choose.isShowing());
        // clickOnItem(0) picks the first entry of the destination list.
        Shadows.shadowOf(choose).clickOnItem(0);
        idle(200);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewWrongAnswersOfFinishedExam() {
        MainActivity main = PracticeJobTest.logInWithBank();
        MockTestActivity exam = startMockExam(main, "mock-1");
        // handIn(exam, 90, 1) answers pages 0 to 89 rightly and page 90 wrongly, so the id of page
        // 90 is the one the review must show.
        int wrongId = pages(exam).getData(90).id;
        // ninety right, then one wrong: a pass, and only the wrong one comes back
        MockTestResultActivity result = handIn(exam, 90, 1);
        assertEquals("合格", text(result, R.id.tv_pass));
        // 91 of 100 pages are answered, which leaves 9 unanswered.
        assertEquals("做错1题，未做9题", text(result, R.id.tv_errors_and_undone));
        result.findViewById(R.id.btn_check_errors).performClick();

        ExercisesActivity review = follow(ExercisesActivity.class);
        QuestionPageAdapter reviewPages = (QuestionPageAdapter) ((ViewPager) review.findViewById(R.id.question_pager)).getAdapter();
        waitUntil("the wrong questions", () -> reviewPages.getCount() > 0);
        assertEquals(1, reviewPages.getCount());
        // Unanswered pages do not come back in the review; only the single wrong answer does.
        assertEquals(wrongId, reviewPages.getData(0).id);
    }

    @Test
    public void sprintTestAtAChosenLevelWithHistory() {
        MainActivity main = PracticeJobTest.logInWithBank();
        tapLesson(main, "dash-1");
        SprintTestPreviewActivity preview = follow(SprintTestPreviewActivity.class);
        waitUntil("the sprint levels", () -> preview.findViewById(R.id.tvLevelTip) != null
                && text(preview, R.id.tvLevelTip).length() > 0);
        idle(300);
        // The total before this test is kept so the check after it can show that the history grew.
        String before = text(preview, R.id.tvTotalNum);
        // The second level's tip names 进阶冲刺, and the result and the history row repeat that name.
        preview.findViewById(R.id.lay_sprint_lvl_2).performClick();
        assertTrue(text(preview, R.id.tvLevelTip), text(preview, R.id.tvLevelTip).contains("进阶冲刺"));
        preview.findViewById(R.id.ivBtnGo).performClick();

        MockTestActivity exam = follow(MockTestActivity.class);
        waitForQuestions(exam);
        assertEquals(100, pages(exam).getCount());
        // Right after the start the clock reads 25:00 or a time in its 24th minute, which accepts
        // a tick that has already passed.
        assertTrue(text(exam, R.id.tv_time), text(exam, R.id.tv_time).startsWith("24:") || text(exam, R.id.tv_time).equals("25:00"));
        MockTestResultActivity result = handIn(exam, 3, 1);
        assertEquals("冲刺成绩", text(result, R.id.tv_title));
        assertEquals("进阶冲刺", text(result, R.id.tv_sprint_level));
        assertEquals("3", text(result, R.id.tv_score));
        // A sprint result hides the ranking button that a mock exam result offers.
        assertEquals(View.GONE, result.findViewById(R.id.btn_check_ranking).getVisibility());

        // the history now holds this test, newest first
        tapLesson(main, "dash-1");
        SprintTestPreviewActivity again = follow(SprintTestPreviewActivity.class);
        RecyclerView records = (RecyclerView) again.findViewById(R.id.rv_records);
        waitUntil("the sprint records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        idle(300);
        assertTrue(before + " -> " + text(again, R.id.tvTotalNum), !before.equals(text(again, R.id.tvTotalNum)));
        // The records list needs a measure and layout pass before findViewByPosition can return
        // row 0.
        layout(records);
        View first = records.getLayoutManager().findViewByPosition(0);
        assertEquals("进阶冲刺", ((TextView) first.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("3分", ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
    }

    /**
     * Measures and lays the view out at an exact 1080 by 1920, unlike answer, which uses the
     * measured height.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    // ---- rules ----

    @Test
    public void rule_tooManyWrongAnswersOfferTheHandInAndFail() {
        MockTestActivity exam = startMockExam(PracticeJobTest.logInWithBank(), "mock-1");
        // pass mark 90 of 100 at one point a question: ten wrong answers still may pass
        for (int i = 0; i < 10; i++) {
            answer(exam, false);
        }
        // After ten wrong answers there is no showing dialog yet.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The eleventh wrong answer brings up the dialog, and its message names 11 wrong answers.
        answer(exam, false);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.xw.common.R.id.tv_message);
        assertEquals("您已答错11题，成绩为不合格，是否自动提交试卷。", message.getText().toString());
        confirmDialog();
        MockTestResultActivity result = follow(MockTestResultActivity.class);
        // Eleven wrong answers and nothing right score 0; 100 pages minus 11 leaves 89 unanswered.
        assertEquals("0", text(result, R.id.tv_score));
        assertEquals("不合格", text(result, R.id.tv_pass));
        assertEquals("做错11题，未做89题", text(result, R.id.tv_errors_and_undone));
    }

    @Test
    public void rule_aMockExamCountsForItsLessonAndKeepsTheChaptersProgress() {
        MainActivity main = PracticeJobTest.logInWithBank();
        ExercisesActivity exercises = PracticeJobTest.openFirstLesson(main);
        Question practised = PracticeJobTest.question(exercises, 0);
        PracticeJobTest.answer(exercises, true);
        PracticeJobTest.quit(exercises);
        // Waits until the backend stores result 1 (right) for the practised question and chapter
        // s1101's progress lists the question's resource id.
        waitUntil("the practised answer", () -> PracticeJobTest.storedResult(practised.id) == 1
                && progress("s1101").learnedResourceIds.contains(practised.resId));
        // Number of finished exams recorded on mock-1 before this exam, so one more can be
        // counted.
        int exams = progress("mock-1").learnedBusinessIds.size();

        // the mock exam gets it wrong, and so does its review of the wrong answers
        MockTestActivity exam = startMockExam(main, "mock-1");
        int page = 0;
        // Each right answer turns the page, so page follows the pager until the practised question
        // comes up; that question is then answered wrongly.
        while (pages(exam).getData(page).id != practised.id) {
            answer(exam, true);
            page++;
        }
        answer(exam, false);
        exam.findViewById(R.id.tv_handle_test).performClick();
        confirmDialog();
        MockTestResultActivity result = follow(MockTestResultActivity.class);
        // the exam is done in its lesson (the row's progress)
        assertEquals(exams + 1, progress("mock-1").learnedBusinessIds.size());
        result.findViewById(R.id.btn_check_errors).performClick();
        ExercisesActivity review = follow(ExercisesActivity.class);
        PracticeJobTest.answer(review, false);
        PracticeJobTest.quit(review);
        // The review's wrong answer replaces the stored result with 2.
        waitUntil("the review's answer", () -> PracticeJobTest.storedResult(practised.id) == 2);
        // the chapter keeps the question it was practised in
        assertTrue(progress("s1101").learnedResourceIds.contains(practised.resId));
    }

    /**
     * Requests progress for a single lesson id and returns that id's entry from the map, null when
     * the map has no such entry.
     */
    private static LessonProgress progress(String lessonId) {
        return fetch((Subscriber<Map<String, LessonProgress>> s) ->
                AppModel.model().requestLessonProgress(Collections.singletonList(lessonId), s)).get(lessonId);
    }

    @Test
    public void rule_theTimeLimitHandsTheExamIn() {
        tapLesson(PracticeJobTest.logInWithBank(), "dash-1");
        SprintTestPreviewActivity preview = follow(SprintTestPreviewActivity.class);
        waitUntil("the sprint levels", () -> preview.findViewById(R.id.tvLevelTip) != null
                && text(preview, R.id.tvLevelTip).length() > 0);
        // the final level gives 15 minutes for subject 1
        preview.findViewById(R.id.lay_sprint_lvl_3).performClick();
        preview.findViewById(R.id.ivBtnGo).performClick();
        MockTestActivity exam = follow(MockTestActivity.class);
        waitForQuestions(exam);
        answer(exam, true);
        // After 14 minutes of looper time the clock shows under two minutes; both prefixes are
        // accepted because the answer and the idles already used some time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(text(exam, R.id.tv_time), text(exam, R.id.tv_time).startsWith("00:") || text(exam, R.id.tv_time).startsWith("01:"));
        // One more minute reaches the 15-minute limit: the exam hands itself in with the toast and
        // no dialog to confirm.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("考试时间结束！", ShadowToast.getTextOfLatestToast());
        MockTestResultActivity result = follow(MockTestResultActivity.class);
        // The time used equals the whole limit.
        assertEquals("15:00", text(result, R.id.tv_use_time));
        assertEquals("终极挑战", text(result, R.id.tv_sprint_level));
        // The one right answer scores 1 point.
        assertEquals("1", text(result, R.id.tv_score));
    }

    @Test
    public void rule_subject4QuestionsScoreTwoPointsEach() {
        MockTestActivity exam = startMockExam(PracticeJobTest.logInWithBank(), "mock-4");
        // the C1 bank's one judge and one multiple-choice subject-4 question
        assertEquals(2, pages(exam).getCount());
        // One right answer out of the two pages scores 2.
        answer(exam, true);
        exam.findViewById(R.id.tv_handle_test).performClick();
        confirmDialog();
        MockTestResultActivity result = follow(MockTestResultActivity.class);
        assertEquals("2", text(result, R.id.tv_score));
    }
}
