package com.renvozo.library.account.widget.date.wheel;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnAccountSdkWheelScrollListener {

    void onScrollingStarted(AccountSdkWheelView wheel);

    /**
     * Called once when the finger is lifted or the gesture is cancelled, and only after
     * onScrollingStarted.
     */
    void onScrollingFinished(AccountSdkWheelView wheel);
}
