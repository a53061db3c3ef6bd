/*
 * Callbacks for queued speech: each utterance's start and finish with its index and total count,
 * plus progress updates.
 */
package com.xw.ext.queue;

public interface QueueSpeechListener {

    void onSpeechStart(String utteranceId, int index, int totalCount);

    void onSpeechFinish(String utteranceId, int index, int totalCount);

    void onSpeechProgressChanged(String utteranceId, int index, int progress, int total);

}
