/*
 * Turns internal numeric page, refresh and server type codes, and banner URLs, into the codes and
 * names attached to feed analytics events. It also holds the event names and parameter keys those
 * events use. Each mapping is a static switch over a preset default, so any int is accepted and
 * unlisted inputs fall back to that default. socialNameFromUrl builds on urlKind: it reads and
 * base64-decodes the socialName query parameter only for URLs that urlKind classifies as 0.
 */
package com.renvozo.mobile.browser.module.news.circle.report;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.common.util.StringUtils;

/**
 * Holds no state, so every helper is a pure function of its argument apart from urlKind's
 * stack-trace printing.
 */
public class FeedReportUtil {

    /**
     * Event names passed to AnalyticsEventBuilder.setName. Changing a value changes the name
     * dispatched by every caller that uses the constant.
     */
    public interface ReportEvents {
        String FEED_CLICK = "FeedClick";
        String FEED_EXPOSED = "FeedExposed";
        String FEED_ACTIVE = "FeedActive";
        String FEED_REFRESH = "FeedRefresh";
        String FEED_REFRESH_AUTO = "FeedRefreshAuto";
        String FEED_LIST_TIME = "FeedLitsTime";
        String VIDEO_CLICK = "VideoClick";
        String FEED_LIKE = "FeedLike";
        String SOCIAL_BANNER_CLICK = "SocialBannerClick";
        String SOCIAL_BANNER_EXPOSED = "SocialBannerExposed";
        String SOCIAL_RECOMMEND_CLICK = "SocialRecommendClick";
        String SOCIAL_RECOMMEND_EXPOSED = "SocialRecommendExposed";
        String ALL_SOCIAL_CLICK = "AllSocialClick";
        String SOCIAL_DETAIL = "SocialDetail";
        String FEED_DETAIL_TIME = "FeedDetailTime";
        String SEND_COMMENT = "SendComment";
        String DELETE_COMMENT = "DeleteComment";
        String COMMENT_BAR_CLICK = "CommentBarClick";
        String EMPTY_EVENT = "";
        String REPLY_CLICK = "ReplyClick";
        String MY_MESSAGE_LIKE = "MyMessageLike";
        String FEED_DETAIL = "FeedDetail";
        String COMMENT_AREA_SLIDE = "CommentAreaSlide";
        String FEED_COMMENT = "FeedComment";
        String VIDEO_PLAY = "VideoPlay";
        String VIDEO_PLAY_TIME = "VideoPlayTime";
        String NEGATIVE_FEEDBACK = "NegativeFeedback";
        String USER_TAG = "UserTag";
    }

    /**
     * Parameter keys for comment, detail and timing events. Several reporter methods write literal
     * keys instead of using these.
     */
    public interface ReportKeys {
        String FEEDTIME_DETAIL = "feedtime_detial"; //feed文章时长
        String SENDCOMMENT_ID_FEED = "sendcomment_id_feed"; //被评论对象ID
        String SENDCOMMENT_ID = "sendcomment_id"; //评论id
        String SENDCOMMENT_SOCIAL = "sendcomment_social"; //评论员社圈
        String SENDCOMMENT_STATE = "sendcomment_state";
        String SENDCOMMENT_REPLY = "sendcomment_reply"; //是否回复 0 一级评论 1回复
        String DELETECOMMENT_ID = "deletecomment_id"; //评论id
        String COMMENTBAR_ACCOUNT = "commentbar_account"; //登陆 0false 1true
        String COMMENTBAR_ID_FEED = "commentbar_id_feed"; //被评论对象ID
        String COMMENTBAR_SOCIAL = "commentbar_social"; //被评论社圈
        String COMMENTLIKE_ID_FEED = "commentlike_id_feed";//被评论对象ID
        String COMMENTLIKE_ID = "commentlike_id";//评论ID
        String COMMENTLIKE_SOCIAL = "commentlike_social";  //被评论社圈
        String FEEDDETAIL_IN_TYPE = "feeddetail_in_type"; //进入带入方式
        String FEEDDETAIL_ID = "feeddetail_id";  //feedID
        String FEEDDETAIL_SOCIAL = "feeddetail_social"; //feed社圈名称
        String FEEDDETAIL_LIST = "feeddetail_list"; //列表位置
    }

