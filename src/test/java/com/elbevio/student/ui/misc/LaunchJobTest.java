/*
 * Robolectric scenarios for the launcher, each starting from a fresh install: a test saves only
 * the login details, question-bank type and version, or server property it needs, launches
 * LoadingActivity, and hands follow the activity class expected to open next. Results are then
 * read back from the saved student, the shared HTTP header token, the topic database, the ad cache
 * and toasts. The ad scenario draws real pixels, so it runs in native graphics mode and judges the
 * shown pictures by the colour of a single drawn pixel.
 */
package com.elbevio.student.ui.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.xw.common.prefs.LoginInfoPrefs;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher: splash or ad splash, auto-login with saved credentials, the question-bank check,
 * then the question-bank choice or the main screen.
 */
public class LaunchJobTest extends AppTestBase {

    /**
     * Runs before every test, so no saved login, bank version or topic row from one scenario
     * carries into the next.
     */
    @Before
    public void freshInstall() {
        FreshState.install();
    }

    private static Student savedStudent() {
        return StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
    }

    @Test
    public void launchWithSavedLoginLogsInDownloadsTheBankAndOpensMain() {
        // Saved login details but no saved bank: the launcher is expected to log in and then fetch
        // the bank for the student's vehicle type.
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "abc123");

        launch(LoadingActivity.class);
        follow(MainActivity.class);

        Student student = savedStudent();
        assertNotNull(student);
        assertEquals("13800000001", student.phone);
        // A non-empty tokenid in the shared header data shows the login completed, not only that
        // prefs were restored.
        assertFalse(HttpHeaderUtil.getHeaderData().tokenid.isEmpty());
        // first login of this student: the bank of his vehicle type is fetched and stored
        assertEquals("C1", TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
        assertEquals("3", TopicInfoPrefs.instance().getImageTextTopicInfo().version);
        // The download must have stored topic rows, not just the type and version.
        assertEquals(102, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void aGuestSeesTheLessonTotalsWithoutALoginToast() {
        // A current bank and no login, so the launcher reaches the main screen as a guest without
        // downloading.
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        launch(LoadingActivity.class);
        MainActivity main = follow(MainActivity.class);

        // The study fragment is found by the tag the main screen adds it under; its lesson
        // progress arrives later, hence the wait before reading it.
        StudyFragment4 study = (StudyFragment4) main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        waitUntil("the lesson totals", () -> study.getLessonProgress("s1101") != null);
        assertFalse(study.getLessonProgress("s1101").totalResourceIds.isEmpty());
        assertTrue(study.getLessonProgress("s1101").learnedResourceIds.isEmpty());
        assertFalse(ShadowToast.showedToast("请先登录"));
    }

    /** Whether the image view shows the ad service's picture (the stand-in's is plain magenta) */
    private static boolean showsTheAdPicture(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown == null) {
            return false;
        }
        // Draws the drawable into one pixel and then restores its old bounds, so the view's own
        // drawing is left as it was.
        Rect bounds = shown.copyBounds();
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 1, 1);
        shown.draw(new Canvas(pixel));
        shown.setBounds(bounds);
        // Opaque magenta in ARGB is alpha FF, red FF, green 00, blue FF; any other colour, or no
        // drawable at all, counts as not showing the ad.
        return pixel.getPixel(0, 0) == 0xFFFF00FF;
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call consumes one recorded activity
        // start.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdsShowOnTheJourneyTabAndTheNextSplashAndOpenTheirLinks() throws Exception {
        // A current bank and a saved login let the launcher reach the main screen directly.
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "abc123");
        launch(LoadingActivity.class);
        MainActivity main = follow(MainActivity.class);
        DiskLruCacheHelper cache = new DiskLruCacheHelper(App.getInstance());
        // Both ad lists must be cached before the second launch below, which is expected to show
        // the splash ad.
        waitUntil("the ads kept", () -> cache.getAsSerializable("splashAdsInfo") != null
                && cache.getAsSerializable("journeyAdsInfo") != null);

        ((RadioButton) main.findViewById(R.id.rb_main_journey)).performClick();
        // The banner pager exists only once the journey tab has built it, so the wait checks for
        // null before drawing its first page.
        waitUntil("the banner ad", () -> main.findViewById(R.id.banner_view_pager) != null
                && showsTheAdPicture((ImageView) ((ViewGroup) main.findViewById(R.id.banner_view_pager)).getChildAt(0)));
        ViewGroup banner = main.findViewById(R.id.banner_view_pager);
        banner.getChildAt(0).performClick();
        assertEquals(Uri.parse("http://www.example.com/ads/insurance"), nextStarted().getData());

        // the next start shows the splash ad; the countdown's clock stands still until it is tapped
        LoadingActivity loading = launch(LoadingActivity.class);
        ImageView splash = loading.findViewById(R.id.init_page_img);
        // Polls for up to 30 seconds, idling the main looper each round so the splash picture's
        // load can finish while real time passes between polls.
        for (long end = System.currentTimeMillis() + 30000; !showsTheAdPicture(splash); Thread.sleep(20)) {
            assertTrue("the splash ad's picture", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        splash.performClick();

        follow(MainActivity.class);
        // The start recorded after the main screen must be a VIEW intent for the tapped splash
        // ad's link, not the banner's.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.example.com/ads/driving-course"), link.getData());
    }

    @Test
    public void firstRunWithoutSavedLoginAsksForTheVehicleType() {
        launch(LoadingActivity.class);
        follow(PickTrainTypeActivity.class);
        assertNull(savedStudent());
    }

    @Test
    public void failedAutoLoginDropsTheStudentAndOpensMainWithoutTheBankCheck() {
        // A saved student plus a password the server rejects: the failed login must drop the
        // student.
        StudentInfoPrefs.getInstance(App.getInstance()).saveStudent(new Gson().fromJson(
                "{\"phone\":\"13800000001\",\"name\":\"李明\"}", Student.class));
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "wrong-password");

        launch(LoadingActivity.class);
        follow(MainActivity.class);

        assertNull(savedStudent());
        // No bank was saved and none is downloaded, so no topic rows exist.
        assertEquals(0, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void bankCheckThatCannotReachTheServerStillOpensMain() {
        // a returning guest starts the app while the server cannot be reached (nothing listens there):
        // the bank check fails, the launcher says so and still goes on to the main screen
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        System.setProperty("student.server", "http://127.0.0.1:1");

        launch(LoadingActivity.class);
        follow(MainActivity.class);

        assertTrue(ShadowToast.showedToast("题库更新异常"));
        // The saved version stays at 3, so a failed check leaves the stored bank info untouched.
        assertEquals("3", TopicInfoPrefs.instance().getImageTextTopicInfo().version);
    }

    @Test
    public void bankUpToDateIsNotDownloadedAgainButAnOlderOneIs() {
        // Version 3 counts as current for C1, so the launch stores no topics.
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        launch(LoadingActivity.class);
        follow(MainActivity.class);
        assertEquals(0, DBManager.getInstance().getAllImageTextTopic().size());

        // Lowering the saved version to 2 makes the same launch download the bank and raise the
        // saved version to 3.
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "2");
        launch(LoadingActivity.class);
        follow(MainActivity.class);
        assertEquals("3", TopicInfoPrefs.instance().getImageTextTopicInfo().version);
        assertTrue(DBManager.getInstance().getAllImageTextTopic().size() > 0);
    }
}
