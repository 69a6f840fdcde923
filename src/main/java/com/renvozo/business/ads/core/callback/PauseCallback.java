/*
 * Pause notification with no arguments; the interface and onPause are both deprecated.
 */
package com.renvozo.business.ads.core.callback;

@Deprecated
public interface PauseCallback {

    @Deprecated
    void onPause();
}
