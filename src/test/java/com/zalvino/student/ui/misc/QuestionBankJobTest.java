/*
 * Tests the vehicle-type picker, which downloads a question bank into the local database before
 * MainActivity opens. Every test starts from FreshState.install. pick finds the list row whose
 * label equals the type and clicks it; the next-step button then starts the download. The tests
 * check the entry saved in TopicInfoPrefs and the number of rows in DBManager's topic table.
 * Dialogs and toasts show the warning and failure paths.
 */
package com.zalvino.student.ui.misc;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elbevio.student.ui.misc.LoadingActivity;
import com.xw.common.prefs.LoginInfoPrefs;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The question-bank choice: the picked vehicle type's bank is downloaded from the stand-in into
 * the question database before the main screen opens.
 */
public class QuestionBankJobTest extends AppTestBase {

    @Before
    public void freshInstall() {
        FreshState.install();
    }

    private static void pick(PickTrainTypeActivity activity, String type) {
        RecyclerView list = activity.findViewById(R.id.pick_train_type_recycler_view);
        // Gives the RecyclerView time to lay out its rows before they are scanned. Only attached
        // child rows are searched, so an item scrolled off-screen is reported as missing.
        idle(200);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_pick_train_type_text);
            // contentEquals compares against the CharSequence without converting it, and the null
            // check skips rows that lack this label view.
            if (name != null && type.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no attached row has the requested label.
        throw new AssertionError("no item " + type);
    }

    @Test
    public void chooseTheVehicleTypeAndDownloadItsBank() {
        PickTrainTypeActivity activity = launch(PickTrainTypeActivity.class, PickTrainTypeActivity.actionPick(App.getInstance()));
        pick(activity, "C2");
        activity.findViewById(R.id.pick_train_type_next_step).performClick();

        follow(MainActivity.class);
        ImageTextTopicVersionInfo info = TopicInfoPrefs.instance().getImageTextTopicInfo();
        assertEquals("C2", info.trainType);
        // The C2 bank is expected at version 2 with two topics.
        assertEquals("2", info.version);
        assertEquals(2, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void aTypeOtherThanTheStudentsIsDownloadedOnlyAfterTheWarning() {
        // a C2 student logged in (the launcher's auto-login), choosing C1 from the Mine tab
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000002", "pass2026");
        launch(LoadingActivity.class);
        follow(MainActivity.class);
        // Empties the topic table so the counts below reflect only this test's download.
        DBManager.getInstance().clearImageTextTopicTable();

        PickTrainTypeActivity activity = launch(PickTrainTypeActivity.class,
                PickTrainTypeActivity.actionPick(App.getInstance(), "C2"));
        pick(activity, "C1");
        activity.findViewById(R.id.pick_train_type_next_step).performClick();
        idle(300);
        // Zero rows shows that nothing was downloaded before the warning was confirmed.
        assertEquals(0, DBManager.getInstance().getAllImageTextTopic().size());

        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        warning.findViewById(com.xw.common.R.id.btn_positive).performClick();
        follow(MainActivity.class);
        assertEquals("C1", TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
        // The C1 bank holds 102 topics.
        assertEquals(102, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void aTypeWithoutABankLeavesTheScreenUsable() {
        // on a first run the user picks C3, for which the stand-in has no bank: the loading dialog
        // must go away with the message, and picking C1 then downloads its bank
        PickTrainTypeActivity activity = launch(PickTrainTypeActivity.class, PickTrainTypeActivity.actionPick(App.getInstance()));
        pick(activity, "C3");
        activity.findViewById(R.id.pick_train_type_next_step).performClick();
        // Captured right after the click, so this is the loading dialog whose dismissal is checked
        // below.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        waitUntil("the answer", () -> "暂无该车型题库".equals(ShadowToast.getTextOfLatestToast()));
        idle(200);
        // If the dialog were still showing after the failure toast, it would block the second
        // pick.
        assertFalse("the loading dialog still blocks the screen", loading.isShowing());

        pick(activity, "C1");
        activity.findViewById(R.id.pick_train_type_next_step).performClick();
        follow(MainActivity.class);
        assertEquals("C1", TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
    }
}
