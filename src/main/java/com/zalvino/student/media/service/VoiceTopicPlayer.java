/*
 * Keeps at most one MediaPlayer alive, for the MediaLibrary entry at index. Commands act on the
 * caller's thread and change player, prepared and playWhenPrepared at once. Listeners hear of each
 * change through a post to the main looper, and playbackState and metadata hold the latest values
 * for callers that ask. load releases the old MediaPlayer, builds a new one and prepares it
 * asynchronously. onPrepared then starts it or reports a pause, depending on playWhenPrepared.
 * Starting playback starts VoiceTopicPlaybackService, and stop stops it.
 */
package com.zalvino.student.media.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The process's one voice-topic player: plays the topics of MediaLibrary one at a time and
 * reports its state, the current topic's metadata and the queue to its listeners on the main
 * thread. Skipping wraps around the list. When a topic ends the state turns
 * STATE_SKIPPING_TO_NEXT and the listening screen decides whether to go on; an audio that can't
 * be played gives STATE_ERROR. While it plays, VoiceTopicPlaybackService runs, so playback goes on
 * with no screen open.
 */
public class VoiceTopicPlayer {

    /**
     * Called on the main thread. A listener added twice is kept once.
     */
    public interface Listener {

        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    /**
     * Every state advertises this same set of actions, whatever the current state is.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PREPARE;

    private static VoiceTopicPlayer instance;

    /**
     * Not final, because getInstance swaps in the newest application context.
     */
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private MediaPlayer player;
    /**
     * True only from onPrepared until the next releasePlayer. getCurrentPosition, getDuration,
     * seekTo and isPlaying are called only while it is true.
     */
    private boolean prepared;
    /**
     * Read in onPrepared: true starts playback, false reports a pause. pause clears it, so a topic
     * still loading then won't start.
     */
    private boolean playWhenPrepared;
    /**
     * Position in MediaLibrary's list, also sent as the active queue item id. skipTo's wrap and
     * reloadQueue's reset keep it in range.
     */
    private int index = 0;
    /**
     * STATE_NONE, position 0, until the first command changes it.
     */
    private PlaybackStateCompat playbackState = stateOf(PlaybackStateCompat.STATE_NONE, 0, 0, 0);
    private MediaMetadataCompat metadata;

