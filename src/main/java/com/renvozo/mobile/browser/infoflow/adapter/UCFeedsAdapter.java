/*
 * Adapts UC feed responses into FeedItem rows and drives their binding, clicks, dislike removal
 * and statistics. convertArticles turns a response's items and then its banners into FeedItems.
 * The refresh consumer replaces the list with them, while append and prepend splice them in;
 * prepend first moves this adapter's placeholder row to the top. Attach and detach are routed
 * through onItemAttached and onItemDetached so the reporter tracks each attached holder, and every
 * non-empty insert clears what the reporter has recorded. Only ADetails rows get the full binding
 * and open a detail page; SDetails rows are handed to SpecialNewsView.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.utils.ColorParser;
import com.renvozo.mobile.browser.infoflow.utils.DateFormatter;
import com.renvozo.mobile.browser.infoflow.view.DisLikeOptional;
import com.renvozo.mobile.browser.infoflow.view.SpecialNewsView;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 内容提供商：uc
 */
class UCFeedsAdapter extends IFeedsAdapter<FeedItem> {
    /**
     * One instance per adapter, so prepend can remove and re-add the same object.
     */
    private final FeedItem placeholderItem = FeedItem.ofType(channelId, 0);

    /**
     * Ids already counted by reportExposure; the list only grows during the adapter's life.
     */
    private List<String> exposedIds = new ArrayList<>();

    @Override
    protected void convert(ViewHolder helper, FeedItem item) {
        bindItem(helper, item);
    }

    /**
     * The attach goes through onItemAttached so the stats reporter sees every attach.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        onItemAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Detach is routed the same way, so the reporter stops tracking the holder.
        onItemDetached(holder);
    }

    UCFeedsAdapter(long channelId, String channelName) {
        super(channelId, channelName);
    }

    @Override
    String getChannelId() {
        // Fixed provider id, independent of the channelId field used for read records and the
        // placeholder.
        return "1000001";
    }

    @Override
    Consumer<FeedsArticle> createRefreshConsumer() {
        return new Consumer<FeedsArticle>() {
            @Override
            public void accept(FeedsArticle articles) throws Exception {
                applyArticles(articles);
            }

            public void applyArticles(@NonNull FeedsArticle articles) throws Exception {
                List<FeedItem> list = convertArticles(articles);
                // Replaces every row, including any placeholder, with the converted batch; unlike
                // insertArticles, this path does not clear the reporter.
                setNewData(list);
            }
        };
    }

    /**
     * Items come first and banners are appended after them, so a response with three items and one
     * banner yields four rows with the banner last.
     */
    private List<FeedItem> convertArticles(@NonNull FeedsArticle articles) {
        UCArticles display = (UCArticles) articles.getCpDataObject();
        List<FeedItem> list = new ArrayList<>();
        for (UCArticles.Item item : display.getItems()) {
            list.add(FeedItem.fromItem(channelId, display, item));
        }
        for (UCArticles.Banner item : display.getBanners()) {
            list.add(FeedItem.fromBanner(channelId, display, item));
        }
        return list;
    }

    @Override
    public void appendArticles(FeedsArticle articles) {
        insertArticles(getData().size(), articles);
    }

    @Override
    public void prependArticles(FeedsArticle articles) {
        List<FeedItem> list = getData();
        int count = list.size();
        // Same placeholder move as in the Inveno adapter: with rows present and a non-empty batch,
        // [X, P, A] plus batch [C] ends as [C, P, X, A]. The later full refresh covers the bare
        // list.remove.
        if (count > 0 && articles.size() > 0) {
            list.remove(placeholderItem);
            addData(0, placeholderItem);
        }
        insertArticles(0, articles);
    }

    public void onItemAttached(final ViewHolder holder) {
        // Calls the superclass attach directly; calling this class's onViewAttachedToWindow would
        // route back here and recurse.
        super.onViewAttachedToWindow(holder);
        reporter.trackHolder(holder);
    }

    @Override
    public void onItemDetached(ViewHolder holder) {
        super.onItemDetached(holder);
        reporter.untrackHolder(holder);
    }

