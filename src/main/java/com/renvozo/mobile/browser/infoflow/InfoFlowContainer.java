package com.renvozo.mobile.browser.infoflow;

/**
 * The home page's news feed as the browser window drives it: the page lifecycle, pull to
 * refresh and the circle page.
 */
public interface InfoFlowContainer {

    void onResume();

    void onPause();

    void onDestroy();

    void onStart();

    void onStop();

    boolean isLoading();

    boolean canPullToRefresh();

    void setCanPullToRefresh(boolean enable);

    void setCircleViewVisible(boolean visible);

    void onRefreshNews();

    void onLoadNews();
}
