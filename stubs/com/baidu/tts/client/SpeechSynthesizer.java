// Stand-in for the Baidu TTS SDK: no engine and no sound; each utterance runs its listener
// callbacks in order (synthesis start and finish, speech start, progress and finish).
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpeechSynthesizer {
    /** Returned by a call that worked. */
    private static final int SUCCESS = 0;
    /** initTts was called without an app id, api key and secret key. */
    private static final int ERROR_NO_AUTH = -1;
    /** speak was called before a successful initTts. */
    private static final int ERROR_NOT_INIT = -2;
    /** speak was called with no text. */
    private static final int ERROR_TEXT_EMPTY = -3;

    private static final long MILLIS_PER_CHARACTER = 200;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<String[]> queue = new ArrayDeque<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private boolean speaking;
    private int utteranceCount;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return SUCCESS;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return SUCCESS;
    }

    /** The keys are the licence: without all three, nothing initialises. */
    public int initTts(TtsMode mode) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey)
                || TextUtils.isEmpty(secretKey)) {
            this.mode = null;
            return ERROR_NO_AUTH;
        }
        this.mode = mode;
        return SUCCESS;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(utteranceCount++));
    }

    public synchronized int speak(final String text, final String utteranceId) {
        if (mode == null) {
            postError(utteranceId, ERROR_NOT_INIT, "speech synthesizer not initialised");
            return ERROR_NOT_INIT;
        }
        if (TextUtils.isEmpty(text)) {
            postError(utteranceId, ERROR_TEXT_EMPTY, "text is empty");
            return ERROR_TEXT_EMPTY;
        }
        queue.add(new String[]{utteranceId, text});
        if (!speaking) {
            speaking = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    speakNext();
                }
            });
        }
        return SUCCESS;
    }

    /** Stops the utterance being spoken (it reports no finish) and drops the ones not yet spoken. */
    public synchronized int stop() {
        queue.clear();
        handler.removeCallbacksAndMessages(null);
        speaking = false;
        return SUCCESS;
    }

    public synchronized void release() {
        queue.clear();
        mode = null;
        listener = null;
    }

    private void speakNext() {
        String[] next;
        SpeechSynthesizerListener l;
        synchronized (this) {
            next = queue.poll();
            l = listener;
            if (next == null) {
                speaking = false;
                return;
            }
        }
        final String id = next[0];
        final String text = next[1];
        final SpeechSynthesizerListener started = l;
        if (started != null) {
            started.onSynthesizeStart(id);
            started.onSynthesizeFinish(id);
            started.onSpeechStart(id);
        }
        // speaking takes time (about five characters a second): the end comes that much later
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (started != null) {
                    started.onSpeechProgressChanged(id, text.length());
                    started.onSpeechFinish(id);
                }
                speakNext();
            }
        }, text.length() * MILLIS_PER_CHARACTER);
    }

    private void postError(final String utteranceId, final int code, final String description) {
        final SpeechSynthesizerListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(utteranceId, new SpeechError(code, description));
            }
        });
    }
}
