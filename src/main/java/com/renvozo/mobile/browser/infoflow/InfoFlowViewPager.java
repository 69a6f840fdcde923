/*
 * Hosts one news container inside a linear layout and passes lifecycle and refresh calls to it.
 * Every forward first checks that the container is not null, so each call does nothing without a
 * container. A private bridge lets the container ask about the phone UI's readiness and feed
 * state, and asks the browser controller to handle login or logout. Those answers depend on
 * setMtPhoneUi having been called. Until then the bridge reports false and ignores login and
 * logout. Loading state and pull-to-refresh ability are answered by the container's collapse and
 * circle-visibility queries.
 */
package com.renvozo.mobile.browser.infoflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.BrowserController;
import com.renvozo.mobile.browser.MeituPhoneUi;
import com.renvozo.mobile.browser.lib.base.news.BaseNewsContainer;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.module.news.NewsContainer;
import com.renvozo.mobile.browser.mtb.ImpressionTracker;

public class InfoFlowViewPager extends LinearLayout implements InfoFlowContainer
{
    private BaseNewsContainer newsContainer;
    private MeituPhoneUi phoneUi;
    private BrowserController browserController;

    public InfoFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Called only for its side effect of creating the tracker instance before the container is
        // built.
        ImpressionTracker.getInstance();
        newsContainer = createNewsContainer();
        // The bridge is attached before the container is added, so its callbacks are ready once it
        // is in the layout.
        newsContainer.setBridge(new NewsContainerCallback());
        addView(newsContainer);
    }

    private BaseNewsContainer createNewsContainer() {
        return new NewsContainer(getContext());
    }

    @Override
    public void onResume() {
        if (newsContainer != null) {
            newsContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (newsContainer != null) {
            newsContainer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (newsContainer != null) {
            newsContainer.onDestroy();
        }
    }

    @Override
    public boolean isLoading() {
        // Returns the result of collapseIfExpanded, and false when there is no container.
        return newsContainer != null && newsContainer.collapseIfExpanded();
    }

    @Override
    public void setCanPullToRefresh(boolean enable) {
        if (newsContainer != null){
            newsContainer.setCanPullToRefresh(enable);
        }
    }

    @Override
    public void setCircleViewVisible(boolean visible) {
        if (newsContainer != null){
            newsContainer.setCircleViewVisible(visible);
        }
    }

    @Override
    public boolean canPullToRefresh() {
        if (newsContainer != null) {
            // Pull-to-refresh is reported as available exactly when the container's circle view is
            // visible.
            return newsContainer.isCircleVisible();
        }
        return false;
    }

    @Override
    public void onRefreshNews() {
        if (newsContainer != null) {
            newsContainer.onRefreshNews();
        }
    }

    @Override
    public void onLoadNews() {
        if (newsContainer != null) {
            newsContainer.onLoadNews();
        }
    }

    @Override
    public void onStop() {
        if (newsContainer != null) {
            newsContainer.onStop();
        }
    }

    @Override
    public void onStart() {
        if (newsContainer != null) {
            newsContainer.onStart();
        }
    }

    private void onLoginEvent() {
        // Login is forwarded only while AppSettings reports open, and logout only while it reports
        // closed.
        if (browserController != null && AppSettings.getInstance().isOpen()) {
            browserController.handleLogin();
        }
    }

    private void onLogoutEvent() {
        if (browserController != null && AppSettings.getInstance().isClosed()) {
            browserController.handleLogout();
        }
    }

    public void setMtPhoneUi(MeituPhoneUi meituPhoneUi) {
        this.phoneUi = meituPhoneUi;
        // The controller is read once here, so a controller replaced later in phoneUi is not
        // picked up. Passing null throws at this call.
        browserController = phoneUi.getBrowserController();
    }

    /**
     * Reads phoneUi on each call, so answers change once setMtPhoneUi runs.
     */
    private class NewsContainerCallback implements BaseNewsContainer.Bridge {

        @Override
        public void onLogin() {
            onLoginEvent();
        }

        @Override
        public void onLogout() {
            onLogoutEvent();
        }

        @Override
        public boolean isFeedsEnabled() {
            // Each link is null-checked, so a missing UI or feeds controller reports feeds as
            // disabled.
            return phoneUi != null && phoneUi.getFeedsController() != null && phoneUi.getFeedsController().isEnabled();
        }

        @Override
        public boolean isPhoneUiReady() {
            return phoneUi != null && phoneUi.isReady();
        }


    }

}
