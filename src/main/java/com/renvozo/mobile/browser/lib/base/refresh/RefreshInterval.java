/*
 * Mutable holder for a refresh interval in whole seconds, filled in by RefreshPresenter when it
 * subscribes.
 */
package com.renvozo.mobile.browser.lib.base.refresh;

public abstract class RefreshInterval {

    private int seconds;

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
