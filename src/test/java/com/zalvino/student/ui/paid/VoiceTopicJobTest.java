package com.zalvino.student.ui.paid;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvino.student.R;
import com.zalvino.student.media.service.VoiceTopicPlaybackService;
import com.zalvino.student.media.service.VoiceTopicPlayer;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.MediaRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VoiceTopicJobTest extends MediaJobTestBase {

    /**
     * The seed's topics of voice type 1 and their lengths. The player's seek bar animates while a
     * topic plays; with Robolectric's choreographer running, every frame moves the clock on, so a
     * setup() that idles the main loop would hear the list play round for ever: frames wait for
     * the test's bounded idling instead.
     */
    @Before
    public void registerAudio() {
        ShadowChoreographer.setPaused(true);
        String[] ids = {"vt-1-01", "vt-1-02", "vt-1-03"};
        int[] seconds = {2, 3, 2};
        for (int i = 0; i < ids.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/files/voice/" + ids[i] + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(seconds[i] * 1000, 0));
        }
    }

    private static void waitForTopic(VoiceTopicPlayerActivity player, String number, String title) {
        waitUntil(number + " playing", () -> title.equals(((TextView) player.findViewById(R.id.tv_topic_title)).getText().toString())
                && number.equals(((TextView) player.findViewById(R.id.lq_tv_curr_topic)).getText().toString())
                && VoiceTopicPlayer.getInstance(player).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void listenToVoiceTopicsWithBackgroundBar() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-voice-1");
        // the first visit downloads the topics, then opens the player again on them
        VoiceTopicPlayerActivity downloading = follow(VoiceTopicPlayerActivity.class);
        waitUntil("the voice topics downloaded", downloading::isFinishing);
        ActivityController<VoiceTopicPlayerActivity> controller = Robolectric.buildActivity(VoiceTopicPlayerActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        VoiceTopicPlayerActivity player = controller.get();
        assertEquals("3题", ((TextView) player.findViewById(R.id.lq_tv_total_topic)).getText().toString());
        waitForTopic(player, "01题", "机动车驾驶人的法定义务");
        // playing keeps the playback service up
        List<String> started = new ArrayList<>();
        for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(VoiceTopicPlaybackService.class.getName()));

        player.findViewById(R.id.lq_iv_next).performClick();
        waitForTopic(player, "02题", "饮酒后驾驶的处罚");
        player.findViewById(R.id.lq_iv_previous).performClick();
        waitForTopic(player, "01题", "机动车驾驶人的法定义务");
        // each topic heard counts as learned
        waitUntil("the topics heard stored", () -> MediaRoutes.of(backend)
                .completedResources("20001", "lesson-voice-1").equals(Arrays.asList("vt-1-01", "vt-1-02")));

        // leaving the player while it plays: it goes on, and the home screen shows the listening bar
        controller.pause().stop();
        waitUntil("the listening bar", () -> main.findViewById(R.id.lay_listening).getVisibility() == View.VISIBLE);
        assertEquals("机动车驾驶人的法定义务", ((TextView) main.findViewById(R.id.tv_listening_title)).getText().toString());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, VoiceTopicPlayer.getInstance(main).getPlaybackState().getState());

        // back on the home screen, the bar follows the topics; after the last one listening ends
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        waitUntil("the bar on the next topic", () -> "饮酒后驾驶的处罚".equals(
                ((TextView) main.findViewById(R.id.tv_listening_title)).getText().toString()));
        waitUntil("the listening over", () -> main.findViewById(R.id.lay_listening).getVisibility() == View.GONE);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, VoiceTopicPlayer.getInstance(main).getPlaybackState().getState());
    }
}
