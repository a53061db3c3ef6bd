// Stand-in for the Baidu TTS SDK: the synthesis mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
