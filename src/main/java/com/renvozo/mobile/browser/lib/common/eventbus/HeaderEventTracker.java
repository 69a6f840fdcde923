package com.renvozo.mobile.browser.lib.common.eventbus;

import com.google.common.eventbus.EventBus;

/**
 * Process-wide bus for the home header's events (subscribers mark methods taking an EventMessage
 * with Guava's @Subscribe).
 */
public class HeaderEventTracker {
    /**
     * Guava's EventBus delivers on the posting thread, so subscribers run on whichever thread
     * posts.
     */
    private final EventBus eventBus = new EventBus("header");

    /**
     * Holder idiom: the instance is created on the first getInstance call, thread-safely through
     * class initialization.
     */
    private static final class Holder {
        private static final HeaderEventTracker INSTANCE = new HeaderEventTracker();
    }

    public static HeaderEventTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        try {
            eventBus.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // Unregistering twice is harmless.
        }
    }

    public void postCode(int code) {
        eventBus.post(new EventMessage(code, null));
    }

    public void postEvent(EventMessage event) {
        eventBus.post(event);
    }
}
