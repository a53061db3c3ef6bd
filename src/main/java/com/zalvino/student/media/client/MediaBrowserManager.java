package com.zalvino.student.media.client;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zalvino.student.media.service.VoiceTopicPlaybackService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A screen's connection to the voice-topic playback service. init connects; once connected the
 * listeners get the current metadata and state, then onConnected, then the list of topics
 * (onMediaDataLoaded); afterwards every change of the session. Transport commands go through
 * getTransportControls, which is usable from onConnected until release.
 */
public class MediaBrowserManager {

    public interface OnMediaStatusChangeListener {

        void onPlaybackStateChanged(@NonNull PlaybackStateCompat state);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);

        void onMediaDataLoaded(List<MediaBrowserCompat.MediaItem> mediaItemList);

        void onConnected();
    }

    private final Context context;
    private final List<OnMediaStatusChangeListener> listeners = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    public MediaBrowserManager(Context context) {
        this.context = context;
    }

    public void addOnMediaStatusListener(OnMediaStatusChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMediaStatusListener(OnMediaStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public void init() {
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context,
                    new ComponentName(context, VoiceTopicPlaybackService.class), connectionCallback, null);
            mediaBrowser.connect();
        }
    }

    public void release() {
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        if (mediaBrowser != null) {
            if (mediaBrowser.isConnected()) {
                mediaBrowser.unsubscribe(mediaBrowser.getRoot());
                mediaBrowser.disconnect();
            }
            mediaBrowser = null;
        }
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        if (mediaController == null) {
            throw new IllegalStateException("MediaBrowserManager is not connected");
        }
        return mediaController.getTransportControls();
    }

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                Timber.e(e, "MediaBrowserManager::onConnected");
                return;
            }
            mediaController.registerCallback(controllerCallback);
            controllerCallback.onMetadataChanged(mediaController.getMetadata());
            controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
            for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onConnected();
            }
            mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
        }

        @Override
        public void onConnectionFailed() {
            Timber.e("MediaBrowserManager::onConnectionFailed");
        }
    };

    private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            for (OnMediaStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onMediaDataLoaded(children);
            }
        }
    };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state == null) {
                return;
            }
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

        @Override
        public void onSessionDestroyed() {
            release();
        }
    };
}
