/*
 * Keeps an ordered list of progress listeners and sends each dispatched event to every registered
 * listener. It is shared with ProgressInterceptor, whose response bodies call dispatchProgress as
 * downloads are read.
 */
package com.renvozo.mobile.browser.lib.net.dispatch;

import com.renvozo.mobile.browser.lib.net.api.ProgressListener;
import com.renvozo.mobile.browser.lib.net.progress.ProgressEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发器，主要用于分发进度信息给观察者
 * */
public class EventDispatcher {

    private List<ProgressListener> listeners;
    public EventDispatcher() {
        listeners = new ArrayList<ProgressListener>();
    }

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added, and one added twice is called twice. A
     * listener must not add or remove listeners from inside onProgress, because changing the
     * ArrayList during the for-each throws ConcurrentModificationException.
     */
    public void dispatchProgress(ProgressEvent event) {
        for(ProgressListener listener: listeners) {
            listener.onProgress(event);
        }
    }


}
