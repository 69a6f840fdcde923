/*
 * Binds Inveno articles into the feed's rows and handles their clicks and exposure statistics.
 * Each incoming batch passes through convertArticles, which also stores the batch's upack, server
 * time and channel name in the per-channel InvenoEventBuffer. Clicks later read scenario and refer
 * back from that buffer to build the detail entry. The refresh consumer replaces the list, while
 * append and prepend splice batches in; prepend first moves the shared placeholder to the top so
 * it separates new rows from old. Exposure is counted once per content id by this adapter and also
 * queued in the buffer, which is flushed when the page is hidden.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.infoflow.adapter.cache.InvenoEventBuffer;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.utils.DateFormatter;
import com.renvozo.mobile.browser.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 内容提供商：inveno
 */
class InvenoFeedsAdapter extends IFeedsAdapter<InvenoArticles.Data> {
    /**
     * Content ids already counted by reportExposure. The list only grows, so each id is reported
     * at most once per adapter instance.
     */
    private List<String> exposedIds = new ArrayList<>();

    @Override
    protected void convert(ViewHolder helper, InvenoArticles.Data item) {
        bindArticle(helper, item);
    }

    InvenoFeedsAdapter(long channelId, String channelName) {
        super(channelId, channelName);
    }

    @Override
    String getChannelId() {
        // Fixed provider id, independent of the channelId field that keys the event buffer and the
        // read records.
        return "1000002";
    }

    @Override
    Consumer<FeedsArticle> createRefreshConsumer() {
        return new Consumer<FeedsArticle>() {
            @Override
            public void accept(FeedsArticle articles) throws Exception {
                applyArticles(articles);
            }

            public void applyArticles(@NonNull FeedsArticle articles) throws Exception {
                List<InvenoArticles.Data> list = convertArticles(articles);
                // setNewData replaces every row, including any placeholder, with the converted
                // batch.
                setNewData(list);
            }
        };
    }

    private List<InvenoArticles.Data> convertArticles(@NonNull FeedsArticle articles) {
        // Casts without checking, so the batch's provider object must be InvenoArticles. Each call
        // overwrites the buffer's scenario, refer and source, so later clicks on any row use the
        // most recent batch's values.
        InvenoArticles display = (InvenoArticles) articles.getCpDataObject();

        InvenoEventBuffer buffer = InvenoEventBuffer.getBuffer(channelId);
        buffer.setScenario(display.getUpack());
        buffer.setRefer(display.getServer_time());
        buffer.setSource(channelName);
        return display.getData();
    }

    @Override
    public void appendArticles(FeedsArticle articles) {
        insertArticles(getData().size(), articles);
    }

    @Override
    public void prependArticles(FeedsArticle articles) {
        List<InvenoArticles.Data> list = getData();
        int count = list.size();
        // Runs only when rows already exist and the batch is non-empty. The placeholder is removed
        // from wherever it was, put at index 0, and the batch is then inserted above it. Example:
        // [X, P, A] with batch [C] becomes [P, X, A] and then [C, P, X, A]. The non-empty check
        // also guarantees that insertArticles' full refresh runs after the bare list.remove.
        if (count > 0 && articles.size() > 0) {
            InvenoArticles.Data placeholder = InvenoContentMapper.getPlaceholderItem();
            list.remove(placeholder);
            addData(0, placeholder);
        }
        insertArticles(0, articles);
    }

