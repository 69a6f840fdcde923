/*
 * Forwards a list's scroll state and visible row range to a RecyclerScrollPlayHelper built from
 * the player and play-icon view ids. It keeps the last RecyclerView it saw, so that resume can ask
 * the helper for a check without a scroll event.
 */
package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Plays the first video row that is at least half visible once a list stops scrolling (through
 * RecyclerScrollPlayHelper), and pauses it when the list is paused.
 */
public class VisibleItemScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final RecyclerScrollPlayHelper helper;
    /**
     * This is null until the first scroll callback or reportVisibleRange. Until then, resume does
     * nothing.
     */
    private RecyclerView recyclerView;

    public VisibleItemScrollListener(LinearLayoutManager layoutManager, int playerViewId, int playIconViewId) {
        // The default is wifiOnly false.
        this(layoutManager, playerViewId, playIconViewId, false);
    }

    public VisibleItemScrollListener(LinearLayoutManager layoutManager, int playerViewId, int playIconViewId, boolean wifiOnly) {
        this.layoutManager = layoutManager;
        this.helper = new RecyclerScrollPlayHelper(playerViewId, playIconViewId, wifiOnly);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.recyclerView = recyclerView;
        helper.onScrollState(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are not used. The range is read fresh from the layout manager on every scroll.
        reportVisibleRange(recyclerView, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    /** The rows first..last are on screen. */
    public void reportVisibleRange(RecyclerView recyclerView, int first, int last) {
        this.recyclerView = recyclerView;
        // The count is last - first + 1. For example, rows 3 to 6 give 4.
        helper.onScrolled(recyclerView, first, last, last - first + 1);
    }

    /** Stops the pending play tasks and pauses the playing video, keeping its position. */
    public void pause() {
        helper.reset();
        VideoPlayerManager.pauseCurrent();
    }

    /** Looks for a video to play again shortly. */
    public void resume() {
        if (recyclerView != null) {
            // SCROLL_CHECK_CODE stands in for a real scroll state to start a check.
            helper.onScrollState(recyclerView, RecyclerScrollPlayHelper.SCROLL_CHECK_CODE);
        }
    }
}
