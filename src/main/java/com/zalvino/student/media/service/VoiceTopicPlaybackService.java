/*
 * A MediaBrowserServiceCompat that bridges VoiceTopicPlayer and a MediaSessionCompat. Each session
 * command is forwarded one to one to the matching player method. From onCreate until onDestroy the
 * service is a player listener and copies every state, metadata and queue change into the session.
 * Browsers get a single root, and its children are the library's whole list whatever parentId they
 * ask for.
 */
package com.zalvino.student.media.service;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;

import java.util.List;

/**
 * Runs while VoiceTopicPlayer plays, so the process keeps playing with no screen open, and shows
 * the player to the system through a media session (lock screen, headset buttons, other media
 * browsers): the session's commands drive the player and the player's state is mirrored into it.
 */
public class VoiceTopicPlaybackService extends MediaBrowserServiceCompat implements VoiceTopicPlayer.Listener {

    /**
     * Given to every browser. onLoadChildren never compares parentId with it.
     */
    private static final String ROOT_ID = "voice_topics";

    private MediaSessionCompat session;
    private VoiceTopicPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = VoiceTopicPlayer.getInstance(this);
        session = new MediaSessionCompat(this, "VoiceTopicPlaybackService");
        // With these flags set, media buttons, transport controls and queue commands reach the
        // callback below.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPrepare() {
                player.prepare();
            }

            @Override
            public void onPlay() {
                player.play();
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onStop() {
                player.stop();
            }

            @Override
            public void onSkipToNext() {
                player.skipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                player.skipToPrevious();
            }

            @Override
            public void onSkipToQueueItem(long id) {
                player.skipToQueueItem(id);
            }

            @Override
            public void onSeekTo(long pos) {
                player.seekTo(pos);
            }
        });
        setSessionToken(session.getSessionToken());
        // Seeds the session with the player's present state, because the listener registered below
        // only reports later changes.
        session.setPlaybackState(player.getPlaybackState());
        // Metadata is null until a topic has been loaded, so it is copied only when there is some.
        if (player.getMetadata() != null) {
            session.setMetadata(player.getMetadata());
        }
        player.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removed before the session is released, so no later player callback writes into a
        // released session.
        player.removeListener(this);
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client is accepted, with the same root and no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Answered at once, from MediaLibrary's current list.
        result.sendResult(MediaLibrary.getMediaItems());
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Only STATE_STOPPED makes the session inactive. A pause keeps it active.
        session.setActive(state.getState() != PlaybackStateCompat.STATE_STOPPED);
        session.setPlaybackState(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        session.setMetadata(metadata);
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        session.setQueue(queue);
    }
}
