/*
 * Shows news feed items in a RecyclerView with one layout per item type, taken from NewsItem's
 * type map, and binds each row through its NewsItemBindable view. Binding, attaching and detaching
 * rows are reported to NewsEventTracker. A row click either notifies the ActionListener or records
 * read history and opens the detail page, sometimes after a 300 ms delay on a Handler that
 * destroy() clears. The close button leads to a dislike popup or to direct removal, and the
 * download buttons open the item's download URL.
 */
package com.renvozo.mobile.browser.module.news;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.common.eventbus.HeaderEventTracker;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.ActivityUtil;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailLauncher;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.data.NewsEventTracker;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;
import com.renvozo.mobile.browser.module.news.view.DislikePopup;
import com.renvozo.mobile.browser.module.news.view.item.NewsItemBindable;

import java.util.List;

/**
 * Adapter to show our feed item.
 */
public class NewsAdapter extends BaseMultiItemQuickAdapter implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    /**
     * The delay before the detail page opens when the header is not closed; see openDetail.
     */
    private static final long DELAY_MILLIS = 300L;

    private NewsDetailLauncher detailLauncher;

    private ActionListener listener;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the adapter must be
     * built on a thread that has one.
     */
    private Handler handler;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // Every holder must be a NewsViewHolder and every item a NewsItem, or the cast fails.
        bindItem((NewsViewHolder) holder, (NewsItem) o);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Both attach overloads route to trackAttached, so the same reporting runs whichever
        // signature the framework calls.
        trackAttached((NewsViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        trackAttached((NewsViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        trackDetached((NewsViewHolder) holder);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public NewsAdapter(NewsDataStore dataStore) {
        super(dataStore.getItems());
        // Item types are registered before the constructor returns, so every type has a layout
        // before any row is created.
        addItemTypes();
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        detailLauncher = new NewsDetailLauncher();
        handler = new Handler();
    }

    /**
     * Track item attached event.
     */
    public void trackAttached(NewsViewHolder holder) {
        // Base attach handling runs first, then the item is reported. Header and footer rows map
        // outside the data range, so findItem returns null and nothing is reported for them.
        super.onViewAttachedToWindow(holder);
        NewsItem item = findItem(holder);
        if (item != null) {
            NewsEventTracker.getInstance().reportItemAttached(item);
        }
    }

    /**
     * Track item detached event.
     */
    public void trackDetached(@NonNull NewsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        NewsItem item = findItem(holder);
        if (item != null) {
            NewsEventTracker.getInstance().reportItemDetached(item);
        }
    }

    protected void bindItem(NewsViewHolder holder, NewsItem item) {
        // The layout position minus the header rows gives the data index: with one header, layout
        // position 3 is data index 2. Exposure is reported on every bind, so a rebound row is
        // reported again.
        int index = holder.getLayoutPosition() - getHeaderLayoutCount();
        NewsItemBindable itemView = (NewsItemBindable) holder.itemView;
        itemView.bind(holder, item, this, index);
        NewsEventTracker.getInstance().reportItemExposed(item);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<NewsItem> data = getData();
        // Out-of-range positions, and items that isClickable rejects (null or type 11), are
        // ignored.
        if (position >= 0 && position < data.size()) {
            NewsItem item = (NewsItem) getData().get(position);
            if (!isClickable(item)) return;
            switch (item.getItemType()) {
            // Type 0 rows open nothing; they only notify the ActionListener, if one is set.
            case 0: {
                notifyCallback();
                break;
            }
            default: {
                openDetail(view.getContext(), item, position);
                // Dimming the title to half opacity marks the row as read at once, in step with
                // the read history entry that openDetail adds.
                view.findViewById(R.id.info_flow_title).setAlpha(0.5f);
            }
            }
        }
    }

    /**
     * OnItemChildClick callback.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        NewsItem item = (NewsItem) getData().get(position);
        // The close button starts the dislike flow and reports the item as recycled; both download
        // ids lead to the same download handling.
        if (id == R.id.close) {
            showDislikeDialog(position, view, item);
            NewsEventTracker.getInstance().reportItemRecycled(item);
        } else if (id == R.id.download_btn || id == R.id.download_img) {
            downloadApp(view.getContext(), item);
        }
    }

    public void replaceItems(NewsDataStore data) {
        replaceData(data.getItems());
    }

    private void addItemTypes() {
        // Each key is an item type, and its value is the layout registered for that type.
        SparseIntArray types = NewsItem.getTypeViewMap();
        final int size = types.size();
        for (int i = 0; i < size; i++) {
            addItemType(types.keyAt(i), types.valueAt(i));
        }
    }

    public void onVisibilityChanged(boolean visibility) {
    }

    /**
     * Remove the delayed messages or runnables.
     */
    public void destroy() {
        Logger2.d(TAG, "destroy()");
        // A null token clears every pending entry, so a delayed detail launch from openDetail that
        // has not yet run is cancelled.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Show the dialog to submission to dislike reason.
     */
    private void showDislikeDialog(int position, View view, NewsItem item) {
        List<NewsItemInner.DislikeInfo> dislikeInfos = item.getDislikeInfos();
        // Items for which isMeituNews is true and that have no dislike reasons are removed at
        // once, with no popup.
        if (item.isMeituNews() && (dislikeInfos == null || dislikeInfos.isEmpty())) {
            remove(position);
        } else {
            DislikePopup popup = new DislikePopup(view.getContext());
            popup.showDislikePopup(view, item);
            // The callback keeps the position from the click and removes that position on submit.
            popup.setListener(new DislikeCallback(position, view.getContext(), item));
        }
    }

    /**
     * Download the app.
     */
    private void downloadApp(Context context, NewsItem newsItem) {
        // Only a normal item with a non-empty download URL opens anything, and with no network a
        // toast is shown instead. The download click is reported in every case, even when nothing
        // opened.
        if (newsItem.isNormalItem() && newsItem.getAppDownload() != null) {
            String url = newsItem.getAppDownload().getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!NetUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, R.string.meitu_common_no_net_hint, Toast.LENGTH_SHORT);
                } else {
                    AppComponent.getInstance().getLauncher()
                            .openDetail(ActivityUtil.getActivity(context), "", url, "", "", "", false, 0L, true);
                }
            }
        }
        NewsEventTracker.getInstance().reportDownloadClick(newsItem);
    }

    private void openDetail(final Context context, final NewsItem item, final int position) {
        NewsRepository.getInstance().addReadHistory(item.getIdentify());
        NewsEventTracker.getInstance().reportItemClick(item, position);
        // When the header is closed the detail opens at once. Otherwise code 2 is posted to the
        // header tracker and the launch waits 300 ms on the handler, where destroy() can cancel
        // it.
        if (AppSettings.getInstance().isClosed()) {
            detailLauncher.startDetailActivity(context, item);
        } else {
            HeaderEventTracker.getInstance().postCode(2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (detailLauncher != null)
                        detailLauncher.startDetailActivity(context, item);
                }
            }, DELAY_MILLIS);
        }

    }

    public void openTopicDetail(final Context context, final NewsItem item, final int position, int topicPosition,
            boolean isBack) {
        // Unlike openDetail, the topic detail opens first and is reported afterwards, with no
        // delay and no read history.
        detailLauncher.startTopicDetailActivity(context, item, topicPosition, isBack);
        NewsEventTracker.getInstance().reportTopicItemClick(item, position, topicPosition, isBack);
    }

    private boolean isClickable(NewsItem item) {
        return item != null && item.getItemType() != 11;
    }

    private void notifyCallback() {
        if (listener != null) {
            listener.onActionTriggered();
        }
    }

    private NewsItem findItem(NewsViewHolder holder) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // Uses the same index rule as bindItem; a position outside the data list gives null.
        return position >= 0 && position < getData().size() ? (NewsItem) getData().get(position) : null;
    }

    public interface ActionListener {
        void onActionTriggered();
    }

    private class DislikeCallback implements DislikePopup.DislikeListener {
        private NewsItem item;
        private int position;
        private Context context;

        DislikeCallback(int position, Context context, NewsItem item) {
            this.context = context;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onDislikeSubmit(List<NewsItemInner.DislikeInfo> selected) {
            // Records the dislike in the repository before removing the row, then shows a toast
            // and reports the chosen reasons.
            NewsRepository.getInstance().addDislike(item.getIdentify());
            int index = position;
            NewsAdapter.this.remove(index);
            ToastUtil.showToast(context, R.string.module_news_meitu_infoflow_uninterestring_remove, Toast.LENGTH_SHORT);
            NewsEventTracker.getInstance().reportDislikeClick(item, selected);
        }
    }
}
