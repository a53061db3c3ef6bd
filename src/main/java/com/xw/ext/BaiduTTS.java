package com.xw.ext;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import timber.log.Timber;

/**
 * Process-wide wrapper of the Baidu speech synthesizer: init once with the app's keys, then speak
 * and stop from anywhere. The listener set here receives the callbacks of every utterance.
 */
public class BaiduTTS {

    private static BaiduTTS instance;

    public static synchronized BaiduTTS getInstance() {
        if (instance == null) {
            instance = new BaiduTTS();
        }
        return instance;
    }

    private BaiduTTS() {
    }

    /**
     * Authorises the synthesizer with the keys; a failed init is logged and later speak calls
     * report the error through the listener.
     */
    public void init(Context context, ApiInfo apiInfo, TtsMode ttsMode) {
        SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(context.getApplicationContext());
        speechSynthesizer.setAppId(apiInfo.getAppId());
        speechSynthesizer.setApiKey(apiInfo.getApiKey(), apiInfo.getSecretKey());
        int result = speechSynthesizer.initTts(ttsMode);
        if (result != 0) {
            Timber.e("BaiduTTS::initTts failed: %d", result);
        }
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(listener);
    }

    /**
     * Queues the text behind any utterance still being spoken.
     */
    public int speak(String text) {
        return SpeechSynthesizer.getInstance().speak(text);
    }

    public int stop() {
        return SpeechSynthesizer.getInstance().stop();
    }
}
