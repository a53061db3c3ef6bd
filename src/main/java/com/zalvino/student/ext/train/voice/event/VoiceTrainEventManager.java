package com.zalvino.student.ext.train.voice.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The voice-drill screens' events (item order changes) over the default event bus.
 */
public class VoiceTrainEventManager {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
