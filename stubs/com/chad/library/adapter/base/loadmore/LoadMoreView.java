// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): the load-more footer,
// showing one of its loading / failed / end views by status.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        // Unlike the library, which hides all three views at STATUS_DEFAULT, this shows the
        // loading view then.
        boolean loadingShown = loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT;
        visible(holder, getLoadingViewId(), loadingShown);
        visible(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        visible(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void visible(BaseViewHolder holder, int id, boolean shown) {
        if (id != 0 && holder.getView(id) != null) {
            holder.setGone(id, shown);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return getLoadEndViewId() == 0 || loadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Used until the caller sets its own footer: a bare progress row. */
    public static class Simple extends LoadMoreView {
        @Override
        public int getLayoutId() {
            // The library's SimpleLoadMoreView has real status views; here every id is 0, so
            // convert shows nothing.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected int getLoadingViewId() {
            return 0;
        }

        @Override
        protected int getLoadFailViewId() {
            return 0;
        }

        @Override
        protected int getLoadEndViewId() {
            return 0;
        }
    }
}
