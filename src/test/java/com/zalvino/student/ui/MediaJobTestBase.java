package com.zalvino.student.ui;


import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.ui.study.StudyFragment4;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Lesson media jobs: the student logs in through the login screen and reaches the main screen,
 * from whose study tab a lesson row is entered.
 */
public abstract class MediaJobTestBase extends AppTestBase {

    /**
     * Each test is a new start of the app, but the JVM keeps the study tab's process-wide
     * fragment of the test before: drop it, as a new process would.
     */
    @Before
    public void newProcess() throws Exception {
        Field instance = StudyFragment4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs the seed student in through the login screen, then opens the main screen */
    protected static MainActivity logIn() {
        logInAs("13800000001", "abc123");
        return launch(MainActivity.class);
    }

    /** Taps the study tab's row of the lesson once the teaching frame and its progress are shown */
    public static void tapLesson(MainActivity main, String lessonId) {
        final View[] row = new View[1];
        waitUntil("the lesson row " + lessonId, () -> (row[0] = lessonRow(main, lessonId)) != null);
        row[0].performClick();
    }

    /** The study tab's row of the lesson, or null before the frame and its progress are shown */
    protected static View lessonRow(MainActivity main, String lessonId) {
        StudyFragment4 study = (StudyFragment4) main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        if (study == null || study.getLessonProgress(lessonId) == null) {
            return null;
        }
        for (Fragment page : study.getChildFragmentManager().getFragments()) {
            ExpandableListView list = page.getView() == null ? null : (ExpandableListView) page.getView().findViewById(R.id.elv_scheme);
            ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (lessonId.equals(((StudySession) adapter.getChild(g, c)).id)) {
                        return adapter.getChildView(g, c, false, null, list);
                    }
                }
            }
        }
        return null;
    }
}
