package com.elbevio.student.ui.misc;

import android.content.Intent;
import android.net.Uri;

import com.elbevio.student.ads.SplashAdsInfo;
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

    @Before
    public void freshInstall() {
        FreshState.install();
    }

    private static Student savedStudent() {
        return StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
    }

    @Test
    public void j01_launchWithSavedLoginLogsInDownloadsTheBankAndOpensMain() {
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "abc123");

        launch(LoadingActivity.class);
        follow(MainActivity.class);

        Student student = savedStudent();
        assertNotNull(student);
        assertEquals("13800000001", student.phone);
        assertFalse(HttpHeaderUtil.getHeaderData().tokenid.isEmpty());
        // first login of this student: the bank of his vehicle type is fetched and stored
        assertEquals("C1", TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
        assertEquals("3", TopicInfoPrefs.instance().getImageTextTopicInfo().version);
        assertEquals(7, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void j01_aGuestSeesTheLessonTotalsWithoutALoginToast() {
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        launch(LoadingActivity.class);
        MainActivity main = follow(MainActivity.class);

        StudyFragment4 study = (StudyFragment4) main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        waitUntil("the lesson totals", () -> study.getLessonProgress("s1101") != null);
        assertFalse(study.getLessonProgress("s1101").totalResourceIds.isEmpty());
        assertTrue(study.getLessonProgress("s1101").learnedResourceIds.isEmpty());
        assertFalse(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void j02_tappingTheSplashAdOpensMainAndTheAdvertisedLink() throws Exception {
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        // the ad as MainActivity's adsCacheManager caches it from the ad service
        SplashAdsInfo ad = new Gson().fromJson(
                "{\"image\":\"\",\"url\":\"https://ads.example/driving\",\"duration\":3000}", SplashAdsInfo.class);
        new DiskLruCacheHelper(App.getInstance()).put("splashAdsInfo", ad);

        LoadingActivity loading = launch(LoadingActivity.class);
        loading.findViewById(R.id.init_page_img).performClick();

        follow(MainActivity.class);
        Intent link = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://ads.example/driving"), link.getData());
    }

    @Test
    public void firstRunWithoutSavedLoginAsksForTheVehicleType() {
        launch(LoadingActivity.class);
        follow(PickTrainTypeActivity.class);
        assertNull(savedStudent());
    }

    @Test
    public void failedAutoLoginDropsTheStudentAndOpensMainWithoutTheBankCheck() {
        StudentInfoPrefs.getInstance(App.getInstance()).saveStudent(new Gson().fromJson(
                "{\"phone\":\"13800000001\",\"name\":\"李明\"}", Student.class));
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo("13800000001", "wrong-password");

        launch(LoadingActivity.class);
        follow(MainActivity.class);

        assertNull(savedStudent());
        assertEquals(0, DBManager.getInstance().getAllImageTextTopic().size());
    }

    @Test
    public void bankUpToDateIsNotDownloadedAgainButAnOlderOneIs() {
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "3");
        launch(LoadingActivity.class);
        follow(MainActivity.class);
        assertEquals(0, DBManager.getInstance().getAllImageTextTopic().size());

        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "2");
        launch(LoadingActivity.class);
        follow(MainActivity.class);
        assertEquals("3", TopicInfoPrefs.instance().getImageTextTopicInfo().version);
        assertTrue(DBManager.getInstance().getAllImageTextTopic().size() > 0);
    }
}
