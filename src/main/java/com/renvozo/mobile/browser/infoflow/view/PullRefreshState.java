/*
 * Phases of a pull-to-refresh gesture, from idle to success or failure.
 */
package com.renvozo.mobile.browser.infoflow.view;

public enum PullRefreshState {

    STATE_IDLE,

    STATE_PULLING_DOWN,

    STATE_RELEASE_TO_REFRESH,

    STATE_REFRESHING,

    STATE_SUCCESS,

    STATE_FAILED

}
