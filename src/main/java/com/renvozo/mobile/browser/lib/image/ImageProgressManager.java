/*
 * Tracks per-URL download progress and delivers it to callbacks on the main thread. A caller first
 * subscribes a ProgressCallback under a URL, creating a ProgressEntry. Later,
 * ProgressBodyFactory.wrap looks that entry up and wraps the response body in a
 * ProgressResponseBody, which feeds progress into the entry and marks it done. A URL with no
 * unfinished entry at wrap time gets the shared DONE_ENTRY, so it reports no progress.
 */
package com.renvozo.mobile.browser.lib.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.ResponseBody;

public class ImageProgressManager {
    /**
     * Keyed by URL string with equals lookup; wrap must be given the same URL text that subscribe
     * used.
     */
    private final Map<String, ProgressEntry> subscribers = new WeakHashMap<>();

    public static ImageProgressManager getInstance() {
        return ProgressManagerHolder.INSTANCE;
    }

    private ImageProgressManager() {}

    /**
     * Three cases. An unfinished entry only gets its listener replaced. A missing or finished
     * entry with a non-null callback is replaced by a fresh entry. A null callback clears the
     * listener of any existing entry and removes the URL.
     */
    public void subscribe(String url, ProgressCallback callback) {
        ProgressEntry entry = subscribers.get(url);
        if (isFinished(entry) && callback != null) {
            entry = new ProgressEntry(url);
            subscribers.put(entry.url, entry);
        }
        if (entry != null) {
            entry.setListener(callback);
        }
        if (callback == null) {
            subscribers.remove(url);
        }
        Log.v("ImageProgress", "subscribe");
    }

    private static boolean isFinished(ProgressEntry entry) {
        return entry == null || entry.isDone();
    }

    static class ProgressEntry {
        /**
         * Shared sentinel whose isDone is always true, so a ProgressSource given it skips all
         * counting and dispatching.
         */
        static final ProgressEntry DONE_ENTRY = new ProgressEntry(null) {
            @Override
            boolean isDone() {
                return true;
            }
        };
        private final String url;
        private boolean done = false;
        private ProgressCallback listener;

        ProgressEntry(String url) {
            this.url = url;
        }

        public void setListener(ProgressCallback listener) {
            this.listener = listener;
        }

        boolean isDone() {
            return done;
        }

        /**
         * Also drops the listener, so later dispatchProgress calls do nothing and the callback is
         * no longer referenced.
         */
        void markDone() {
            done = true;
            listener = null;
        }

        public void dispatchProgress(float progress) {
            // Since this is never null here, the check comes down to the done flag.
            if (!isFinished(this) && listener != null) {
                listener.postProgress(progress);
            }
        }
    }

    /**
     * The callback is itself the Runnable posted to the main looper; run reports whatever progress
     * value was stored last.
     */
    public static abstract class ProgressCallback implements Runnable {
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

        private float progress;

        public abstract void onProgress(float progress);

        @Override
        public final void run() {
            onProgress(progress);
        }

        /**
         * Removing pending posts of this runnable first keeps at most one update queued per
         * callback. That update carries the newest value, because the field is overwritten before
         * posting.
         */
        private void postProgress(float progress) {
            this.progress = progress;
            MAIN_HANDLER.removeCallbacks(this);
            Message.obtain(MAIN_HANDLER, this).sendToTarget();
        }
    }

    public static class ProgressBodyFactory {
        /**
         * The body is always wrapped, but a missing or finished entry is swapped for DONE_ENTRY,
         * so ProgressSource never gets null.
         */
        public static ResponseBody wrap(String url, ResponseBody body) {
            ProgressEntry entry = getInstance().subscribers.get(url);
            if (isFinished(entry)) {
                entry = ProgressEntry.DONE_ENTRY;
            }
            Log.v("ImageProgress.Factory", "create");
            return new ProgressResponseBody(entry, body);
        }
    }

    private static class ProgressManagerHolder {
        private static final ImageProgressManager INSTANCE = new ImageProgressManager();
    }
}