    private void insertArticles(int position, @NonNull FeedsArticle articles) {
        int count = articles.size();
        // An empty batch returns early, leaving both the rows and the event buffer untouched;
        // otherwise notifyDataSetChanged rebinds all rows.
        if (count > 0) {
            List<InvenoArticles.Data> list = convertArticles(articles);
            List<InvenoArticles.Data> sourceList = getData();
            sourceList.addAll(position, list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        InvenoArticles.Data item = getData().get(position);
        // Item type 0 is the placeholder; tapping it only fires the callback, with no stats and no
        // navigation.
        if (item.getItemType() == 0) {
            notifyCallback();
        } else {
            // Dims the title at once; the next bind sets the alpha again from the read-record
            // store.
            view.findViewById(R.id.info_flow_title).setAlpha(.5f);
            if (item.isAd()) {
                EventTracker.getInstance().logEvent("ad_click");
            }
            reportItemClick(item, position);

            InvenoEventBuffer buffer = InvenoEventBuffer.getBuffer(channelId);
            // Scenario and refer are the values convertArticles last stored for this channel.
            FeedsEnterDetail enterDetail = new FeedsEnterDetail(
                    channelName, item, buffer.getScenario(), buffer.getRefer());
            openDetail(view.getContext(), enterDetail);
        }
    }

    protected void bindArticle(ViewHolder holder, InvenoArticles.Data item) {
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 0) {
            return;
        }
        holder.setVisible(R.id.close, false);
        holder.setGone(R.id.comment_layout, false);

        String id = item.getContent_id();
        String title = item.getTitle();

        reportExposure(id, itemViewType, title);

        holder.setText(R.id.info_flow_title, title);
        // publish_time is a numeric string multiplied by 1000 before formatting, so "1500" becomes
        // 1500000. A non-numeric value makes Long.parseLong throw.
        holder.setText(R.id.info_flow_time, DateFormatter.formatRelativeTime(Long.parseLong(item.getPublish_time()) * 1000));
        String sourceName = item.getSource();
        holder.setText(R.id.info_flow_souce, sourceName);
        // Only the two ad types with images hide the download layout here; other types leave it
        // untouched.
        switch (itemViewType) {
            case InvenoContentMapper.ITEM_TYPE_AD:
            case InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD:
                holder.setGone(R.id.download_layout, false);
                break;
        }

        boolean isAd = item.isAd();
        // setGone shows the view when the flag is true and hides it otherwise, so the ad label
        // appears only on ad rows.
        holder.setGone(R.id.info_flow_ad, isAd);

        List<InvenoArticles.Data.ListImages> images = item.getList_images();
        // Every type except plain text loads up to three images through bindImages.
        if (itemViewType != InvenoContentMapper.ITEM_TYPE_TEXT_NO_IMG) {
            bindImages(holder, images);
        }

        // Alpha is set in both branches because a recycled holder keeps whatever alpha an earlier
        // row or a click left on it.
        boolean readed = ReadRecordStore.get(channelId).isRead(id);
        if (readed) {
            holder.setAlpha(R.id.info_flow_title, 0.5f);
        } else {
            holder.setAlpha(R.id.info_flow_title, 1f);
        }
        // Queued on every bind, unlike reportExposure, which filters out repeated ids.
        InvenoEventBuffer.getBuffer(channelId).addExposure(mContext, item);

        holder.itemView.setTag(R.id.meitu_infoflow_tag_isad, isAd);
        if (!isAd) {
            String op_mark = item.getFlag();
            // hint is true when the flag is empty, so the label is shown and filled only for a
            // non-empty flag, and only on non-ad rows.
            boolean hint = TextUtils.isEmpty(op_mark);
            holder.setGone(R.id.info_flow_op_mark_label, !hint);
            if (!hint) {
                holder.setText(R.id.info_flow_op_mark_label, op_mark);
            }
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // Hiding the page sends any queued exposures.
        if (!visible) {
            flushStats();
        }
    }

    @Override
    public void flushStats() {
        // While the adapter has no context, nothing is flushed and queued events stay in the
        // buffer.
        if (mContext != null) {
            InvenoEventBuffer.getBuffer(channelId).flushPending(mContext);
        }
    }

    private void bindImages(ViewHolder helper, List<InvenoArticles.Data.ListImages> list) {
        if (list == null || helper == null) {
            return;
        }
        int size = list.size();
        // Only indices 0 to 2 are used. Extra images are ignored, and image views past the list
        // size are not changed.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                loadImage(helper.getView(R.id.info_flow_img1), list.get(0).getImg_url());
            } else if (i == 1) {
                loadImage(helper.getView(R.id.info_flow_img2), list.get(1).getImg_url());
            } else if (i == 2) {
                loadImage(helper.getView(R.id.info_flow_img3), list.get(2).getImg_url());
            }
        }
    }

