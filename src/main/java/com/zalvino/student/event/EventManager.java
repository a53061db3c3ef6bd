package com.zalvino.student.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events go through the default EventBus, the same bus that posts made with
 * EventBus.getDefault() reach.
 */
public class EventManager {

    /**
     * A subscriber already on the bus is left as it is, since EventBus rejects a second
     * registration.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