    public static synchronized VoiceTopicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceTopicPlayer(context.getApplicationContext());
        } else {
            // a new application object (a test run starts one each time) takes over the player
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private VoiceTopicPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    /**
     * Takes up the list MediaLibrary holds now (a screen refilled it) and tells the listeners.
     */
    public void reloadQueue() {
        // If the refilled list is shorter than the current position, index goes back to 0. For
        // example, index 5 with 3 items becomes 0. An already loaded MediaPlayer is not touched.
        if (index >= MediaLibrary.getMediaListSize()) {
            index = 0;
        }
        final List<MediaSessionCompat.QueueItem> queue = MediaLibrary.getQueue();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onQueueChanged(queue);
                }
            }
        });
    }

    /**
     * The position is stamped with elapsedRealtime, so a client can project it forward at the
     * given speed.
     */
    private static PlaybackStateCompat stateOf(int state, long position, float speed, long activeItem) {
        return new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setActiveQueueItemId(activeItem)
                .setState(state, position, speed, SystemClock.elapsedRealtime())
                .build();
    }

    /**
     * Listeners hear the change on a later turn of the main loop, so a listener that answers with
     * a new command doesn't run inside the previous one.
     */
    private void setState(int state) {
        // The position is taken only from a prepared player. Otherwise it is 0.
        long position = player != null && prepared ? player.getCurrentPosition() : 0;
        // Speed is 1 only while playing, so a paused or buffering position does not advance for
        // clients.
        float speed = state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f;
        final PlaybackStateCompat newState = stateOf(state, position, speed, index);
        playbackState = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onPlaybackStateChanged(newState);
                }
            }
        });
    }

    private void publishMetadata() {
        // The duration is 0 until prepared. Each load therefore publishes metadata twice: from
        // load with 0, and from onPrepared with the real length.
        long duration = player != null && prepared ? player.getDuration() : 0;
        final MediaMetadataCompat newMetadata = MediaLibrary.getMetadata(index, duration);
        // When MediaLibrary returns null, nothing is published and the previous metadata stays.
        if (newMetadata == null) {
            return;
        }
        metadata = newMetadata;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onMetadataChanged(newMetadata);
                }
            }
        });
    }

    /**
     * Loads the current topic's audio; it starts once loaded when play is set.
     */
    private void load(boolean play) {
        // The old MediaPlayer goes first, so only one is ever held.
        releasePlayer();
        // Without a URI nothing is loaded: player stays null, and no state or metadata goes out.
        String uri = MediaLibrary.getMetadata(index, 0) == null ? null
                : MediaLibrary.getMetadata(index, 0).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        if (uri == null) {
            return;
        }
        publishMetadata();
        playWhenPrepared = play;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                publishMetadata();
                if (playWhenPrepared) {
                    startPlayer();
                } else {
                    setState(PlaybackStateCompat.STATE_PAUSED);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // index stays where it is. A listener moves on by calling skipToNext.
                setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Timber.e("VoiceTopicPlayer::onError %d %d", what, extra);
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                // Returning true marks the error handled, so MediaPlayer doesn't go on to call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(uri);
            player.prepareAsync();
            // Only a load meant to play reports buffering. prepare stays silent until onPrepared
            // reports a pause.
            if (play) {
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
        } catch (Exception e) {
            Timber.e(e, "VoiceTopicPlayer::load %s", uri);
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void startPlayer() {
        // The service is started before the audio, so it is already running while the topic plays.
        // A repeat start reaches the same running service.
        context.startService(new Intent(context, VoiceTopicPlaybackService.class));
        player.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void releasePlayer() {
        // Cleared even when player is already null, so prepared never stays true without a
        // MediaPlayer.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void skipTo(int newIndex) {
        int size = MediaLibrary.getMediaListSize();
        // With an empty list nothing changes: index, player and state stay as they were.
        if (size == 0) {
            return;
        }
        // Wraps both ways. With 4 topics, 3 + 1 gives 0, and 0 - 1 gives ((-1 % 4) + 4) % 4 = 3.
        index = ((newIndex % size) + size) % size;
        load(true);
    }

    /**
     * Loads the current topic without starting it.
     */
    public void prepare() {
        // A player that is loaded or still loading is left alone, so calling prepare twice loads
        // once.
        if (player == null) {
            load(false);
        }
    }

    public void play() {
        // If nothing is loaded, it loads and plays. A prepared player starts at once. One still
        // preparing is marked, so onPrepared starts it.
        if (player == null) {
            load(true);
        } else if (prepared) {
            startPlayer();
        } else {
            playWhenPrepared = true;
            setState(PlaybackStateCompat.STATE_BUFFERING);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        // isPlaying is asked only of a prepared player. The state still turns paused when nothing
        // was playing.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    public void stop() {
        // index is kept, so a later play reloads the same topic from its start.
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
        context.stopService(new Intent(context, VoiceTopicPlaybackService.class));
    }

    public void skipToNext() {
        skipTo(index + 1);
    }

    public void skipToPrevious() {
        skipTo(index - 1);
    }

    /**
     * Only selects the topic (its metadata goes out); play starts it.
     */
    public void skipToQueueItem(long id) {
        // Ids outside the list do nothing. Inside it, the long is narrowed to the int index.
        if (id < 0 || id >= MediaLibrary.getMediaListSize()) {
            return;
        }
        index = (int) id;
        // The old player is dropped, so the next play loads the chosen topic fresh.
        releasePlayer();
        publishMetadata();
        setState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM);
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
            // Sends the same state again, with the position read from the player after the seek.
            setState(playbackState.getState());
        }
    }
}
