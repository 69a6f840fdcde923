package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;

public abstract class PushAction {

    private static final String APP_SCHEME = "mtbrowser";
    private static final String APP_HOST = "com.android.browser";

    private static final String URL_PARAM = "url";
    private static final String FEEDS_CN_PARAM = "mt_push_feeds_cn";
    private static final String FEEDS_ITEM_TYPE_PARAM = "mt_push_feeds_item_type";
    private static final String SOCIAL_ID_PARAM = "socialId";
    private static final String SOCIAL_NAME_PARAM = "socialName";
    private static final String FEED_ID_PARAM = "feedId";

    static final String WEB_PAGE_TYPE = "web_page";
    static final String FEEDS_TYPE = "feeds";
    static final String CIRCLE_DETAIL_TYPE = "circle_detail";
    static final String NEWS_DETAIL_TYPE = "news_detail";
    static final String NEWS_LIST_TYPE = "news_list";

    /**
     * The factory has already set this intent's data to null, so the intent has data again only if
     * a subclass sets it through setIntentData.
     */
    private final Intent intent;
    private final Uri uri;

    PushAction(@NonNull Intent intent, @NonNull Uri uri) {
        this.intent = intent;
        this.uri = uri;
    }

    public static PushAction fromIntent(Intent intent) {
        if (intent == null) {
            return PushActionFactory.getDefault();
        }

        Uri uri = intent.getData();
        // An opaque URI such as mailto:x is rejected here. getQueryParameter would throw
        // UnsupportedOperationException on such a URI.
        if (uri == null || uri.isOpaque()) {
            return PushActionFactory.getDefault();
        }

        String scheme = uri.getScheme();
        if (!APP_SCHEME.equals(scheme)) {
            return PushActionFactory.getDefault();
        }

        String host = uri.getHost();
        if (!APP_HOST.equals(host)) {
            return PushActionFactory.getDefault();
        }

        return PushActionFactory.create(intent);
    }

    /**
     * Do something related to this action.
     *
     * @param context Context
     * @return {@code true} if an action takes effect.
     */
    public abstract boolean handle(@NonNull Context context);

    /**
     * Changes the caller's intent itself. WebPagePushAction uses it to put the decoded page URL
     * back as the intent's data.
     */
    final void setIntentData(Uri data) {
        intent.setData(data);
    }

    /**
     * The url parameter is base64-encoded; the query decoding turns its '+' into a space.
     */
    final String getUrl() {
        String url = uri.getQueryParameter(URL_PARAM);
        // The raw query value ab+c reads back as "ab c" and is restored to ab+c before decoding. A
        // missing parameter passes null to base64Decode.
        return StringUtils.base64Decode(url == null ? null : url.replace(" ", "+"));
    }

    final int getItemType() {
        String itemTypeStr = uri.getQueryParameter(FEEDS_ITEM_TYPE_PARAM);
        // The item type defaults to 1. A missing parameter makes parseInt(null) throw
        // NumberFormatException, which is caught just like non-numeric text.
        int itemType = 1;
        try {
            itemType = Integer.parseInt(itemTypeStr);
        } catch (Exception ignored) {
        }
        return itemType;
    }

    final String getFeedsCn() {
        return uri.getQueryParameter(FEEDS_CN_PARAM);
    }

    final long getSocialId() {
        String socialIdStr = uri.getQueryParameter(SOCIAL_ID_PARAM);
        // -1 marks a missing or unparsable id, and the subclasses test for that value. The parse
        // error message is logged at info level.
        long socialId = -1;
        try {
            socialId = Long.parseLong(socialIdStr);
        } catch (Exception ignored) {
            Logger2.i(ignored.getMessage());
        }
        return socialId;
    }

    final String getSocialName() {
        return uri.getQueryParameter(SOCIAL_NAME_PARAM);
    }

    final long getFeedId() {
        String feedIdStr = uri.getQueryParameter(FEED_ID_PARAM);
        // Uses the same -1 convention as getSocialId; NewsDetailPushAction requires both ids to be
        // set.
        long feedId = -1;
        try {
            feedId = Long.parseLong(feedIdStr);
        } catch (Exception ignored) {
            Logger2.i(ignored.getMessage());
        }
        return feedId;
    }
}
