/*
 * Holds one process-wide flag, starting true, that says whether play on mobile data needs
 * confirmation. The flag is volatile, so a write from one thread is seen by reads on any other.
 */
package com.renvozo.mobile.browser.module.widget.gsyplayer;

/**
 * Whether playing on mobile data still needs the user's confirmation. True until the user
 * confirms once.
 */
public class VideoPlayPolicy {

    private static final VideoPlayPolicy INSTANCE = new VideoPlayPolicy();

    private volatile boolean confirmNeeded = true;

    public static VideoPlayPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isConfirmNeeded() {
        return confirmNeeded;
    }

    public void setConfirmNeeded(boolean confirmNeeded) {
        this.confirmNeeded = confirmNeeded;
    }
}
