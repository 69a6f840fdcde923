/*
 * Watches scrolling and, each time the list comes to rest, looks at the last fully visible row; if
 * that row's adapter view type is 12, it calls markDisplayed on the CircleLabelChoiceCache
 * singleton. The listener keeps no state of its own. The cast below requires the RecyclerView to
 * use a LinearLayoutManager.
 */
package com.renvozo.mobile.browser.module.news.circle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvozo.mobile.browser.module.news.circle.cache.CircleLabelChoiceCache;

public class FeedScrollListener extends RecyclerView.OnScrollListener {


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // findLastCompletelyVisibleItemPosition gives -1 when no row is fully shown, so these
            // checks also cover an empty adapter and a position past the current item count.
            if (lastVisibleItem >= 0 && adapter != null && adapter.getItemCount() > 0
                    && lastVisibleItem < adapter.getItemCount()) {
                int type = adapter.getItemViewType(lastVisibleItem);
                if (type == 12) {
                    CircleLabelChoiceCache.getInstance().markDisplayed();
                }
            }
        }
    }

}
