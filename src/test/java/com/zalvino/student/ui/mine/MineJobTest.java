/*
 * Checks what the Mine tab shows a logged-in student, and the flow for reporting an exam result.
 * Each test logs in through the base class, opens the tab and polls with waitUntil until
 * asynchronously loaded text appears. The report tests open the dialog from an exam row, confirm
 * it and wait for the success toast. They then call the tab fragment's onRefresh, so the reloaded
 * row title and its text colour reflect the reported outcome.
 */
package com.zalvino.student.ui.mine;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * The Mine tab: profile, hours against the outline, tests and exams, and reporting an exam result.
 */
public class MineJobTest extends StudentJobTestBase {

    /**
     * Reads a view's current text by id; the cast fails if the id belongs to something other than
     * a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MineFragment mine(MainActivity main) {
        // Scans the fragments attached to the activity's support fragment manager and returns the
        // first MineFragment, so a test can call its onRefresh directly.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void seeMyProfileHoursAndTestExamSummary() {
        logIn();
        MainActivity main = openMineTab();
        // Only the subject-1 hours are polled; the remaining fields are asserted right after, on
        // the assumption that they are filled in the same pass.
        waitUntil("the hours", () -> text(main, R.id.mine_study_hour_subject_1).contains("7.5"));
        assertEquals("李明", text(main, R.id.mine_name));
        assertEquals("教练：王建国", text(main, R.id.mine_coach));
        assertEquals("驾校：东湖驾校", text(main, R.id.mine_school));
        // hours from the stored sessions and runs, against the C1 outline
        assertEquals("已学7.5/12学时", text(main, R.id.mine_study_hour_subject_1));
        assertEquals("已学1.75/16学时", text(main, R.id.mine_study_hour_subject_2));
        assertEquals("已学1.33/24学时", text(main, R.id.mine_study_hour_subject_3));
        assertEquals("已学1.5/10学时", text(main, R.id.mine_study_hour_subject_4));
        ProgressBar pb1 = main.findViewById(R.id.pb_subject_1);
        // The bar counts tenths of an hour: the 12-hour outline gives a max of 120, and 7.5 hours
        // learned gives a progress of 75.
        assertEquals(120, pb1.getMax());
        assertEquals(75, pb1.getProgress());
        // latest tests: subject 1 passed on 12-03, subject 4 never tested
        assertEquals("12-03", text(main, R.id.tvSbj1Test));
        // A subject that was never tested leaves its date text empty rather than hiding the view.
        assertEquals("", text(main, R.id.tvSbj4Test));
        // subject 1 exam passed on 11-10
        assertEquals("科一考试", text(main, R.id.tvSbj1ExamTitle));
        assertEquals("11-10", text(main, R.id.tvSbj1Exam));
    }

    @Test
    public void reportMyOfficialExamResult() {
        // the student's school lets students report their scores
        logIn();
        MainActivity main = openMineTab();
        // Waits until the subject-2 exam row shows the report prompt; only then is the row click
        // expected to open the report dialog.
        waitUntil("the booked exam", () -> "成绩报告".equals(text(main, R.id.tvSbj2Exam)));
        assertEquals("科二约考", text(main, R.id.tvSbj2ExamTitle));
        main.findViewById(R.id.lay_sbj2_exam).performClick();
        // Robolectric's ShadowDialog returns the most recently shown dialog, which is the one
        // opened by the click just above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("科目二", ((TextView) dialog.findViewById(R.id.exam_subject)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.exam_pass)).setChecked(true);
        dialog.findViewById(R.id.btn_positive).performClick();
        waitUntil("the report", () -> "成绩上报成功".equals(latestToast()));
        // pulled again, the tab shows the sitting as passed
        mine(main).onRefresh();
        waitUntil("the sitting", () -> "科二考试".equals(text(main, R.id.tvSbj2ExamTitle)));
        // Resources.getColor resolves the colour value so it can be compared with the text colour;
        // green marks a pass.
        assertEquals(main.getResources().getColor(R.color.green), ((TextView) main.findViewById(R.id.tvSbj2Exam)).getCurrentTextColor());
    }

    @Test
    public void reportWithNoResultChosenReportsAFail() {
        logIn();
        MainActivity main = openMineTab();
        waitUntil("the booked exam", () -> "成绩报告".equals(text(main, R.id.tvSbj3Exam)));
        main.findViewById(R.id.lay_sbj3_exam).performClick();
        // No radio button is checked before confirming, and the red colour asserted after the
        // refresh shows that an empty choice is recorded as a fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the report", () -> "成绩上报成功".equals(latestToast()));
        mine(main).onRefresh();
        waitUntil("the sitting", () -> "科三考试".equals(text(main, R.id.tvSbj3ExamTitle)));
        assertEquals(main.getResources().getColor(R.color.status_red), ((TextView) main.findViewById(R.id.tvSbj3Exam)).getCurrentTextColor());
    }
}