    /**
     * Maps pageType 1→0, 0→1, 2→2, 4→3 and 3→4. Any other value, negative ones included, keeps the
     * default 5. For example, pageType 4 returns 3 and pageType 9 returns 5.
     */
    public static int listPosition(int pageType) {
        int flag = 5;
        switch (pageType) {
            case 1:
                flag = 0;
                break;

            case 0:
                flag = 1;
                break;
            case 2:
                flag = 2;
                break;
            case 4:
                flag = 3;
                break;
            case 3:
                flag = 4;
                break;
        }

        return flag;
    }

    /**
     * Page types 0 to 4 all collapse to 0. Then 7→1, 11→2, 12→3, 5→4 and 6→5, and everything else
     * keeps 6. For example, pageType 8 returns 6.
     */
    public static int sourceType(int pageType){
        int flag = 6;
        switch (pageType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                flag = 0;
                break;
            case 7:
                flag = 1;
                break;
            case 11:
                flag = 2;
                break;
            case 12:
                flag = 3;
                break;
            case 5:
                flag = 4;
                break;
            case 6:
                flag = 5;
                break;
        }
        return flag;
    }

    /**
     * Page types 0 to 4 collapse to 0, then 11→1, 10→2 and 9→3, with 4 for the rest. This differs
     * from sourceType on the same input: pageType 7 gives 4 here but 1 there.
     */
    public static int detailSourceType(int pageType) {
        int flag = 4;
        switch (pageType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                flag = 0;
                break;
            case 11:
                flag = 1;
                break;
            case 10:
                flag = 2;
                break;
            case 9:
                flag = 3;
                break;
        }
        return flag;
    }

    /**
     * Every branch and the default assign a string literal, so the result is never null for any
     * input.
     */
    public static String serverTypeLabel(int serverType) {
        String label = "";
        switch (serverType) {
            case 1:
                label = "";
                break;
            case 2:
                label = "";
                break;
        }

        return label;
    }

    /**
     * Returns 1 only when the argument equals 7, and 0 for every other value. The result is
     * written as a 0/1 flag parameter.
     */
    public static int isVideoType(int serverType) {
        int is_video = 0;
        if (serverType == 7) {
            is_video = 1;
        } else {
            is_video = 0;
        }

        return is_video;
    }

    /**
     * As with serverTypeLabel, each branch and the default assign a literal, so callers never
     * receive null.
     */
    public static String activeSourceLabel(int source) {
        String label = "";
        switch (source) {
            case 0:
                label = "";
                break;

            case 1:
                label = "";
                break;

            case 2:
                label = "";
                break;
            case 3:
                label = "";
                break;
            case 4:
                label = "";
                break;

            case 5:
                label = "";
                break;
            case 6:
                label = "";
                break;
        }

        return label;
    }

    /**
     * Keeps 0, 1 and 3 unchanged and maps every other value to 2, including 2 itself. For example,
     * refreshType 4 returns 2.
     */
    public static int refreshKind(int refreshType) {
        int kind = 2;
        switch (refreshType) {
            case 0:
                kind = 0;
                break;

            case 1:
                kind = 1;
                break;

            case 3:
                kind = 3;
                break;
        }

        return kind;
    }

    /**
     * Classifies a URL by its last path segment only, ignoring host and query: circle_detail→0,
     * news_detail→1, feeds→2. Anything else returns -1, including a URL with no path.
     */
    public static int urlKind(String url) {
        try {
            String kind = Uri.parse(url).getLastPathSegment();

            // The emptiness check also keeps a null segment out of the string switch, which would
            // throw NullPointerException.
            if (!TextUtils.isEmpty(kind)) {
                switch (kind) {
                    case "circle_detail":
                        return 0;
                    case "news_detail":
                        return 1;
                    case "feeds":
                        return 2;
                }
            }

        } catch (Exception e) {
            // Any exception from parsing is printed and swallowed, so the method falls through to
            // -1 instead of propagating.
            e.printStackTrace();
        }

        return -1;

    }

    /**
     * Returns the empty string for URLs that urlKind does not classify as 0. For a kind-0 URL
     * without a socialName parameter, getQueryParameter yields null, the decode is skipped, and
     * null is returned.
     */
    public static String socialNameFromUrl(String url) {
        String socialName = "";
        // The URL is parsed once inside urlKind and again just below.
        if (urlKind(url) == 0) {
            Uri uri = Uri.parse(url);
            socialName = uri.getQueryParameter("socialName");
        }

        if (!TextUtils.isEmpty(socialName)) {
            // getQueryParameter decodes '+' in the raw query as a space. Turning spaces back into
            // '+' restores the base64 alphabet before decoding.
            socialName = StringUtils.base64Decode(socialName.replace(" ", "+"));
        }

        return socialName;
    }
}
