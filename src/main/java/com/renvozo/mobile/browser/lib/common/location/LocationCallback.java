package com.renvozo.mobile.browser.lib.common.location;

/**
 * Implemented by each caller of LocationService.locate.
 */
public interface LocationCallback {
    /**
     * Called once per locate call, on the main thread, with null when no location could be had.
     */
    void onLocation(LocationResponse locationResponse);
}
