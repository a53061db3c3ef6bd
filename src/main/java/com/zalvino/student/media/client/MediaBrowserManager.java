/*
 * Connects one screen to the process-wide VoiceTopicPlayer. Player callbacks go to this manager's
 * own listener list, and the player's commands go out through TransportControls. init registers
 * playerListener and reads the metadata and state before posting, so the first callbacks carry the
 * values from the moment of init. release unregisters and clears connected, so an init post still
 * pending does nothing. Each notification loops over a copy of the list, so a listener may add or
 * remove itself while it is being called.
 */
package com.zalvino.student.media.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.media.service.VoiceTopicPlayer;
import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's connection to the voice-topic player. init connects: the listeners then get the
 * current metadata and state, onConnected, and the list of topics (onMediaDataLoaded), all on
 * later turns of the main loop; afterwards every change of the player until release.
 * getTransportControls sends the commands.
 */
public class MediaBrowserManager {

    /**
     * Each of these runs on the main thread. Some come from posts made here, the rest from
     * playerListener, which VoiceTopicPlayer calls from its own main-looper posts.
     */
    public interface OnMediaStatusChangeListener {

        void onPlaybackStateChanged(@NonNull PlaybackStateCompat state);

        /**
         * May be null: the player holds no metadata until a topic has been loaded, and init passes
         * that value on unchecked.
         */
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);

        void onMediaDataLoaded(List<MediaBrowserCompat.MediaItem> mediaItemList);

        void onConnected();
    }

    /**
     * The player's commands.
     */
    public static class TransportControls {

        private final VoiceTopicPlayer player;

        TransportControls(VoiceTopicPlayer player) {
            this.player = player;
        }

        public void prepare() {
            player.prepare();
        }

        public void play() {
            player.play();
        }

        public void pause() {
            player.pause();
        }

        public void stop() {
            player.stop();
        }

        public void skipToNext() {
            player.skipToNext();
        }

        public void skipToPrevious() {
            player.skipToPrevious();
        }

        /**
         * Selects the topic at the queue position without starting it.
         */
        public void skipToQueueItem(long id) {
            // The player ignores ids outside MediaLibrary's list.
            player.skipToQueueItem(id);
        }

        /**
         * Position in the current topic's audio, in milliseconds.
         */
        public void seekTo(long position) {
            player.seekTo(position);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMediaStatusChangeListener> listeners = new ArrayList<>();
    private final VoiceTopicPlayer player;
    private final TransportControls transportControls;
    /**
     * True from init until release. It stops a second init from registering twice, and it lets a
     * pending init post bail out after release.
     */
    private boolean connected;

    public MediaBrowserManager(Context context) {
        player = VoiceTopicPlayer.getInstance(context);
        transportControls = new TransportControls(player);
    }

    public void addOnMediaStatusListener(OnMediaStatusChangeListener listener) {
        // A listener added twice is kept once, so it is not called twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMediaStatusListener(OnMediaStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public void init() {
        // A second init while connected returns at once, so listeners don't get the opening burst
        // again.
        if (connected) {
            return;
        }
        connected = true;
        player.addListener(playerListener);
        // Read here rather than inside the post, so the snapshot matches the moment playerListener
        // was added. Later changes arrive through playerListener.
        final MediaMetadataCompat metadata = player.getMetadata();
        final PlaybackStateCompat state = player.getPlaybackState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onMetadataChanged(metadata);
                    listener.onPlaybackStateChanged(state);
                }
                for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onConnected();
                }
                // reloadQueue may reset the player's index to 0 when the list shrank. It posts its
                // onQueueChanged, so listeners get the queue after onMediaDataLoaded below.
                player.reloadQueue();
                List<MediaBrowserCompat.MediaItem> items = MediaLibrary.getMediaItems();
                for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onMediaDataLoaded(items);
                }
            }
        });
    }

    /**
     * Listeners stay in the list and only the player link is cut, so a later init reaches the same
     * listeners again.
     */
    public void release() {
        connected = false;
        player.removeListener(playerListener);
    }

    public TransportControls getTransportControls() {
        return transportControls;
    }

    /**
     * Relays each player callback unchanged to every listener, whether or not the init post has
     * run.
     */
    private final VoiceTopicPlayer.Listener playerListener = new VoiceTopicPlayer.Listener() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onQueueChanged(queue);
            }
        }
    };
}
