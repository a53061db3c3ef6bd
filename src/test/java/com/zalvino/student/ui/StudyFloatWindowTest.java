/*
 * Checks that FloatWindowManager's study float window follows StudyHttpHelper's heartbeat loop and
 * the static flag BaseActivity.setCanShowFloatWindow. A pause and resume of a second activity
 * makes each change take effect. This test runs its own backend on a free port and points
 * LocalServerInterceptor's property at it. tearDown stops the loop, sets the flag back, hides the
 * window and clears the property, so none of this static state reaches later tests.
 */
package com.zalvino.student.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xw.ext.http.retrofit.api.LocalServerInterceptor;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.student.App;
import com.zalvino.student.ui.misc.QRScanResultActivity;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import backend.StudentBackend;

/**
 * While a timed study session runs, the study float window floats over the app's screens; a
 * screen that must not show it turns it off, and it goes when the session ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StudyFloatWindowTest {

    private StudentBackend backend;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() then carries the port actually bound.
        backend = StudentBackend.start(0);
        System.setProperty(LocalServerInterceptor.PROPERTY, backend.url());
        // The overlay permission is reported as granted, so whether the window shows depends only
        // on the session and the flag.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        StudyHttpHelper.getInstance().stopHeartbeatLoop();
        BaseActivity.setCanShowFloatWindow(true);
        FloatWindowManager.hideFloatWindow();
        System.clearProperty(LocalServerInterceptor.PROPERTY);
        backend.stop();
    }

    @Test
    public void floatWindowFollowsTheStudySession() {
        // MainActivity sets the study float window up.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // No heartbeat loop is running yet, so setting up MainActivity alone shows no window.
        assertFalse(FloatWindowManager.hasFloatWindowShown());

        // With the loop running, the next activity to come up shows the window.
        StudyHttpHelper.getInstance().startHeartbeatLoop();
        ActivityController<QRScanResultActivity> other = Robolectric.buildActivity(QRScanResultActivity.class,
                QRScanResultActivity.actionView(main.get(), "text")).setup();
        assertTrue(FloatWindowManager.hasFloatWindowShown());

        BaseActivity.setCanShowFloatWindow(false);
        // The flag takes effect on the next resume, so the activity is paused and resumed to see
        // the change.
        other.pause().resume();
        assertFalse(FloatWindowManager.hasFloatWindowShown());

        BaseActivity.setCanShowFloatWindow(true);
        other.pause().resume();
        assertTrue(FloatWindowManager.hasFloatWindowShown());

        // Ending the loop ends the session; on the next resume the window is gone even though the
        // flag is true.
        StudyHttpHelper.getInstance().stopHeartbeatLoop();
        other.pause().resume();
        assertFalse(FloatWindowManager.hasFloatWindowShown());
    }
}
