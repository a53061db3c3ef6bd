/*
 * Drives the main screen through Robolectric against the test backend, with every test starting
 * from FreshState.install() plus one saved topic entry. Two tests set the release the backend
 * reports, then check whether an update dialog shows and where its positive button leads. One test
 * logs in through the loading screen and watches the subject-1 plan's progress header as an answer
 * record is uploaded and the list is refreshed. The last recreates the activity and checks that
 * the study tab's fragment comes back visible. The static helpers find the subject-1 page among
 * the study fragment's child pages and read its list header.
 */
package com.zalvino.student.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elbevio.student.ui.misc.LoadingActivity;
import com.xw.common.prefs.LoginInfoPrefs;

import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestQuestionRecord;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.subject14.Subject14Fragment4;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.AccountRoutes;
import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: the study plan of its study tab, and the update check it makes when it opens.
 */
public class MainJobTest extends AppTestBase {

    @Before
    public void freshInstall() {
        // Runs before each test, so each one starts from the same preferences; the topic entry is
        // saved after the reset, so every test begins with exactly this entry in place.
        FreshState.install();
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
    }

    /**
     * ShadowDialog keeps the last dialog created even after it is dismissed, so a dialog counts
     * only while it is still showing; with no dialog at all this returns null.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aNewerReleaseIsOfferedAndOpensTheAppStore() {
        // The backend now reports release 407, and the finally block puts back 406 with empty
        // notes, so the tests after this one see the release they expect even if an assertion
        // fails.
        AccountRoutes.of(backend).release(407, "4.0.7", "修复已知问题", false);
        try {
            launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
            // The update check answers some time after the launch, so the test polls for a showing
            // AlertDialog instead of asserting at once.
            waitUntil("the new-version dialog", () -> shownDialog() instanceof AlertDialog);

            ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Gives the click handler time to start the store activity before the queue of started
            // activities is read.
            idle(200);
            // getNextStartedActivity takes the oldest queued intent off the application's queue;
            // here it must be a VIEW intent whose data is a market details URI.
            Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(store);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith("market://details?id="));
        } finally {
            AccountRoutes.of(backend).release(406, "4.0.6", "", false);
        }
    }

    @Test
    public void noDialogWhenTheInstalledVersionIsTheNewest() {
        launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
        // The 1500 ms idle gives the update check time to answer, so the absence of a showing
        // dialog afterwards means no dialog was offered.
        idle(1500);
        assertNull(shownDialog());
    }

    /** The subject-1 page of the study tab */
    private static Subject14Fragment4 subject1Page(MainActivity main) {
        // The study tab's fragment is looked up by the tag "app:fragment:home" in the activity's
        // fragment manager.
        Fragment study = main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        assertTrue(study instanceof StudyFragment4);
        for (Fragment page : study.getChildFragmentManager().getFragments()) {
            // More than one child page can be a Subject14Fragment4, so the subject-1 page is told
            // apart by the subject of its first group; pages without a view or with an empty list
            // are skipped. The result is null until the plan has loaded, which is what lets
            // waitUntil poll on it.
            if (page instanceof Subject14Fragment4 && page.getView() != null) {
                ExpandableListView list = page.getView().findViewById(R.id.elv_scheme);
                if (list.getExpandableListAdapter().getGroupCount() > 0
                        && ((StudyCourse) list.getExpandableListAdapter().getGroup(0)).subject == Subject.SUBJECT_1) {
                    return (Subject14Fragment4) page;
                }
            }
        }
        return null;
    }

    private static String progressHeader(Subject14Fragment4 page) {
        // The list has a header, so its adapter is a HeaderViewListAdapter; position 0 is that
        // header. It is built fresh with getView(0, null, list), and the text of tv_task_progress
        // is read from it.
        ExpandableListView list = page.getView().findViewById(R.id.elv_scheme);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_task_progress)).getText().toString();
    }

    /** An answered question of a lesson, uploaded as the practice screen does */
    private static void answered(String lessonId, int topicId, String resourceId) {
        RequestQuestionRecord.RecordItem item = new RequestQuestionRecord.RecordItem();
        item.id = topicId;
        item.resid = resourceId;
        item.right = 1;
        // A one-element array lets the anonymous subscriber set a flag that the waitUntil lambda
        // can read, because locals captured by both must be effectively final.
        final boolean[] done = new boolean[1];
        AppModel.model().uploadQuestionRecord(lessonId, 1, Collections.singletonList(item), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload fails the test at once, rather than leaving waitUntil to time
                // out on the flag.
                throw new AssertionError(e);
            }

            @Override
            public void onNext(String s) {
                done[0] = true;
            }
        });
        waitUntil("the answer record", () -> done[0]);
    }

    @Test
    public void browseTheStudyPlanWithTheProgressOfEachLesson() {
        // With login info saved, the loading screen goes on to MainActivity, which follow then
        // returns.
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "abc123");
        launch(LoadingActivity.class);
        final MainActivity main = follow(MainActivity.class);

        waitUntil("the subject-1 plan", () -> subject1Page(main) != null);
        Subject14Fragment4 page = subject1Page(main);
        ExpandableListView list = page.getView().findViewById(R.id.elv_scheme);
        StudyCourse course = (StudyCourse) list.getExpandableListAdapter().getGroup(0);
        // Group 0 is the subject-1 course with three lessons, and the header starts at 0 tasks
        // done and 10 left.
        assertEquals("科目一 理论学习", course.name);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        waitUntil("the progress", () -> "已完成0个任务，还有10个任务，加油！".equals(progressHeader(page)));

        // the one question of the second lesson answered: the plan reloads its progress, and
        // keeps it when the list is pulled to refresh (a new plan, then its progress)
        answered("s1102", 102, "t102");
        // Answering the second lesson's one question moves the header from 0 done and 10 left to 1
        // done and 9 left.
        waitUntil("the new progress", () -> "已完成1个任务，还有9个任务，加油！".equals(progressHeader(page)));
        // Called directly, as a pull-to-refresh would call it; the plan reloads first and its
        // progress after that.
        page.onRefresh();
        // After the refresh the header must still read 1 done and 9 left, and child 1 of group 0
        // (lesson s1102) must be at 100 percent, since its only question is answered.
        waitUntil("the refreshed progress", () -> "已完成1个任务，还有9个任务，加油！".equals(progressHeader(page))
                && ((StudySession) list.getExpandableListAdapter().getChild(0, 1)).getProgressPercent() == 100);
    }

    /**
     * The student opens the main screen on its study tab and turns the phone: the screen comes
     * back with the study tab's page shown, not a blank content area.
     */
    @Test
    public void theStudyTabIsStillShownAfterTheScreenIsRecreated() {
        // launched as launch() does, keeping the controller that recreates the activity
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.actionViewFlagActivityClear(App.getInstance())).setup();
        // Lets the first load settle before the activity is rebuilt.
        idle(500);

        // recreate() tears down the activity and builds a new one with its saved state, as a
        // rotation does; controller.get() then returns the new instance.
        controller.recreate();
        idle(500);
        // The fragment found here is the one the fragment manager restored. It must be added, not
        // hidden, and its view must be on screen.
        Fragment study = controller.get().getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        assertTrue(study instanceof StudyFragment4);
        assertTrue(study.isAdded());
        assertFalse("the study tab's page is hidden", study.isHidden());
        assertTrue(study.getView() != null && study.getView().isShown());
    }
}