    private void loadImage(View img, String url) {
        if (img != null && img instanceof ImageView) {
            Context mContext = img.getContext();
            // Appends the view's size as extra query parameters, which assumes the url already
            // carries a query. For a view 200 wide and 100 high, "…?a=b" becomes
            // "…?a=b&height=100&width=200"; a view not yet measured contributes zeros.
            url += "&height=" + img.getHeight() + "&width=" + img.getWidth();
            Glide.with(mContext)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.meitu_infoflow_default_pic))
                    .into((ImageView) img);

        }
    }

    private void reportItemClick(InvenoArticles.Data item, int position) {
        String statItemType;
        switch (item.getItemType()) {
            case InvenoContentMapper.ITEM_TYPE_LEFT_TEXT_RIGHT_IMG:
            case InvenoContentMapper.ITEM_TYPE_TEXT_THREE_IMG:
            case InvenoContentMapper.ITEM_TYPE_TEXT_ONE_IMG:
            case InvenoContentMapper.ITEM_TYPE_TEXT_NO_IMG:
            case InvenoContentMapper.ITEM_TYPE_BIG_IMG:
                statItemType = "图文";
                break;
            case InvenoContentMapper.ITEM_TYPE_VIDEO_AD:
            case InvenoContentMapper.ITEM_TYPE_VIDEO_BIG_IMG:
                statItemType = "视频";
                break;
            case InvenoContentMapper.ITEM_TYPE_AD:
            case InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD:
            case InvenoContentMapper.ITEM_TYPE_AD_NO_IMG:
            case InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD_NO_IMG:
                statItemType = "广告";
                break;
            default:
                statItemType = "图文";
                break;
        }
        // The position is reported modulo 10, so row 23 is sent as "3". Types outside the listed
        // constants fall into the default category.
        ActionLogger.getInstance().trackFeedsClick(item.getTitle(), statItemType, item.getContent_id(), String.valueOf(position % 10), channelName);
    }

    private void reportExposure(String id, int itemViewType, String title) {
        // Only the first bind of a given id logs the event and tracks the exposure. The category
        // is chosen from the view type, grouped the same way as in reportItemClick.
        if (!exposedIds.contains(id)) {
            exposedIds.add(id);
            EventTracker.getInstance().logEvent("exposed_infoflow");
            String statItemType;
            switch (itemViewType) {
                case InvenoContentMapper.ITEM_TYPE_LEFT_TEXT_RIGHT_IMG:
                case InvenoContentMapper.ITEM_TYPE_TEXT_THREE_IMG:
                case InvenoContentMapper.ITEM_TYPE_TEXT_ONE_IMG:
                case InvenoContentMapper.ITEM_TYPE_TEXT_NO_IMG:
                case InvenoContentMapper.ITEM_TYPE_BIG_IMG:
                    statItemType = "图文";
                    break;
                case InvenoContentMapper.ITEM_TYPE_VIDEO_AD:
                case InvenoContentMapper.ITEM_TYPE_VIDEO_BIG_IMG:
                    statItemType = "视频";
                    break;
                case InvenoContentMapper.ITEM_TYPE_AD:
                case InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD:
                case InvenoContentMapper.ITEM_TYPE_AD_NO_IMG:
                case InvenoContentMapper.ITEM_TYPE_AD_DOWNLOAD_NO_IMG:
                    statItemType = "广告";
                    break;
                default:
                    statItemType = "图文";
                    break;
            }
            ActionLogger.getInstance().trackFeedsExposed(title, statItemType, id, channelName);
        }
    }
}
