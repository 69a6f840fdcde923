/*
 * Singleton front for the webkit library's stored geolocation permissions, plus a wrapper for the
 * callback through which a page's location prompt is answered. Each query comes in two forms: one
 * takes this package's ValueCallbackWrapper and unwraps it with getCallback, the other takes the
 * library's ValueCallback directly. Both reach the same library call and get their answer through
 * the callback.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.GeolocationPermissions;
import com.qihoo.webkit.ValueCallback;

import java.util.Set;

public class GeolocationPermissionsWrapper {
    private GeolocationPermissionsWrapper() {

    }

    private static class Holder {
        private static final GeolocationPermissionsWrapper instance = new GeolocationPermissionsWrapper();
    }

    public static GeolocationPermissionsWrapper getInstance() {
        return Holder.instance;
    }
    
	/**
	 * WebChromeClientAdapter wraps the library's prompt callback in this before it hands the
	 * callback to the delegate.
	 */
	public static class GeolocationCallback {
		GeolocationPermissions.Callback callback;

		public GeolocationCallback(GeolocationPermissions.Callback callback) {
			this.callback = callback;
		}

		/**
		 * Passes origin, allow and remember to the library callback exactly as given.
		 */
		public void invoke(String origin, boolean allow, boolean remember) {
			callback.invoke(origin, allow, remember);
		}

		public static GeolocationCallback wrap(GeolocationPermissions.Callback callback) {
			return new GeolocationCallback(callback);
		}
	}
	
    /**
     * A wrapper that holds null passes null on to the library.
     */
    public void getOrigins(final ValueCallbackWrapper<Set<String>> callback) {
        GeolocationPermissions.getInstance().getOrigins(callback.getCallback());
    }

    public void getOrigins(final ValueCallback<Set<String>> callback) {
        GeolocationPermissions.getInstance().getOrigins(callback);
    }
    
    public void getAllowed(final String origin, final ValueCallbackWrapper<Boolean> callback) {
        GeolocationPermissions.getInstance().getAllowed(origin, callback.getCallback());
    }

    public void getAllowed(final String origin, final ValueCallback<Boolean> callback) {
        GeolocationPermissions.getInstance().getAllowed(origin, callback);
    }

    public void clear(String origin) {
        GeolocationPermissions.getInstance().clear(origin);
    }

    public void allow(String origin) {
        GeolocationPermissions.getInstance().allow(origin);
    }

    /**
     * Unlike clear, which drops one origin, this drops the stored permissions for all origins.
     */
    public void clearAll() {
        GeolocationPermissions.getInstance().clearAll();
    }
}
