/*
 * Builds and fires Intents that open the circle news screens (feed detail, circle detail, circle
 * and like lists, photo viewer, video player, in-app web page) and a share action, writing extras
 * under the ExtraKeys names. handleDeepLink parses a URI string, picks a target by its last path
 * segment, Base64-decodes some query values, and forwards to the start methods. shareNews turns a
 * CircleNewsBean into a NewsShareBean through buildShareBean and getSharePicUrl, then copies its
 * fields into extras. The class holds no state between calls. postFeedEvent posts an event only
 * while a global setting reports open.
 */
package com.renvozo.mobile.browser.module.news.circle;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.base.news.NewsItem2;
import com.renvozo.mobile.browser.lib.common.eventbus.EventMessage;
import com.renvozo.mobile.browser.lib.common.eventbus.HeaderEventTracker;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.ActivityUtil;
import com.renvozo.mobile.browser.lib.common.util.SharedElementTransitionUtil;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.CircleListActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsDetailActivity;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsVideoPlayerActivity;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsShareBean;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReportUtil;
import com.renvozo.mobile.browser.module.widget.flexiblephoto.FlexiblePhotoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleNavigator {

    /**
     * Matched against the last path segment of a deep-link URI in handleDeepLink; a segment equal
     * to none of these opens nothing.
     */
    public interface DeepLinkType {
        String TYPE_FEEDS = "feeds";
        String TYPE_CIRCLE_DETAIL = "circle_detail";
        String TYPE_NEWS_DETAIL = "news_detail";
    }

    /**
     * Extra names written by the senders here; whatever reads these Intents must use the same
     * strings.
     */
    public interface ExtraKeys {
        String EXTRA_PICLOOK_SOCIAL = "piclook_social";
        String EXTRA_PICLOOK_LIST = "piclook_list";
        String EXTRA_SOCIAL_ID = "socialId";
        String EXTRA_FEED_ID = "feedId";
        String EXTRA_SCROLL_COMMENT = "scroll_comment";
        String EXTRA_CIRCLE_LIST_TYPE = "circle_list_type";
        String EXTRA_PIC_URLS = "pic_urls";
        String EXTRA_IMG_URLS = "img_urls";
        String EXTRA_PIC_INDEX = "pic_index";
        String EXTRA_COMMENT_ID = "commentId";
        String EXTRA_URL = "url";
        String EXTRA_SHARE_URL = "shareUrl";
        String EXTRA_THUMB_IMG_URL = "thumbImgUrl";
        String EXTRA_PLAY_URL = "playUrl";
        String EXTRA_TITLE = "title";
        String EXTRA_SOURCE_PAGE = "source_page";
        String EXTRA_SOCIAL_NAME = "socialName";

        /**
         * Same string as EXTRA_TITLE, so an Intent given both keys keeps only the value put last.
         */
        String EXTRA_SHARE_TITLE = "title";
        String EXTRA_SHARE_DESCRIPTION = "description";
        String EXTRA_DETAIL_URL = "detail_url";
        String EXTRA_SHARE_PIC_URL = "pic_url";
        String EXTRA_SHARECONTENT_ID = "sharecontent_id";
        String EXTRA_SHARECONTENT_LIST = "sharecontent_list";
        String EXTRA_SHARECONTENT_TYPE = "sharecontent_type";
        String EXTRA_SHARECONTENT_KIND = "sharecontent_kind";
        String EXTRA_FEED_SOCIAL = "feed_social";

        String EXTRA_PICLOOK_TYPE = "piclook_type";
        String EXTRA_PICLOOK_ID_FEED = "piclook_id_feed";
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here or in the other start methods, so the context must
     * be one that can start an activity without it, such as an Activity.
     */
    public static void startNewsDetail(Context context, long socialId, long
            feedId, boolean scrollComment, int type) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_SOCIAL_ID, socialId);
        intent.putExtra(ExtraKeys.EXTRA_FEED_ID, feedId);
        intent.putExtra(ExtraKeys.EXTRA_SCROLL_COMMENT, scrollComment);
        intent.putExtra(ExtraKeys.EXTRA_SOURCE_PAGE, type);
        context.startActivity(intent);
    }


    /**
     * name may be null or empty, for example from a circle_detail deep link that has no socialName
     * parameter; it is passed on unchanged.
     */
    public static void startCircleDetail(Context context, long socialId, String name, int type) {

        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_SOCIAL_ID, socialId);
        intent.putExtra(ExtraKeys.EXTRA_SOURCE_PAGE, type);
        intent.putExtra(ExtraKeys.EXTRA_SOCIAL_NAME, name);
        context.startActivity(intent);
    }

    public static void startCircleList(Context context) {
        Intent intent = new Intent(context, CircleListActivity.class);
        // List type 5; startFollowedCircleList sends 6 and startLikeList sends 8 to the same
        // activity.
        intent.putExtra(ExtraKeys.EXTRA_CIRCLE_LIST_TYPE, 5);
        context.startActivity(intent);
    }

    public static void startFollowedCircleList(Context context) {
        Intent intent = new Intent(context, CircleListActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_CIRCLE_LIST_TYPE, 6);
        context.startActivity(intent);
    }

    /**
     * Wraps the url and author in a NewsItem2 and sends it as a Serializable or Parcelable extra,
     * together with a flag set to true.
     */
    public static void openInfoWeb(Context context, String url, String author) {

        NewsItem2 item = new NewsItem2();
        item.setUrl(url);
        item.setAuthor(author);
        item.setCount(2);

        Intent intent = new Intent();
        // The target is named by a class-name string inside the caller's own package, so the name
        // must match a declared activity or startActivity fails at run time.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.renvozo.mobile.browser.infoflow.InfoWebActivity"));

        intent.putExtra("news_to_detail_activity", item);
        intent.putExtra("news_from_item_list", true);
        context.startActivity(intent);
    }

    /**
     * Opens the photo viewer at the tapped picture, passing both URL lists, feed id as a string,
     * circle name and a list position derived from the bean's page type.
     */
    public static void openPhotoLook(CircleNewsBean bean, BaseViewHolder viewHolder, View view, int type) {
        ArrayList<String> sourcePics = bean.getPicUrls();
        int index = NewsActionIds.indexOfItemId(view.getId());
        // A view id that is not one of the known item ids gives -1; the viewer then starts at the
        // first picture, e.g. tapping a container instead of picture 3 opens at index 0.
        if (index == -1) {
            index = 0;
        }
        Context context = view.getContext();
        //点击打开图集，数据需要传递的参数：图集类型type（大图、普通）、index（点击图片索引）,所有图片、帖子ID、圈子名称
        Intent intent = new Intent(context, FlexiblePhotoActivity.class);
        intent.putStringArrayListExtra(ExtraKeys.EXTRA_PIC_URLS, sourcePics);
        intent.putStringArrayListExtra(ExtraKeys.EXTRA_IMG_URLS, bean.getImageUrls());
        intent.putExtra(ExtraKeys.EXTRA_PIC_INDEX, index);
        intent.putExtra(ExtraKeys.EXTRA_PICLOOK_TYPE, type);
        intent.putExtra(ExtraKeys.EXTRA_PICLOOK_ID_FEED, String.valueOf(bean.getFeedId()));
        intent.putExtra(ExtraKeys.EXTRA_PICLOOK_SOCIAL, bean.getSocialName());
        intent.putExtra(ExtraKeys.EXTRA_PICLOOK_LIST, FeedReportUtil.listPosition(bean.getPageType()));
        // The shared-element duration (200), decelerating interpolator and overlay setting go on
        // the caller's window before the start, so they are in place when the transition runs.
        final Activity activity = ActivityUtil.getActivity(context);
        Window window = activity.getWindow();
        SharedElementTransitionUtil.setSharedElementDuration(window, 200);
        SharedElementTransitionUtil.setSharedElementInterpolator(window, new DecelerateInterpolator());
        window.setSharedElementsUseOverlay(true);
        activity.startActivity(intent);
        // Passing 0, 0 replaces the default activity open animation with none.
        activity.overridePendingTransition(0, 0);

    }

    /**
     * Maps each picture URL, used as a transition name, to the view showing it so a returning or
     * entering transition can find its shared elements.
     */
    private static class CircleSharedElementCallback extends SharedElementCallback {

        private final Map<String, View> sharedViews = new ArrayMap<>();

        CircleSharedElementCallback(ArrayList<String> sourcePics, BaseViewHolder viewHolder, View source) {
            for (int i = 0; i < sourcePics.size(); i++) {
                View view = viewHolder.getView(NewsActionIds.getItemId(i));
                // When the holder has no view for picture i, for example the fourth of nine
                // pictures in a three-slot layout, the tapped view stands in so every URL still
                // maps to some view.
                if (null == view) {
                    view = source;
                }
                sharedViews.put(sourcePics.get(i), view);
            }
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // Entries are added only when the framework supplied none; names with no stored view
            // are skipped.
            if (sharedElements.isEmpty()) {
                for (final String name : names) {
                    View view = sharedViews.get(name);
                    if (view != null) {
                        sharedElements.put(name, view);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the setting is closed; otherwise posts message code 6 with the feed id to
     * the tracker.
     */
    public static void postFeedEvent(int feedId) {
        if (!AppSettings.getInstance().isOpen()) {

            return;
        }
        EventMessage eventMessage = new EventMessage(6, feedId);
        HeaderEventTracker.getInstance().postEvent(eventMessage);
    }


    /**
     * Opens the like list of one comment of one feed.
     */
    public static void startLikeList(Context context, long commentId, long feedId) {
        Intent intent = new Intent(context, CircleListActivity.class);
        intent.putExtra(CircleNavigator.ExtraKeys.EXTRA_CIRCLE_LIST_TYPE, 8);
        intent.putExtra(CircleNavigator.ExtraKeys.EXTRA_COMMENT_ID, commentId);
        intent.putExtra(CircleNavigator.ExtraKeys.EXTRA_FEED_ID, feedId);
        context.startActivity(intent);
    }

    /**
     * Empty text does nothing. Example: a URI ending in /news_detail?socialId=7&feedId=99 opens
     * feed 99 of circle 7 without scrolling to comments; /feeds needs a Base64 url parameter and
     * opens it as a web page titled by the title parameter.
     */
    public static void handleDeepLink(Context context, String text, int pageType) {
        if (!TextUtils.isEmpty(text)) {
            try {
                Uri uri = Uri.parse(text);
                String pathLast = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(pathLast)) {
                    switch (pathLast) {
                        case CircleNavigator.DeepLinkType.TYPE_FEEDS:
                            final String decorate = uri.getQueryParameter("url");
                            final String title = uri.getQueryParameter("title");
                            if (!TextUtils.isEmpty(decorate)) {
                                // Spaces are turned back into '+' before decoding, since '+' is a
                                // Base64 character that can arrive as a space after URL decoding
                                // of the query.
                                final String url = StringUtils.base64Decode(decorate.replace(" ", "+"));
                                CircleNavigator.openInfoWeb(context, url, title);
                            }
                            break;
                        case CircleNavigator.DeepLinkType.TYPE_CIRCLE_DETAIL:
                            final String socialIdStr = uri.getQueryParameter("socialId");
                            String socialName = uri.getQueryParameter("socialName");
                            if(!TextUtils.isEmpty(socialIdStr)){
                                if(!TextUtils.isEmpty(socialName)){
                                    socialName = StringUtils.base64Decode(socialName.replace(" ","+"));
                                }
                                Logger2.d("banner, socialName="+socialName);
                                // A non-numeric socialId makes Long.valueOf throw; the catch below
                                // swallows it and no screen opens.
                                long socialId = Long.valueOf(socialIdStr);
                                CircleNavigator.startCircleDetail(context, socialId, socialName, pageType);
                            }

                            break;
                        case CircleNavigator.DeepLinkType.TYPE_NEWS_DETAIL:
                            final String newsSocialIdStr = uri.getQueryParameter("socialId");
                            final String newsFeedIdStr = uri.getQueryParameter("feedId");
                            // Both ids are required; if either is missing or empty the link is
                            // ignored.
                            if(!TextUtils.isEmpty(newsSocialIdStr)&& !TextUtils.isEmpty(newsFeedIdStr)){
                                long socialId = Long.valueOf(newsSocialIdStr);
                                long feedId = Long.valueOf(newsFeedIdStr);
                                CircleNavigator.startNewsDetail(context, socialId, feedId, false, pageType);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Parse, decode and number failures all end here and are only printed; the method
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * The description extra is a fixed string, not the bean's description, while title, URL,
     * picture, id, list and type come from the built share bean.
     */
    public static void shareNews(Context context, CircleNewsBean bean, @NewsShareBean.ShareType int type) {
        NewsShareBean newsShareBean = buildShareBean(bean, type);
        Intent intent = new Intent("meitu.intent.action.BROWSER_SHARE");
        intent.putExtra(ExtraKeys.EXTRA_SHARE_TITLE, newsShareBean.getTitle());
        intent.putExtra(ExtraKeys.EXTRA_SHARE_DESCRIPTION, "\u4e00\u4e2a\u6709\u610f\u601d\u7684\u660e\u661f\u516b\u5366\u793e\u533a");
        intent.putExtra(ExtraKeys.EXTRA_DETAIL_URL, newsShareBean.getUrl());
        intent.putExtra(ExtraKeys.EXTRA_SHARE_PIC_URL, newsShareBean.getPicUrl());
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_ID, newsShareBean.getId());
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_LIST, newsShareBean.getListFrom());
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_TYPE, newsShareBean.getType());
        intent.putExtra(ExtraKeys.EXTRA_FEED_SOCIAL, bean.getSocialName());
        // Share kind is 1 for beans whose item type is 1 and 0 for every other item type.
        int kind = 0;
        if (bean.getItemType() == 1) {
            kind = 1;
        }
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_KIND, kind);
        context.startActivity(intent);
    }

    /**
     * Shares content that has no CircleNewsBean: list 5, type 4 and kind 3 are fixed, and the
     * caller's title also fills the feed-social extra.
     */
    public static void shareContent(Context context, String title, String description, long id, String picUrl, String shareUrl) {
        Intent intent = new Intent("meitu.intent.action.BROWSER_SHARE");
        intent.putExtra(ExtraKeys.EXTRA_SHARE_TITLE, title);
        intent.putExtra(ExtraKeys.EXTRA_SHARE_DESCRIPTION, description);
        intent.putExtra(ExtraKeys.EXTRA_DETAIL_URL, shareUrl);
        intent.putExtra(ExtraKeys.EXTRA_SHARE_PIC_URL, picUrl);
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_ID, id);
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_LIST, 5);
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_TYPE, 4);
        intent.putExtra(ExtraKeys.EXTRA_FEED_SOCIAL, title);
        intent.putExtra(ExtraKeys.EXTRA_SHARECONTENT_KIND, 3);
        context.startActivity(intent);
    }

    /**
     * Never returns null. Title and description are both the bean's text, the share type is the
     * caller's, and the list position comes from the bean's page type.
     */
    @NonNull
    private static NewsShareBean buildShareBean(CircleNewsBean bean, @NewsShareBean.ShareType int type) {
        NewsShareBean newsShareBean = new NewsShareBean();
        final String shareUrl = bean.getShareLink();
        // Falls back to the link URL when the share link is null or empty.
        newsShareBean.setUrl(TextUtils.isEmpty(shareUrl) ? bean.getLinkUrl() : shareUrl);
        newsShareBean.setTitle(bean.getText());
        newsShareBean.setDescription(bean.getText());
        newsShareBean.setPicUrl(getSharePicUrl(bean));
        newsShareBean.setId(bean.getFeedId());
        newsShareBean.setType(type);
        newsShareBean.setListFrom(FeedReportUtil.listPosition(bean.getPageType()));
        return newsShareBean;
    }

    /**
     * Picks the first image URL, else the video cover, else the link image, else null. Example: no
     * images, empty video cover, link image "a.jpg" gives "a.jpg".
     */
    private static String getSharePicUrl(CircleNewsBean bean) {
        final ArrayList<String> picUrls = bean.getImageUrls();
        if (picUrls.size() >= 1) {
            return picUrls.get(0);
        }

        String picUrl = bean.getVideoImageUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }

        picUrl = bean.getLinkImageUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        return null;
    }

    /**
     * Sends the video play URL and cover along with both the link URL and the share link, so the
     * player screen receives both links.
     */
    public static void startVideoPlayer(Context context, CircleNewsBean newsBean, int type) {
        Intent intent = new Intent(context, NewsVideoPlayerActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_SOURCE_PAGE, type);
        intent.putExtra(ExtraKeys.EXTRA_PLAY_URL, newsBean.getVideoPlayUrl());
        intent.putExtra(ExtraKeys.EXTRA_THUMB_IMG_URL, newsBean.getVideoImageUrl());
        intent.putExtra(ExtraKeys.EXTRA_TITLE, newsBean.getText());
        intent.putExtra(ExtraKeys.EXTRA_FEED_ID, newsBean.getFeedId());
        intent.putExtra(ExtraKeys.EXTRA_SOCIAL_NAME, newsBean.getSocialName());
        intent.putExtra(ExtraKeys.EXTRA_URL, newsBean.getLinkUrl());
        intent.putExtra(ExtraKeys.EXTRA_SHARE_URL, newsBean.getShareLink());
        context.startActivity(intent);
    }
}
