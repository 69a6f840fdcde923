/*
 * Paired enter and exit notifications for a state, with no arguments or results.
 */
package com.renvozo.business.ads.core.callback;

public interface StateCallback {

    void onEnter();

    void onExit();
}
