package com.zalvino.student.media.service;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Plays the voice topics of MediaLibrary, one at a time, through a media session the screens
 * connect to with MediaBrowserManager. Skipping wraps around the list. When a topic ends the
 * state turns STATE_SKIPPING_TO_NEXT and the connected screen decides whether to skip on; an
 * audio that can't be played gives STATE_ERROR. The service keeps itself started while it plays,
 * so playback goes on after the screens disconnect.
 */
public class VoiceTopicPlaybackService extends MediaBrowserServiceCompat {

    private static final String ROOT_ID = "voice_topics";
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PREPARE;

    private MediaSessionCompat session;
    private MediaPlayer player;
    private int index = 0;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int state = PlaybackStateCompat.STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "VoiceTopicPlaybackService");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(new SessionCallback());
        setSessionToken(session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    /**
     * Answers with the current list; the queue is rebuilt from it, so a screen that refilled
     * MediaLibrary before connecting plays its own topics.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        session.setQueue(MediaLibrary.getQueue());
        if (index >= MediaLibrary.getMediaListSize()) {
            index = 0;
        }
        result.sendResult(MediaLibrary.getMediaItems());
    }

    private void setState(int newState) {
        state = newState;
        long position = 0;
        float speed = 0f;
        if (player != null && prepared) {
            position = player.getCurrentPosition();
            if (newState == PlaybackStateCompat.STATE_PLAYING) {
                speed = 1f;
            }
        }
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setActiveQueueItemId(index)
                .setState(newState, position, speed, SystemClock.elapsedRealtime())
                .build());
    }

    private void publishMetadata() {
        long duration = player != null && prepared ? player.getDuration() : 0;
        MediaMetadataCompat metadata = MediaLibrary.getMetadata(index, duration);
        if (metadata != null) {
            session.setMetadata(metadata);
        }
    }

    /**
     * Loads the current topic's audio; it starts once loaded when playWhenPrepared is set.
     */
    private void load(boolean play) {
        releasePlayer();
        MediaMetadataCompat metadata = MediaLibrary.getMetadata(index, 0);
        if (metadata == null) {
            return;
        }
        session.setActive(true);
        session.setMetadata(metadata);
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
                setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Timber.e("VoiceTopicPlaybackService::onError %d %d", what, extra);
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            player.prepareAsync();
            if (play) {
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "VoiceTopicPlaybackService::load");
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void startPlayer() {
        startService(new Intent(this, VoiceTopicPlaybackService.class));
        player.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void releasePlayer() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void skipTo(int newIndex, boolean play) {
        int size = MediaLibrary.getMediaListSize();
        if (size == 0) {
            return;
        }
        index = ((newIndex % size) + size) % size;
        load(play);
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPrepare() {
            if (player == null) {
                load(false);
            }
        }

        @Override
        public void onPlay() {
            if (player == null) {
                load(true);
            } else if (prepared) {
                startPlayer();
            } else {
                playWhenPrepared = true;
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
        }

        @Override
        public void onPause() {
            playWhenPrepared = false;
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
            }
            setState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onStop() {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
            session.setActive(false);
            stopSelf();
        }

        @Override
        public void onSkipToNext() {
            skipTo(index + 1, true);
        }

        @Override
        public void onSkipToPrevious() {
            skipTo(index - 1, true);
        }

        /**
         * Only selects the topic (its metadata goes out); the screen sends play when it wants.
         */
        @Override
        public void onSkipToQueueItem(long id) {
            int size = MediaLibrary.getMediaListSize();
            if (id < 0 || id >= size) {
                return;
            }
            index = (int) id;
            releasePlayer();
            publishMetadata();
            setState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM);
        }

        @Override
        public void onSeekTo(long pos) {
            if (player != null && prepared) {
                player.seekTo((int) pos);
                setState(state);
            }
        }
    }
}