    private void insertArticles(int position, @NonNull FeedsArticle articles) {
        int count = articles.size();
        if (count > 0) {
            List<FeedItem> list = convertArticles(articles);
            List<FeedItem> sourceList = getData();
            sourceList.addAll(position, list);
            notifyDataSetChanged();
            // Reset after every non-empty insert, once the rows have been rebound.
            reporter.clearReported();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Only the close button is handled here; bindItem registers it as a child-click view.
        if (view.getId() == R.id.close) {
            FeedItem feedItem = getData().get(position);
            UCArticles.CommonItem articles = feedItem.getCommonItem();
            List<UCArticles.ADetails.DislikeInfos> systemDislikeInfos = new ArrayList<>();
            // Only ADetails items supply dislike reasons; any other item opens the popup with an
            // empty list.
            if (articles instanceof UCArticles.ADetails) {
                systemDislikeInfos.addAll(((UCArticles.ADetails) articles).getDislike_infos());
            }
            final Context context = view.getContext();
            DisLikeOptional dislikePopup = new DisLikeOptional(context);
            dislikePopup.showDislikePopup(view, systemDislikeInfos);
            dislikePopup.setDislikeListener(new DisLikeOptional.DislikeListener() {
                @Override
                public void onDislikeSubmitted(List<UCArticles.ADetails.DislikeInfos> selectedItem) {
                    // On submit, the row at the position captured when close was tapped is removed
                    // first. The dislike is then reported with the selected reasons, and a toast
                    // confirms.
                    remove(position);
                    reporter.reportDislike(context, articles, selectedItem);
                    ToastUtil.showToast(context, R.string.meitu_infoflow_uninterestring_remove, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FeedItem feedItem = getData().get(position);
        // Type 0 is the placeholder; tapping it only fires the callback.
        if (feedItem.getItemType() == 0) {
            notifyCallback();
        } else {
            UCArticles.CommonItem item = feedItem.getCommonItem();
            // Null items and non-ADetails items, such as SDetails, ignore the tap.
            if (item == null || !(item instanceof UCArticles.ADetails)) {
                return;
            }
            // Type 10 rows keep full title alpha, matching bindItem, which never dims them.
            if (feedItem.getItemType() != 10) {
                view.findViewById(R.id.info_flow_title).setAlpha(.5f);
            }
            // isVideoType() is the flag this adapter treats as an ad. It counts an ad click and
            // passes the ad content's click URLs to the reporter.
            if (feedItem.isVideoType()) {
                EventTracker.getInstance().logEvent("ad_click");
                reporter.reportClickUrls(((UCArticles.ADetails)item).getAd_content());
            }
            reportItemClick(feedItem, position);

            FeedsEnterDetail enterDetail = new FeedsEnterDetail(channelName, item);
            openDetail(view.getContext(), enterDetail);
        }
    }

    protected void bindItem(ViewHolder holder, FeedItem feedItem) {
        // Type 0 rows and rows without a common item bind nothing.
        if (feedItem.getItemType() == 0) {
            return;
        }
        UCArticles.CommonItem articles = feedItem.getCommonItem();
        if (articles == null) {
            return;
        }
        String id = articles.getId();
        String title = articles.getTitle();
        int itemViewType = holder.getItemViewType();

        // Counted before the subtype checks, so SDetails rows are reported too.
        reportExposure(id, itemViewType, title);
        holder.addOnClickListener(R.id.close);
        holder.itemView.setTag(R.id.meitu_infoflow_tag_ucarticleitem, feedItem);
        // The item view is cast without a check, so the view type used for SDetails rows must
        // produce a SpecialNewsView.
        if (articles instanceof UCArticles.SDetails) {
            ((SpecialNewsView) holder.itemView).setSpecial((UCArticles.SDetails) articles, channelId, this);
            return;
        }
        // Any other subtype stops after the tag and close-button registration.
        if (!(articles instanceof UCArticles.ADetails)) {
            return;
        }
        final UCArticles.ADetails adArticles = (UCArticles.ADetails) articles;
        // A recycled holder gets its close button reset on each bind, according to whether dislike
        // is enabled.
        holder.setVisible(R.id.close, adArticles.isEnable_dislike());

        holder.setText(R.id.info_flow_title, adArticles.getTitle());
        holder.setText(R.id.info_flow_time, DateFormatter.formatRelativeTime(adArticles.getGrab_time()));
        String sourceName = adArticles.getSource_name();
        holder.setText(R.id.info_flow_souce, sourceName);
        // The source line is shown by default; types 7 and 8 hide it again when a download
        // description exists.
        holder.setGone(R.id.info_flow_souce, true);
        String download = adArticles.getApp_download_desc();
        boolean hasDownload = !TextUtils.isEmpty(download);
        // Type 5 fills in the comment count. Types 7 and 8 show the download layout, filled with
        // the description and source, only when a description exists, and type 10 shows a download
        // icon under the same condition. Both download controls only warn when the device is
        // offline.
        switch (itemViewType) {
            case 5:
                holder.setText(R.id.comment, String.valueOf(adArticles.getCmt_cnt()));
                break;
            case 7:
            case 8:
                holder.setGone(R.id.download_layout, hasDownload);
                if (hasDownload) {
                    holder.setText(R.id.download_btn, download)
                            .setText(R.id.download_tv, sourceName)
                            .setGone(R.id.info_flow_souce, false)
                            .getView(R.id.download_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showNoNetHint(v, adArticles);
                                }
                            });
                }
                break;
            case 10:
                holder.setGone(R.id.download_img, hasDownload);
                if (hasDownload) {
                    holder.getView(R.id.download_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNoNetHint(v, adArticles);
                        }
                    });
                }
                break;
        }
        boolean isAd = feedItem.isVideoType();
        holder.setGone(R.id.info_flow_ad, isAd);
        // The comment block is visible only for type 5.
        holder.setGone(R.id.comment_layout, itemViewType == 5);
        List<UCArticles.ADetails.Thumbnails> thumbnails = adArticles.getThumbnails();
        int[] imageIds = {R.id.info_flow_img1, R.id.info_flow_img2, R.id.info_flow_img3};
        // Up to three thumbnails go into the row's image views, in order.
        for (int i = 0; thumbnails != null && i < thumbnails.size() && i < imageIds.length; i++) {
            loadImage(holder.getView(imageIds[i]), thumbnails.get(i).getUrl());
        }
        // Read rows are dimmed, except type 10, which always shows full alpha.
        if (ReadRecordStore.get(channelId).isRead(id) && itemViewType != 10) {
            holder.setAlpha(R.id.info_flow_title, 0.5f);
        } else {
            holder.setAlpha(R.id.info_flow_title, 1f);
        }

        holder.itemView.setTag(R.id.meitu_infoflow_tag_isad, isAd);

        if (!isAd) {
            TextView opMarkLabel = holder.getView(R.id.info_flow_op_mark_label);
            String op_mark = adArticles.getOp_mark();
            if (!TextUtils.isEmpty(op_mark)) {
                // The op-mark text and its background stroke share one parsed colour. The
                // background is cast to GradientDrawable, and its stroke is 2 pixels wide.
                int opMarkColor = ColorParser.parseColor(adArticles.getOp_mark_icolor());
                opMarkLabel.setVisibility(View.VISIBLE);
                opMarkLabel.setText(op_mark);
                opMarkLabel.setTextColor(opMarkColor);
                Drawable drawable = opMarkLabel.getBackground();
                if (drawable != null) {
                    ((GradientDrawable)drawable).setStroke(2, opMarkColor);
                }
            } else {
                opMarkLabel.setVisibility(View.GONE);
            }

            String op_mark_iurl = adArticles.getOp_mark_iurl();
            // The op-mark image is shown and loaded only when its url is non-empty; ad rows skip
            // both op marks.
            boolean showOpMarkImage = !TextUtils.isEmpty(op_mark_iurl);
            holder.setGone(R.id.info_flow_op_mark_img, showOpMarkImage);
            if (showOpMarkImage) {
                loadImage(holder.getView(R.id.info_flow_op_mark_img), op_mark_iurl);
            }
        }
    }

    private void loadImage(View img, String url) {
        if (img != null && img instanceof ImageView) {
            final Context mContext = img.getContext();
            // Same size parameters as the Inveno loader: a view 300 wide and 150 high turns
            // "…?a=b" into "…?a=b&height=150&width=300".
            url += "&height=" + img.getHeight() + "&width=" + img.getWidth();
            Glide.with(mContext)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.meitu_infoflow_default_pic))
                    .into((ImageView) img);

        }
    }

