/*
 * Wraps one private greenrobot EventBus, separate from the default bus, in a singleton that the
 * holder class creates on the first getInstance call. A set of subscriber hash codes makes
 * register and unregister idempotent: registering again, or unregistering a subscriber that was
 * never added, does nothing. Download code posts DownloadEvent objects through post or
 * postEventCode.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import java.util.concurrent.CopyOnWriteArraySet;

import de.greenrobot.event.EventBus;

public class DownloadEventBus {

    private CopyOnWriteArraySet<Integer> registeredHashCodes = new CopyOnWriteArraySet<>();
    private EventBus eventBus;

    private DownloadEventBus() {
        eventBus = new EventBus();
    }

    public static DownloadEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Object subScriber) {
        int hashCode = subScriber.hashCode();
        // The check is by hashCode, so a subscriber whose hash code equals that of a registered
        // one is also skipped.
        if (!registeredHashCodes.contains(hashCode)) {
            eventBus.register(subScriber);
            registeredHashCodes.add(hashCode);
        }
    }

    public void unregister(Object subScriber) {
        int hashCode = subScriber.hashCode();
        if (registeredHashCodes.contains(hashCode)) {
            eventBus.unregister(subScriber);
            registeredHashCodes.remove(hashCode);
        }
    }

    public void post(DownloadEvent downloadEvent) {
        eventBus.post(downloadEvent);
    }

    public void postEventCode(int code) {
        eventBus.post(new DownloadEvent(code, null));
    }

    private static final class InstanceHolder {
        private static final DownloadEventBus INSTANCE = new DownloadEventBus();
    }
}
