package com.zalvino.student.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.prefs.TopicInfoPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: the update check it makes when it opens.
 */
public class MainJobTest extends AppTestBase {

    @Before
    public void freshInstall() {
        FreshState.install();
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void j79_aNewerReleaseIsOfferedAndOpensTheAppStore() {
        AccountRoutes.of(backend).release(407, "4.0.7", "修复已知问题", false);
        try {
            launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
            waitUntil("the new-version dialog", () -> shownDialog() instanceof AlertDialog);

            ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(200);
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
        idle(1500);
        assertNull(shownDialog());
    }
}
