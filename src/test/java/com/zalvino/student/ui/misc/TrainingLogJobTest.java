/*
 * Exercises the study tab's data lessons end to end. Each test logs in, taps a lesson row, follows
 * the activity it starts, waits until that screen's list has an adapter, then checks row counts
 * and the texts bound into rows. The static list helper measures and lays out the RecyclerView
 * before each read. The subject-3 tests also follow a row click or the intro link into the
 * activity it starts and check the extras passed along.
 */
package com.zalvino.student.ui.misc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.trajectory.Subject3TrajectoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Subject 2/3 training and mock-exam data lessons, entered by tapping their rows on the study tab.
 */
public class TrainingLogJobTest extends MediaJobTestBase {

    /**
     * Measuring and laying out at an exact 1080x1920 frame makes the RecyclerView create and bind
     * its visible rows, so getChildAt and findViewById have views to return; it runs again on
     * every call, including each poll of waitUntil.
     */
    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void openSubject2TrainingAndMockExamDataLessons() {
        MainActivity main = logIn();
        tapLesson(main, "s2-train-record");
        Subject2TrainingLogActivity training = follow(Subject2TrainingLogActivity.class);
        // The adapter stays null until the lesson's data has loaded, so polling for it is what
        // makes the item counts below meaningful.
        waitUntil("the lesson intro", () -> list(training).getAdapter() != null);
        // the introduction's two pictures, no records list
        assertEquals(2, list(training).getAdapter().getItemCount());
        assertEquals(View.GONE, training.findViewById(R.id.tv_lesson_intro).getVisibility());

        tapLesson(main, "s2-mock-record");
        Subject2MockExamLogActivity mock = follow(Subject2MockExamLogActivity.class);
        waitUntil("the lesson intro", () -> list(mock).getAdapter() != null);
        assertEquals(1, list(mock).getAdapter().getItemCount());
    }

    @Test
    public void browseMySubject3MockExamLog() {
        tapLesson(logIn(), "s3-mock-record");
        Subject3MockExamLogActivity log = follow(Subject3MockExamLogActivity.class);
        waitUntil("the mock exams", () -> list(log).getAdapter() != null);
        RecyclerView rv = list(log);
        // two whole-route mock exams, newest first
        assertEquals(2, rv.getAdapter().getItemCount());
        // getChildAt follows layout order, so child 0 is the newest exam (80分) and child 1 the
        // older one (90分).
        assertEquals("80分", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("90分", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_score)).getText().toString());
        // Durations read as minutes'seconds", so 25'0" is 25 minutes and 0 seconds.
        assertEquals("25'0\"", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());
        log.findViewById(R.id.tv_lesson_intro).performClick();
        // the mock-exam data lesson's own intro
        assertEquals(StudySessionBusinessType.SUBJECT_3_MOCK_EXAM_RECORD.code,
                follow(LessonIntroActivity.class).getIntent().getIntExtra("EXTRA_BUSINESS_CODE", -1));
        // Row 1 is the 90-point exam, so its replay must carry that record's id and ask for the
        // score to be shown.
        rv.getChildAt(1).performClick();
        Subject3TrajectoryActivity replay = follow(Subject3TrajectoryActivity.class);
        assertEquals("r3-1002", replay.getIntent().getStringExtra("extra_record_id"));
        assertEquals(true, replay.getIntent().getBooleanExtra("extra_show_score", false));
    }

    @Test
    public void browseMySubject3TrainingLog() {
        tapLesson(logIn(), "s3-train-record");
        Subject3TrainingLogActivity log = follow(Subject3TrainingLogActivity.class);
        waitUntil("the training runs", () -> list(log).getAdapter() != null);
        RecyclerView rv = list(log);
        // one single-item training run of 30 minutes on the line
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("30'0\"", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("东湖考场一号线", ((TextView) row.findViewById(R.id.tv_line)).getText().toString());
        row.performClick();
        Subject3TrajectoryActivity replay = follow(Subject3TrajectoryActivity.class);
        assertEquals("r3-1001", replay.getIntent().getStringExtra("extra_record_id"));
    }
}
