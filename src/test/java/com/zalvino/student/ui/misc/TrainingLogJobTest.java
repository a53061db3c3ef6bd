package com.zalvino.student.ui.misc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.trajectory.Subject3TrajectoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Subject 2/3 training and mock-exam data lessons, entered as a lesson row enters them
 * (LessonHelper.enterLesson) from the study tab.
 */
public class TrainingLogJobTest extends StudentJobTestBase {

    private static void enterLesson(Subject subject, StudySessionBusinessType type, String name) {
        MainActivity main = launch(MainActivity.class);
        StudyCourse course = new StudyCourse();
        course.subject = subject;
        StudySession session = new StudySession();
        session.name = name;
        session.sessionBusinessType = type;
        LessonHelper.enterLesson(main, course, session);
    }

    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void j30_openSubject2TrainingAndMockExamDataLessons() {
        logIn();
        enterLesson(Subject.SUBJECT_2, StudySessionBusinessType.SUBJECT_2_TRAIN_RECORD, "科目二训练数据");
        Subject2TrainingLogActivity training = follow(Subject2TrainingLogActivity.class);
        waitUntil("the lesson intro", () -> list(training).getAdapter() != null);
        // the introduction's two pictures, no records list
        assertEquals(2, list(training).getAdapter().getItemCount());
        assertEquals(View.GONE, training.findViewById(R.id.tv_lesson_intro).getVisibility());

        enterLesson(Subject.SUBJECT_2, StudySessionBusinessType.SUBJECT_2_MOCK_EXAM_RECORD, "科目二模考数据");
        Subject2MockExamLogActivity mock = follow(Subject2MockExamLogActivity.class);
        waitUntil("the lesson intro", () -> list(mock).getAdapter() != null);
        assertEquals(1, list(mock).getAdapter().getItemCount());
    }

    @Test
    public void j32_browseMySubject3MockExamLog() {
        logIn();
        enterLesson(Subject.SUBJECT_3, StudySessionBusinessType.SUBJECT_3_MOCK_EXAM_RECORD, "科目三模考数据");
        Subject3MockExamLogActivity log = follow(Subject3MockExamLogActivity.class);
        waitUntil("the mock exams", () -> list(log).getAdapter() != null);
        RecyclerView rv = list(log);
        // two whole-route mock exams, newest first
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("80分", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("90分", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("25'0\"", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());
        rv.getChildAt(1).performClick();
        Subject3TrajectoryActivity replay = follow(Subject3TrajectoryActivity.class);
        assertEquals("r3-1002", replay.getIntent().getStringExtra("extra_record_id"));
        assertEquals(true, replay.getIntent().getBooleanExtra("extra_show_score", false));
    }

    @Test
    public void j31_browseMySubject3TrainingLog() {
        logIn();
        enterLesson(Subject.SUBJECT_3, StudySessionBusinessType.SUBJECT_3_TRAIN_RECORD, "科目三训练数据");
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
