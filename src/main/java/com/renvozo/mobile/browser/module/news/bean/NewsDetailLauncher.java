/*
 * Starts InfoWebActivity, named by class inside the app's own package, for a tapped news item.
 * Each public method builds an intent through a private helper and then starts it. The payload is
 * a NewsItem2 under "news_to_detail_activity" plus the boolean "news_from_item_list", and its
 * slots are filled in a fixed, non-obvious layout: author holds the article URL, url holds the
 * title, summary holds the picture URL and title holds the channel name. Items that are not
 * normal, such as the read-here row, get a bare intent with no extras.
 */
package com.renvozo.mobile.browser.module.news.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvozo.mobile.browser.lib.base.news.NewsItem2;

import java.util.List;

public class NewsDetailLauncher {

    /**
     * A read-here item still starts the activity, only without any payload.
     */
    public void startDetailActivity(Context context, NewsItem newsItem) {
        Intent intent = createNewsIntent(context, newsItem);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * When clickCover is true the special's own fields are used. When it is false, position
     * indexes the special's sub items.
     */
    public void startTopicDetailActivity(Context context,NewsItem newsItem,int position,boolean clickCover) {
        Intent intent = createTopicNewsIntent(context,newsItem,position,clickCover);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Extras are added only for a normal item from the uc flow that has a special, and in every
     * other case the bare intent is returned.
     */
    private Intent createTopicNewsIntent(Context context,NewsItem newsItem,int position, boolean clickCover) {
        Intent intent = createTarget(context);
        if (newsItem.isNormalItem()) {
            NewsItemInner.Special special = newsItem.getSpecial();
            if (special != null && newsItem.isUcNews()) {
                if (clickCover) {
                    String route = special.getUrl();
                    String newsTitle = special.getTitle();
                    NewsItem2 newsItem2 = new NewsItem2();
                    newsItem2.setCount(0);
                    // Author takes the URL and url takes the title, which is the same slot layout
                    // createNewsIntent uses, so change both together.
                    newsItem2.setAuthor(route);
                    newsItem2.setUrl(newsTitle);
                    newsItem2.setType(newsItem.getSourceItemType());
                    newsItem2.setSummary(special.getImageUrl());
                    newsItem2.setTitle(newsItem.getChannelName());
                    intent.putExtra("news_to_detail_activity", newsItem2);
                    intent.putExtra("news_from_item_list",true);
                } else {
                    List<NewsItemInner.SpecialSubItem> subItemList = special.getSubItems();
                    NewsItemInner.SpecialSubItem specialSubItem = null;
                    // This bounds check keeps get() in range. For example, position 3 with three
                    // sub items, or position -1, leaves the intent without extras.
                    if (position < subItemList.size() && position >= 0) {
                        specialSubItem = subItemList.get(position);
                        String route = specialSubItem.getUrl();
                        String newsTitle = specialSubItem.getTitle();
                        NewsItem2 newsItem2 = new NewsItem2();
                        newsItem2.setCount(0);
                        newsItem2.setAuthor(route);
                        newsItem2.setUrl(newsTitle);
                        newsItem2.setSummary(specialSubItem.getImageUrl());
                        newsItem2.setType(newsItem.getSourceItemType());
                        newsItem2.setTitle(newsItem.getChannelName());
                        intent.putExtra("news_to_detail_activity", newsItem2);
                        intent.putExtra("news_from_item_list",true);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * count records the feed source: 0 for uc, 1 for inveno, and 2 for any other flowId, including
     * meitu and null.
     */
    private Intent createNewsIntent(Context context, NewsItem newsItem) {
        Intent intent = createTarget(context);
        if (newsItem.isNormalItem()) {
            NewsItemInner.ReportExtra.Uc uc;
            String pictureUrl = null;
            List<NewsItemInner.Thumbnail> images = newsItem.getThumbnails();
            int type = newsItem.getSourceItemType();
            String route = newsItem.getUrl();
            String newsTitle = newsItem.getTitle();
            // Only the first thumbnail's URL is used. With no thumbnails, summary stays null.
            if (images != null && images.size() > 0) {
                pictureUrl = images.get(0).getUrl();
            }
            NewsItem2 newsItem2 = new NewsItem2();
            if (newsItem.isUcNews()) {
                newsItem2.setCount(0);
                // A uc item takes its type from the report extra's uc block instead of the bean's
                // raw item type.
                uc = newsItem.getReportExtra().getUc();
                newsItem2.setAuthor(route);
                newsItem2.setType(uc.getItemType());
                newsItem2.setSummary(pictureUrl);
                newsItem2.setUrl(newsTitle);
                newsItem2.setTitle(newsItem.getChannelName());
                intent.putExtra("news_to_detail_activity", newsItem2);
                intent.putExtra("news_from_item_list", true);
            } else if (newsItem.isInvenoNews()) {
                newsItem2.setCount(1);
                newsItem2.setAuthor(route);
                newsItem2.setType(type);
                newsItem2.setSummary(pictureUrl);
                newsItem2.setUrl(newsTitle);
                newsItem2.setTitle(newsItem.getChannelName());
                // An inveno item always gets a fresh NewsExtra. Its fields are copied only when
                // the inveno block exists; otherwise it is sent empty.
                newsItem2.setExtra(new NewsItem2.NewsExtra());
                NewsItemInner.ReportExtra.Inveno invenoExtra = newsItem.getReportExtra().getInveno();
                if (invenoExtra != null) {
                    newsItem2.getExtra().setCpack(invenoExtra.getCpack());
                    newsItem2.getExtra().setUpack(invenoExtra.getUpack());
                    newsItem2.getExtra().setContentId(invenoExtra.getContentId());
                    newsItem2.getExtra().setServerTime(invenoExtra.getServerTime());
                    newsItem2.getExtra().setContentType(invenoExtra.getContentType());
                    newsItem2.getExtra().setScenario(invenoExtra.getScenario());
                    newsItem2.getExtra().setUid(invenoExtra.getUid());
                }

            } else {
                newsItem2.setCount(2);
                newsItem2.setAuthor(route);
                newsItem2.setType(type);
                newsItem2.setSummary(pictureUrl);
                newsItem2.setUrl(newsTitle);
                newsItem2.setTitle(newsItem.getChannelName());
            }

            intent.putExtra("news_to_detail_activity", newsItem2);
            intent.putExtra("news_from_item_list", true);
        }
        return intent;
    }

    /**
     * The component is set by a class-name string, so renaming or moving that activity needs this
     * string updated too.
     */
    private Intent createTarget(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),"com.renvozo.mobile.browser.infoflow.InfoWebActivity"));
        return intent;
    }
}
