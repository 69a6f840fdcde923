/*
 * Enumerates the stages of a pull-to-refresh gesture, from idle through pulling and refreshing to
 * success or failure.
 */
package com.renvozo.mobile.browser.module.news.refresh;

/**
 * 刷新时各状态定义
 *
 */
public enum RefreshState {

    /**
     * 初始状态
     */
    STATE_IDLE,

    /**
     * 下拉中
     */
    STATE_PULLING_DOWN,

    /**
     * 下拉并松开可刷新
     */
    STATE_RELEASE_TO_REFRESH,

    /**
     * 正在刷新
     */
    STATE_REFRESHING,

    /**
     * 刷新成功
     */
    STATE_SUCCESS,

    /**
     * 刷新失败
     */
    STATE_FAILED;

    /**
     * An explicit empty constructor; enum constructors are private.
     */
    RefreshState() {
    }

}
