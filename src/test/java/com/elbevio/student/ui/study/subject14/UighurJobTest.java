/*
 * Robolectric jobs for the Uighur theory screens: the lesson list, chapter practice, timed study,
 * and the mock exam with its result. Any open study session is ended through
 * StudyJobTest.endOpenSession before and after each test. Each test launches UighurActivity with
 * newIntent(..., 1), opens a list entry by clicking a child view built straight from the adapter,
 * and follows the screens that open. The answer helper drives a question page's option list by
 * laying it out at a fixed size, since its rows exist as children only after layout.
 */
package com.elbevio.student.ui.study.subject14;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.xw.common.R;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.prefs.TopicInfoPrefs;

import android.app.Dialog;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.BeginStudyDialog;
import com.zalvino.student.ui.study.StudyJobTest;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StudyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UighurJobTest extends AppTestBase {

    @Before
    public void setUp() {
        StudyJobTest.endOpenSession();
    }

    @After
    public void tearDown() {
        StudyJobTest.endOpenSession();
    }

    @Test
    public void j38_studyTheoryInUighur() {
        UighurActivity activity = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        // R here is com.xw.common.R, so ids from the app's own layouts are written with their full
        // package.
        ExpandableListView list = activity.findViewById(com.zalvino.student.R.id.elv_scheme);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // the chapters of the Uighur bank, then the mock-exam course
        assertEquals(2, adapter.getGroupCount());
        assertEquals(4, adapter.getChildrenCount(0));
        // getChildView with a null convertView builds the row directly, so no layout pass of the
        // list is needed to read its title.
        View row = adapter.getChildView(0, 1, false, null, list);
        assertEquals("2.يول قاتناش بەلگىلىرى", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void j39_practiseUighurQuestions() {
        // the question bank picked on the first start (C1)
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "");
        UighurActivity activity = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = activity.findViewById(com.zalvino.student.R.id.elv_scheme);
        // Clicking the built row fires the listener the adapter set on it, which is expected to
        // start the exercise screen.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();

        UighurExerciseActivity exercise = follow(UighurExerciseActivity.class);
        ViewPager pager = exercise.findViewById(com.zalvino.student.R.id.question_pager);
        // the three questions of the first chapter (single, multiple, judgement)
        waitUntil("the questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        // the multiple-choice question (A, B and C right) answered A and B: wrong
        pager.setCurrentItem(2, false);
        // Gives the pager time to settle on the third page before its options are tapped.
        idle(300);
        answer(pager, 2, 0, 1);
        // The counters update after the answer is confirmed: one wrong, none right.
        assertEquals("1", ((TextView) exercise.findViewById(com.zalvino.student.R.id.tv_wrong_number)).getText().toString());
        assertEquals("0", ((TextView) exercise.findViewById(com.zalvino.student.R.id.tv_rignt_number)).getText().toString());
    }

    /** Taps the options of the question on the page, then its confirm button where it shows one */
    private static void answer(ViewPager pager, int item, int... choices) {
        // For a page the pager has already created, instantiateItem returns that fragment, so the
        // helper works on the live page.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, item);
        RecyclerView options = page.getView().findViewById(com.zalvino.student.R.id.rv_question_options);
        // Measuring and laying out at 1000 by 2000 px makes the RecyclerView create its rows, so
        // getChildAt(choice) finds the option; choice is a child index and matches the option's
        // position only while all options fit.
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1000, 2000);
        for (int choice : choices) {
            options.getChildAt(choice).performClick();
            // Laid out again after each tap so rows rebound by the click are in place before the
            // next getChildAt.
            options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1000, 2000);
        }
        View confirm = page.getView().findViewById(com.zalvino.student.R.id.btn_question_confirm);
        // A hidden confirm button is left alone, so the helper serves question types with and
        // without one.
        if (confirm.getVisibility() == View.VISIBLE) {
            confirm.performClick();
        }
        // Lets the answer's effects reach the counters before the caller asserts.
        idle(300);
    }

    @Test
    public void j41_startTimedStudyInUighur() throws Exception {
        StudyJobTest.logInCaptured();
        UighurActivity lessons = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = lessons.findViewById(com.zalvino.student.R.id.elv_scheme);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        // The first click raises an alert; confirming it leads to the begin-study dialog checked
        // next.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BeginStudyDialog);
        TextView hours = dialog.findViewById(com.zalvino.student.R.id.tv_subject1);
        // Waits until the subject-1 hours read like a fraction such as "3.5/12", which shows the
        // hours have loaded.
        waitUntil("the hours", () -> hours.getText().toString().matches(".*[0-9.]+/[0-9.]+.*"));
        dialog.findViewById(com.zalvino.student.R.id.rb_subject1).performClick();
        dialog.findViewById(com.zalvino.student.R.id.btn_ok).performClick();

        LoginStuFaceActivity face = follow(LoginStuFaceActivity.class);
        // The face screen must receive the Uighur language through its "lan" extra.
        assertEquals("uyghur", face.getIntent().getStringExtra("lan"));
        // the face SDK stand-in has no licence: its answer ends the job before any session
        waitUntil("the face SDK's answer", () -> "提取特征失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StudyRoutes.of(backend).openSession(StudyJobTest.STUDENT_ID));
    }

    @Test
    public void j40_uighurMockExamAndResult() {
        StudyJobTest.logInCaptured();
        StudyHttpHelper.getInstance().setShouldCapture(false);
        UighurActivity lessons = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = lessons.findViewById(com.zalvino.student.R.id.elv_scheme);
        // the mock-exam course
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).performClick();

        UighurMockTestPreviewActivity preview = follow(UighurMockTestPreviewActivity.class);
        // Lets the preview finish loading before its confirm button is pressed.
        idle(500);
        preview.findViewById(R.id.btn_confirm).performClick();
        UighurMockTestActivity exam = follow(UighurMockTestActivity.class);
        ViewPager pager = exam.findViewById(com.zalvino.student.R.id.question_pager);
        // Seven questions is the whole Uighur bank, as UighurRulesTest's mock-paper test also
        // expects.
        waitUntil("the paper", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);

        // the multiple-choice question (A, B and C right) answered A and B: wrong
        int multi = 0;
        // The multiple-choice page is found by its type instead of by its place in the paper.
        while (((UighurQPageAdapter) pager.getAdapter()).getData(multi).type != UighurQuestionType.MULTI) {
            multi++;
        }
        pager.setCurrentItem(multi, false);
        idle(300);
        answer(pager, multi, 0, 1);
        assertEquals("1", ((TextView) exam.findViewById(com.zalvino.student.R.id.tv_wrong_number)).getText().toString());
        // Handing in opens a confirmation dialog; its positive button leads to the result screen.
        exam.findViewById(com.zalvino.student.R.id.tv_handle_test).performClick();
        Dialog handIn = ShadowDialog.getLatestDialog();
        handIn.findViewById(R.id.btn_positive).performClick();

        UighurMockTestResultActivity result = follow(UighurMockTestResultActivity.class);
        TextView score = result.findViewById(com.zalvino.student.R.id.tv_score);
        // one question of seven answered, wrong: none right, six not done, one wrong
        assertEquals("0", score.getText().toString());
        assertEquals("6سوئال ئىشلەنمىدى ، 1سوئال خاتا ئىشلەندى",
                ((TextView) result.findViewById(com.zalvino.student.R.id.tv_errors_and_undone)).getText().toString());
    }
}
