/*
 * Binds a NewsItem's title, thumbnails, footer and app-download views into a NewsViewHolder, with
 * one static method per area. Most binders return without touching anything when one of their view
 * ids is missing from the holder or the item is not a normal item. Visibility goes through the
 * holder's setGone and setVisible, where true shows the view.
 */
package com.renvozo.mobile.browser.module.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.util.ColorUtils;
import com.renvozo.mobile.browser.lib.common.util.RelativeTimeFormatter;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.util.List;

public class NewsItemBinder {

    public static void bindTitle(final NewsViewHolder holder,
                                 int titleViewId, NewsItem newsItem) {
        if (!hasAllViews(holder, new int[]{titleViewId}) || !newsItem.isNormalItem()) {
            return;
        }
        holder.setText(titleViewId, newsItem.getTitle());
        // Items already marked read in NewsRepository draw their title at opacity 0.5; all others
        // are fully opaque.
        float textOpacity = NewsRepository.getInstance().isRead(newsItem.getIdentify())
                ? 0.5f
                : 1.0f;
        holder.setAlpha(titleViewId, textOpacity);
    }

    public static void bindThumbnails(final Context context, final NewsViewHolder holder,
                                      final int[] imageViewIds, NewsItem newsItem) {
        if (!hasAllViews(holder, imageViewIds) || !newsItem.isNormalItem()) {
            return;
        }
        List<NewsItemInner.Thumbnail> thumbs = newsItem.getThumbnails();
        if (thumbs == null) {
            return;
        }
        // Binds as many pairs as the shorter of the two lists. With 3 thumbnails and 2 image views
        // only the first two load, and image views beyond the thumbnail count are left as they
        // are.
        for (int i = 0; i < thumbs.size() && i < imageViewIds.length; i++) {
            NewsItemInner.Thumbnail thumb = thumbs.get(i);
            ImageView thumbnailView = holder.getView(imageViewIds[i]);
            ImageManager.getInstance().loadWithOptions(
                    context,
                    thumb.getUrl(),
                    thumbnailView, 0, 0, false, false, 0,
                    R.drawable.module_news_meitu_infoflow_default_pic,
                    0);
        }
    }

    public static void bindFooter(final Context context, final NewsViewHolder holder, NewsItem newsItem,
                                  int markViewId,
                                  int markImageViewId,
                                  int adTagViewId,
                                  int sourceViewId,
                                  int timeViewId,
                                  int commentIconViewId,
                                  int commentCountViewId,
                                  int dislikeViewId) {

        // The mark is bound before the check below, so it still runs when the footer views are
        // missing.
        bindBottomLeftMark(context, holder, newsItem, markViewId, markImageViewId);
        if (!hasAllViews(holder, new int[]{adTagViewId, sourceViewId, timeViewId, commentIconViewId, commentCountViewId, dislikeViewId})
                || !newsItem.isNormalItem()) {
            return;
        }

        holder.setGone(adTagViewId, newsItem.isAd());
        holder.setText(sourceViewId, newsItem.getSourceName());

        if (!TextUtils.isEmpty(newsItem.getPublishTime())) {
            // The publish time is a string of seconds, converted here to milliseconds: "1500"
            // gives 1500000. A non-numeric value makes Long.parseLong throw NumberFormatException.
            long publishTime = Long.parseLong(newsItem.getPublishTime()) * 1000L;
            String timeString = RelativeTimeFormatter.formatTimeAgo(publishTime);
            // setGone(id, true) shows the view; an empty publish time hides it instead.
            holder.setGone(timeViewId, true).setText(timeViewId, timeString);
        } else {
            holder.setGone(timeViewId, false);
        }

        int commentCount = newsItem.getCmtCnt();
        // The count is shown only when the item allows it and is not an ad. Otherwise only the
        // comment icon is hidden; the count view is not changed here.
        if (newsItem.displayCmtCnt() && !newsItem.isAd()) {
            holder.setGone(commentIconViewId, true).setText(commentCountViewId, String.valueOf(commentCount));
        } else {
            holder.setGone(commentIconViewId, false);
        }

        // If isEnableDislike==true, we need show dislikeBtn
        holder.setVisible(dislikeViewId, newsItem.isEnableDislike());
        // The click listener is registered even when the button is hidden; setVisible hides with
        // INVISIBLE, so the button keeps its space.
        holder.addOnClickListener(dislikeViewId);

    }

