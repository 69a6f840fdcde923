/*
 * An abstract frame layout through which the info-flow pager drives the home screen's news area:
 * refresh, load, the circle view, pull-to-refresh and activity lifecycle. The host sets a Bridge
 * for the calls back: login and logout, whether feeds are on, whether the phone window is ready,
 * and the expanded state.
 */
package com.renvozo.mobile.browser.lib.base.news;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The news area of the home screen, as the info-flow pager drives it; the host talks back through
 * the Bridge.
 */
public abstract class BaseNewsContainer extends FrameLayout {

    /**
     * Null until setBridge is called; subclasses must check it before calling the host.
     */
    protected Bridge bridge;

    public interface Bridge {
        void onLogin();

        void onLogout();

        boolean isFeedsEnabled();

        boolean isPhoneUiReady();

        /**
         * Whether the host shows the news area expanded; a host without that state never is.
         */
        default boolean isExpanded() {
            return false;
        }

        /**
         * Does nothing by default, to match a host that never reports itself as expanded.
         */
        default void collapse() {
        }
    }

    public BaseNewsContainer(Context context) {
        super(context);
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public abstract void onRefreshNews();

    public abstract void onLoadNews();

    public abstract void onStop();

    public abstract boolean collapseIfExpanded();

    public abstract void setCanPullToRefresh(boolean canPullToRefresh);

    public abstract void setCircleViewVisible(boolean visible);

    public abstract boolean isCircleVisible();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract String getFlowId();
}
