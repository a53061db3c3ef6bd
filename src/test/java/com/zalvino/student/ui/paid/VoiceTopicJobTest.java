package com.zalvino.student.ui.paid;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.App;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.media.service.VoiceTopicPlayer;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.study.utils.LessonHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import backend.MediaRoutes;

import static org.junit.Assert.assertEquals;

public class VoiceTopicJobTest extends MediaJobTestBase {

    private static final String[] TOPICS = {"vt-1-01", "vt-1-02", "vt-1-03"};

    private MainActivity main;

    /** The seed's audio files, as the player finds them (two seconds each) */
    @Before
    public void registerAudio() {
        for (String id : TOPICS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/files/voice/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** Enters the voice lesson from its row; the first visit downloads the topics and reopens the player */
    private ActivityController<VoiceTopicPlayerActivity> enterVoiceLesson(String lessonId) {
        StudySession session = lesson(lessonId, "交通法规音频课", StudySessionBusinessType.VOICE_SUBJECT_1_01,
                StudySessionResourceType.SYNTHETICAL, 3);
        LessonHelper.enterLesson(main, course(Subject.SUBJECT_1), session);
        Intent next = nextStarted();
        if (!com.zalvino.student.db.DBManager.getInstance().tableIsExist(session.sessionBusinessType.voiceType)) {
            ActivityController<VoiceTopicPlayerActivity> downloading =
                    Robolectric.buildActivity(VoiceTopicPlayerActivity.class, next).setup();
            waitUntil("the voice topics downloaded", () -> downloading.get().isFinishing());
            downloading.pause().stop().destroy();
            next = nextStarted();
        }
        return Robolectric.buildActivity(VoiceTopicPlayerActivity.class, next).setup();
    }

    private static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil("the player to start", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(VoiceTopicPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void waitForTopic(VoiceTopicPlayerActivity player, String title) {
        waitUntil("\"" + title + "\" playing", () ->
                title.equals(((TextView) player.findViewById(R.id.tv_topic_title)).getText().toString())
                        && VoiceTopicPlayer.getInstance(player).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void j26_listenToVoiceTopicsWithBackgroundBar() {
        main = logIn();
        ActivityController<VoiceTopicPlayerActivity> controller = enterVoiceLesson("lesson-voice-1");
        VoiceTopicPlayerActivity player = controller.get();
        waitForTopic(player, "机动车驾驶人的法定义务");
        assertEquals("3题", ((TextView) player.findViewById(R.id.lq_tv_total_topic)).getText().toString());

        player.findViewById(R.id.lq_iv_next).performClick();
        waitForTopic(player, "饮酒后驾驶的处罚");
        assertEquals("02题", ((TextView) player.findViewById(R.id.lq_tv_curr_topic)).getText().toString());
        // each topic heard counts as learned, and the place is kept for the next visit
        waitUntil("the topics heard stored", () -> MediaRoutes.of(backend)
                .completedResources("20001", "lesson-voice-1").equals(Arrays.asList("vt-1-01", "vt-1-02")));
        assertEquals("vt-1-02", StudyInfoPrefs.getInstance(App.getInstance()).getLastVoiceTopicResId("lesson-voice-1"));

        // leaving the player while it plays: the home screen shows the listening bar
        controller.pause().stop();
        waitUntil("the listening bar", () -> main.findViewById(R.id.lay_listening).getVisibility() == View.VISIBLE);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, VoiceTopicPlayer.getInstance(main).getPlaybackState().getState());
    }
}