    private static void bindBottomLeftMark(final Context context, final NewsViewHolder holder,
                                           NewsItem newsItem,
                                           int markViewId,
                                           int markImageViewId) {
        // Both mark views are hidden for non-normal items, ads and items without a mark. Otherwise
        // the text and the icon are shown independently, each only when it is non-empty.
        if (!hasAllViews(holder, new int[]{markViewId, markImageViewId})) {
            return;
        }

        TextView markView = holder.getView(markViewId);
        ImageView markImageView = holder.getView(markImageViewId);
        if (!newsItem.isNormalItem() || newsItem.getBottomLeftMark() == null || newsItem.isAd()) {
            markImageView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
        } else {
            NewsItemInner.BottomLeftMark bottomLeftMark = newsItem.getBottomLeftMark();
            String markText = bottomLeftMark.getMark();
            String markIcon = bottomLeftMark.getMarkIconUrl();
            // The mark color is narrowed to int here.
            int color = (int) bottomLeftMark.getMarkColor();

            if (!TextUtils.isEmpty(markText)) {
                markView.setVisibility(View.VISIBLE);
                markView.setText(markText);
                //支持配置颜色
                if (color > 0) {
                    int opaqueColor = ColorUtils.toOpaqueColor(color);
                    markView.setTextColor(opaqueColor);
                    Drawable drawable = markView.getBackground();
                    if (drawable != null) {
                        ((GradientDrawable) drawable).setStroke(2, opaqueColor);
                    }
                }
            } else {
                markView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(markIcon)) {
                markImageView.setVisibility(View.VISIBLE);
                ImageManager.getInstance().loadWithOptions(
                        context,
                        markIcon,
                        markImageView, 0, 0, false, false, 0,
                        R.drawable.module_news_meitu_infoflow_default_pic,
                        0);
            } else {
                markImageView.setVisibility(View.GONE);
            }
        }
    }

    public static void bindAppDownload(final Context context, final NewsViewHolder holder, NewsItem newsItem,
                                       int appDownloadDescViewId,
                                       int appDownloadBtnViewId) {
        // Both views show only when the app download's URL is non-empty; a missing download or an
        // empty URL hides both.
        if (!hasAllViews(holder, new int[]{appDownloadDescViewId, appDownloadBtnViewId})
                || !newsItem.isNormalItem()) {
            return;
        }


        NewsItemInner.AppDownload appDownload = newsItem.getAppDownload();
        if (appDownload != null) {
            // Only whether the URL is empty is used; the button's text is not set here.
            String btnText = appDownload.getUrl();
            String descText = appDownload.getDesc();
            if (!TextUtils.isEmpty(btnText)) {
                holder
                        .setGone(appDownloadDescViewId, true)
                        .setText(appDownloadDescViewId, descText);
                holder.setGone(appDownloadBtnViewId, true);
                holder.addOnClickListener(appDownloadBtnViewId);

            } else {
                holder
                        .setGone(appDownloadDescViewId, false)
                        .setGone(appDownloadBtnViewId, false);
            }
        } else {
            holder
                    .setGone(appDownloadDescViewId, false)
                    .setGone(appDownloadBtnViewId, false);
        }
    }

    public static void bindAppDownloadButton(final Context context, final NewsViewHolder holder, NewsItem newsItem,
                                             int appDownloadBtnViewId) {
        if (!hasAllViews(holder, new int[]{appDownloadBtnViewId}) || !newsItem.isNormalItem()) {
            return;
        }
        NewsItemInner.AppDownload appDownload = newsItem.getAppDownload();
        if (appDownload != null) {
            String btnText = appDownload.getUrl();
            if (!TextUtils.isEmpty(btnText)) {
                holder.setGone(appDownloadBtnViewId, true);
                holder.addOnClickListener(appDownloadBtnViewId);
            } else {
                holder.setGone(appDownloadBtnViewId, false);
            }
        } else {
            holder.setGone(appDownloadBtnViewId, false);
        }
    }

    public static void validateViews(Context context, NewsViewHolder holder, NewsItem newsItem, int id) {
        if (!hasAllViews(holder, new int[]{id})) {
            return;
        }
    }

    private static boolean hasAllViews(NewsViewHolder holder, int[] ids) {
        // Stops at the first missing id; an empty array passes.
        for (int id : ids) {
            if (holder.getView(id) == null) {
                return false;
            }
        }
        return true;
    }

}
