package com.renvozo.mobile.browser.lib.common.location;

/**
 * Where the last location is kept between fixes.
 */
public interface LocationStore {
    LocationResponse getCachedLocation();

    void saveLocation(LocationResponse locationResponse);

    /**
     * True when the given location is too old to hand out again.
     */
    boolean needsRefresh(LocationResponse locationResponse);
}