    private void showNoNetHint(View view, UCArticles.ADetails adArticles) {
        Context context = view.getContext();
        // When the device is connected, nothing happens here.
        if (!NetUtil.isConnected(context)) {
            ToastUtil.showToast(context, R.string.meitu_common_no_net_hint, Toast.LENGTH_SHORT);
        }
    }

    private void reportExposure(String id, int itemViewType, String title) {
        if (!exposedIds.contains(id)) {
            exposedIds.add(id);
            EventTracker.getInstance().logEvent("exposed_infoflow");
            String statItemType;
            // The numeric cases equal InvenoContentMapper's constants: 1, 2, 3, 4 and 11 are text
            // types, 5 and 6 are video, and 7 to 10 are ads.
            switch (itemViewType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 11:
                    statItemType = "图文";
                    break;
                case 5:
                case 6:
                    statItemType = "视频";
                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                    statItemType = "广告";
                    break;
                default:
                    statItemType = "图文";
                    break;
            }
            ActionLogger.getInstance().trackFeedsExposed(title, statItemType, id, channelName);
        }
    }

    private void reportItemClick(FeedItem feedItem, int position) {
        UCArticles.CommonItem item = feedItem.getCommonItem();
        String statItemType;
        // Uses the item's type rather than the holder's view type, with the same grouping as
        // reportExposure; position 17 is sent as "7".
        switch (feedItem.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                statItemType = "图文";
                break;
            case 5:
            case 6:
                statItemType = "视频";
                break;

            case 7:
            case 8:
            case 9:
            case 10:
                statItemType = "广告";
                break;
            default:
                statItemType = "图文";
                break;
        }
        ActionLogger.getInstance().trackFeedsClick(item.getTitle(), statItemType, item.getId(), String.valueOf(position % 10), channelName);
    }
}
