/*
 * Base RecyclerView adapter for one news-feed channel, mapping twelve item types to layouts. The
 * constructor loads the channel's cached articles on an IO thread, keeps the valid ones and hands
 * them on the main thread to the subclass's refresh consumer. It then registers with
 * HeaderEventTracker so that onPendingEvent receives EventMessage posts. Opening an item marks it
 * read and reports it, then either starts the detail activity at once or holds it until an event
 * with code 3 arrives. unregister drops the bus registration taken in the constructor.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.common.eventbus.Subscribe;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.adapter.cache.FeedsEventReporter;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.common.eventbus.EventMessage;
import com.renvozo.mobile.browser.lib.common.eventbus.HeaderEventTracker;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.util.EventTracker;

public abstract class IFeedsAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, IFeedsAdapter.ViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener
        , BaseQuickAdapter.OnItemClickListener {

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }

        /**
         * A missing tag means the view is not an ad.
         */
        public boolean isAd() {
            Object object = itemView.getTag(R.id.meitu_infoflow_tag_isad);
            // The tag must be a Boolean when set; any other type fails this cast with
            // ClassCastException.
            return object != null && (boolean) object;
        }
    }

    public interface Callback {
        void run();
    }

    /**
     * True while registered with HeaderEventTracker, so unregister acts only once.
     */
    private boolean attached = false;

    public static class AdapterFactory {
        /**
         * Picks the subclass by flow id: "1000001" gives UCFeedsAdapter and "1000002" gives
         * InvenoFeedsAdapter. Any other value, null included, throws IllegalArgumentException.
         */
        public static IFeedsAdapter create(String flowId, long channelId, String title) {
            IFeedsAdapter adapter;
            if ("1000001".equals(flowId)) {
                adapter = new UCFeedsAdapter(channelId, title);
            } else if ("1000002".equals(flowId)) {
                adapter = new InvenoFeedsAdapter(channelId, title);
            } else {
                throw new IllegalArgumentException("the flow_id is unknown:" + flowId);
            }
            return adapter;
        }
    }

    final FeedsEventReporter reporter = new FeedsEventReporter();
    /**
     * Detail intent held while waiting for code 3; cleared once it is started.
     */
    private Intent pendingIntent;
    final long channelId;
    final String channelName;
    private Callback callback;

    /**
     * super(null) starts the adapter with no data. createRefreshConsumer is called during this
     * constructor, before subclass field initializers run, so it must not depend on them.
     */
    IFeedsAdapter(long channelId, String channelName) {
        super(null);
        this.channelId = channelId;
        this.channelName = channelName;

        initListeners();
        initItemTypes();

        // The load is asynchronous, so the cached articles reach the refresh consumer only after
        // the constructor has returned. An error is only logged and leaves the adapter empty.
        FeedsRepository.ins().local().getFeedsArticles(channelId)
                .filter(new Predicate<FeedsArticle>() {
                    @Override
                    public boolean test(FeedsArticle article) throws Exception {
                        return article.isValidate();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createRefreshConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs both the numeric channel id and the subclass's string form of it.
                        LogHelper.i("articles missing cache. ", channelId, "", getChannelId());
                    }
                });

        HeaderEventTracker.getInstance().register(this);
        attached = true;
    }

    private void initListeners() {
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * Each item's getItemType must return one of these keys, 0 to 11. Types 7 to 10 use the _ad
     * layouts.
     */
    private void initItemTypes() {
        addItemType(0, R.layout.meitu_infoflow_readhere);
        addItemType(1, R.layout.meitu_infoflow_item_type_label);
        addItemType(2, R.layout.meitu_infoflow_item_type_labelpic);
        addItemType(3, R.layout.meitu_infoflow_item_type_largepic);
        addItemType(4, R.layout.meitu_infoflow_item_type_multipics);
        addItemType(5, R.layout.meitu_infoflow_item_type_vedio_large);
        addItemType(6, R.layout.meitu_infoflow_item_type_vedio_small);

        addItemType(7, R.layout.meitu_infoflow_item_type_labelpic_ad);
        addItemType(8, R.layout.meitu_infoflow_item_type_largepic_ad);
        addItemType(9, R.layout.meitu_infoflow_item_type_multipic_ad);
        addItemType(10, R.layout.meitu_infoflow_item_type_video_ad);

        addItemType(11, R.layout.meitu_infoflow_item_type_special);
    }

    public void openDetail(Context context, FeedsEnterDetail item) {
        // Only marks the id in memory; ReadRecordStore.save must run to persist it.
        ReadRecordStore.get(channelId).markRead(item.getId());

        Intent intent = item.startIntent(context);
        FeedsEventReporter.getInstance().reportInvenoEvent(
                context,
                intent.<FeedsWebParam>getParcelableExtra("web_info_param")
        );
        EventTracker.getInstance().logEvent("click_infoflow");
        HeaderEventTracker.getInstance().postCode(1);
        // When the setting is closed, the activity starts at once with the caller's context.
        // Otherwise it waits for code 3.
        if (AppSettings.getInstance().isClosed()) {
            context.startActivity(intent);
        } else {
            // Started later, once code 3 arrives on the event bus
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A second openDetail before code 3 arrives replaces the earlier pending intent.
            pendingIntent = intent;
            HeaderEventTracker.getInstance().postCode(2);
        }
    }

    public long getChannelId2() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void onItemDetached(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Routes through onItemDetached; overrides of that hook should call super to keep the base
     * detach handling.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        onItemDetached(holder);
    }

    /**
     * No-op by default; subclasses may override it.
     */
    public void onUserVisibilityChanged(boolean userVisibleHint) {
    }


    /**
     * No-op by default; subclasses may override it.
     */
    public void flushStats() {
    }

    @Subscribe
    public void onPendingEvent(EventMessage event) {
        // Only code 3 is handled. If no intent is pending, nothing happens, and clearing it after
        // the start means each intent runs at most once.
        switch (event.getCode()) {
            case 3:
                if (pendingIntent != null) {
                    AppContextProvider.getContext().startActivity(pendingIntent);
                    pendingIntent = null;
                }
                break;
            default:
                break;
        }
    }

    public abstract void prependArticles(FeedsArticle entity);

    public abstract void appendArticles(FeedsArticle entity);

    abstract Consumer<FeedsArticle> createRefreshConsumer();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only one callback is kept, because setCallback replaces it. With none set, this does
     * nothing.
     */
    void notifyCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    public void unregister() {
        // The guard makes repeated calls harmless.
        if (attached) {
            HeaderEventTracker.getInstance().unregister(this);
            attached = false;
        }
    }

    /**
     * String form of the channel id, used here only in log output.
     */
    abstract String getChannelId();
}
