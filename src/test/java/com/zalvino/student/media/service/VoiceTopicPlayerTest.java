/*
 * Runs VoiceTopicPlayer over a three-topic MediaLibrary list whose URLs ShadowMediaPlayer knows. A
 * listener records each playback state and the latest media id. The tests step past either end of
 * the list and let a topic play to its end, idling the main looper so that preparation and
 * completion callbacks can run.
 */
package com.zalvino.student.media.service;

import static org.junit.Assert.assertEquals;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The listening screens step through the topics with next and previous, which wrap around the
 * list, and go on after a topic ends only when told to.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTopicPlayerTest {

    private VoiceTopicPlayer player;
    /**
     * Every reported playback state in order. The tests check only the last one.
     */
    private final List<Integer> states = new ArrayList<>();
    private String mediaId;

    @Before
    public void setUp() {
        List<VoiceTopic> topics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VoiceTopic topic = new VoiceTopic();
            topic.id = "topic" + i;
            topic.title = "第" + i + "题";
            topic.voiceUrl = "http://voice.test/" + i + ".mp3";
            topics.add(topic);
            // Each URL is a 3000 ms clip that takes 10 ms to prepare in the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(topic.voiceUrl), new ShadowMediaPlayer.MediaInfo(3000, 10));
        }
        MediaLibrary.initMediaList(topics);
        player = VoiceTopicPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.addListener(new VoiceTopicPlayer.Listener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                // The tests expect this id to be the topic's position as a string ("0", "1", "2"),
                // not topic.id.
                mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            }

            @Override
            public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            }
        });
    }

    @Test
    public void nextAfterTheLastTopicIsTheFirst() {
        // Index 2 is the last of three, so the next item wraps to 0.
        player.skipToQueueItem(2);
        player.skipToNext();
        // 100 ms is well past the 10 ms preparation, so the playing state has been reported.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0", mediaId);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, (int) states.get(states.size() - 1));
    }

    @Test
    public void previousBeforeTheFirstTopicIsTheLast() {
        player.skipToQueueItem(0);
        player.skipToPrevious();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("2", mediaId);
    }

    @Test
    public void aFinishedTopicWaitsForTheScreenToSkip() {
        // Playing topic 1 for 4000 ms runs past its 3000 ms end.
        player.skipToQueueItem(1);
        player.play();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        // The finished topic reports SKIPPING_TO_NEXT, yet the media id stays 1, so the player
        // does not move on by itself.
        assertEquals(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, (int) states.get(states.size() - 1));
        assertEquals("1", mediaId);
        // Stopping and then draining the looper leaves no callbacks pending.
        player.stop();
        ShadowLooper.idleMainLooper();
    }
}
