/*
 * Singleton pass-through to the engine's WebStorage. Each method fetches WebStorage.getInstance()
 * and calls it, keeping no state of its own. The getOrigins and getUsageForOrigin results come
 * back through a callback, accepted either as a ValueCallbackWrapper, whose held callback is
 * passed on, or as a plain engine ValueCallback.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.ValueCallback;
import com.qihoo.webkit.WebStorage;

import java.util.Map;

/**
 * Just wrapping for WebStorage, do not affect any logic.
 */
public class WebStorageManager {

    private WebStorageManager() {

    }

    public static WebStorageManager getInstance() {
        // WebStorageHolder is loaded on the first call, which creates the single instance then.
        // Class initialisation runs once even with concurrent callers.
        return WebStorageHolder.INSTANCE;
    }

    public void getOrigins(final ValueCallbackWrapper<Map> callbackWrapper) {
        WebStorage.getInstance().getOrigins(callbackWrapper.getCallback());
    }

    /**
     * Same as getOrigins with a wrapper, but takes the library callback directly.
     */
    public void getOrigins(final ValueCallback<Map> callback) {
        WebStorage.getInstance().getOrigins(callback);
    }

    public void getUsageForOrigin(String origin, final ValueCallbackWrapper<Long> callbackWrapper) {
        WebStorage.getInstance().getUsageForOrigin(origin, callbackWrapper.getCallback());
    }

    public void getUsageForOrigin(String origin, final ValueCallback<Long> callback) {
        WebStorage.getInstance().getUsageForOrigin(origin, callback);
    }

    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }

    public void deleteOrigin(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }


    public static class QuotaUpdaterWrapper {

        private WebStorage.QuotaUpdater updater;


        private QuotaUpdaterWrapper(WebStorage.QuotaUpdater updater) {
            this.updater = updater;
        }


        /**
         * A wrapper around a null updater ignores the new quota instead of throwing.
         */
        public void updateQuota(long newQuota) {
            if (updater != null) {
                updater.updateQuota(newQuota);
            }
        }

        /**
         * Construction goes only through wrap(). wrap(null) is allowed and yields a wrapper whose
         * updateQuota does nothing.
         */
        public static QuotaUpdaterWrapper wrap(WebStorage.QuotaUpdater updater) {
            return new QuotaUpdaterWrapper(updater);
        }

    }


    private static class WebStorageHolder {

        private static final WebStorageManager INSTANCE = new WebStorageManager();
    }

}
