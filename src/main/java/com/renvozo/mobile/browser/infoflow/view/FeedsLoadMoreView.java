package com.renvozo.mobile.browser.infoflow.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvozo.browser.R;

/**
 * The feed list's footer: loading, "tap to retry" after a failure, and the end of the list.
 */
public class FeedsLoadMoreView extends LoadMoreView {

    /**
     * The three ids below must exist in this layout; the base class shows one of those views at a
     * time, by load state.
     */
    @Override
    public int getLayoutId() {
        return R.layout.meitu_infoflow_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
