/*
 * Keeps one process-wide list of VoiceTopic that initMediaList replaces in full. Every other
 * method reads the list by position under the class lock. The metadata, browse items and queue
 * entries are all built by getMetadata, so a topic's media id, track number and queue id always
 * follow its current index. After a reload, an id handed out earlier points at whatever topic now
 * sits at that index.
 */
package com.zalvino.student.media.service.contentcatalogs;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.zalvino.student.entity.VoiceTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice topics being listened to, in play order, shared by the player screens and the
 * playback service. A topic's media id and queue id are its position in the list.
 */
public class MediaLibrary {

    /**
     * Static, and touched only inside synchronized static methods, so the class lock guards it.
     * Callers get topics or copies of the list, never the list itself.
     */
    private static final List<VoiceTopic> voiceTopicList = new ArrayList<>();

    public static synchronized void clearMediaMetadataCompat() {
        voiceTopicList.clear();
    }

    /**
     * A null argument leaves the list empty. The caller's list is copied element by element, so
     * later changes to that list do not show here, though the topic objects are shared.
     */
    public static synchronized void initMediaList(List<VoiceTopic> voiceTopics) {
        voiceTopicList.clear();
        if (voiceTopics != null) {
            voiceTopicList.addAll(voiceTopics);
        }
    }

    public static synchronized int getMediaListSize() {
        return voiceTopicList.size();
    }

    public static synchronized List<VoiceTopic> getVoiceTopicList() {
        // Returns a snapshot, so a caller can iterate it while initMediaList replaces the
        // contents.
        return new ArrayList<>(voiceTopicList);
    }

    /**
     * The topic at the position, or null outside the list.
     */
    public static synchronized VoiceTopic getVoiceTopicByPosition(int position) {
        if (position < 0 || position >= voiceTopicList.size()) {
            return null;
        }
        return voiceTopicList.get(position);
    }

    /**
     * The position of the topic with this id, or 0 (the first topic) when none has it.
     */
    public static synchronized int getVoiceTopicPositionByID(String id) {
        for (int i = 0; i < voiceTopicList.size(); i++) {
            // Topics with a null id are skipped, and with duplicate ids the first match wins. An
            // unknown id returns 0, the same as a match at index 0.
            if (voiceTopicList.get(i).id != null && voiceTopicList.get(i).id.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The topic's metadata; durationMs is 0 until its audio has been loaded.
     */
    public static synchronized MediaMetadataCompat getMetadata(int position, long durationMs) {
        // Calling another synchronized static method is fine because Java monitors are reentrant
        // on the same class lock.
        VoiceTopic topic = getVoiceTopicByPosition(position);
        if (topic == null) {
            return null;
        }
        // The track number is one-based and the media id zero-based: position 2 gives media id "2"
        // and track 3 of size().
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(position))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, topic.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, topic.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, topic.content)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, topic.voiceUrl)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, position + 1)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, voiceTopicList.size())
                .build();
    }

    public static synchronized List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (int i = 0; i < voiceTopicList.size(); i++) {
            // getMetadata cannot return null here because i stays in range and the lock is held
            // for the whole loop. The duration is 0 because no audio is loaded for browsing.
            items.add(new MediaBrowserCompat.MediaItem(getMetadata(i, 0).getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    public static synchronized List<MediaSessionCompat.QueueItem> getQueue() {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (int i = 0; i < voiceTopicList.size(); i++) {
            MediaDescriptionCompat description = getMetadata(i, 0).getDescription();
            // The queue id is the same index i as the media id string, so queue and metadata refer
            // to a topic the same way.
            queue.add(new MediaSessionCompat.QueueItem(description, i));
        }
        return queue;
    }
}
