/*
 * Constants for the share flow: string keys for share parameters and analytics, Weibo
 * authorization settings and key names, fixed request codes, image-size limits and per-channel app
 * ids. The only logic is in the two id getters, which choose between two private values using
 * ChannelConfig.isMainPackage().
 */
package com.renvozo.mobile.browser.sharesdk;

import com.renvozo.mobile.browser.util.ChannelConfig;

public class ShareConstants {

    public static final String PLACEHOLDER_TEXT_A = "未知";
    public static final String PLACEHOLDER_TEXT_B = "信息流";
    public static final String PLACEHOLDER_TEXT_C = "网页";

    public static final String SHARE_CONTENT_ID = "sharecontent_id";
    public static final String SHARE_CONTENT_PLATFORM = "sharecontent_platform";
    public static final String SHARE_CONTENT_URL = "sharecontent_url";
    public static final String SHARE_CONTENT_LIST = "sharecontent_list";
    public static final String SHARE_CONTENT_TYPE = "sharecontent_type";
    public static final String SHARE_CONTENT_KIND = "sharecontent_kind";
    public static final String FEED_SOCIAL = "feed_social";

    /**
     * These four private ids can be reached only through getWechatAppId and getQqAppId below. The
     * A values go to the main package and the B values go to every other channel.
     */
    private static final String WECHAT_APP_ID_A = "WECHAT_APP_ID_PLACEHOLDER_A";
    private static final String WECHAT_APP_ID_B = "WECHAT_APP_ID_PLACEHOLDER_B";
    private static final String QQ_APP_ID_A = "QQ_APP_ID_PLACEHOLDER_A";
    private static final String QQ_APP_ID_B = "QQ_APP_ID_PLACEHOLDER_B";

    public static final String PARAMS_KEY = "PARAMS";

    public static final String SHARE_CONFIG_NAME = "share_config";
    public static final String SHARE_SUCCESS_ACTION = "share_success";

    /**
     * Six consecutive request codes, 748 to 753. Results are matched against these exact values,
     * so each one must stay distinct.
     */
    public static final  int REQUEST_CODE_748 = 748;
    public static final  int REQUEST_CODE_749 = 749;
    public static final  int REQUEST_CODE_750 = 750;
    public static final  int REQUEST_CODE_751 = 751;
    public static final  int REQUEST_CODE_752 = 752;
    public static final  int REQUEST_CODE_753 = 753;

    /**
     * Weibo settings: app key, redirect URL and scope "all", followed by the key names used for
     * the uid, access token, expiry and refresh token.
     */
    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";
    public static final String WEIBO_UID_KEY = "weibo_uid";
    public static final String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";
    public static final String WEIBO_EXPIRES_IN_KEY = "weibo_expires_in";
    public static final String WEIBO_REFRESH_TOKEN_KEY = "weibo_refresh_token";

    public static final int MAX_THUMB_SIZE = 120;
    public static final String WEIBO_APP_SECRET_HASH = "WEIBO_APP_SECRET_PLACEHOLDER";

    // Key of title.
    public static final String SHARE_TITLE_KEY = "title";
    // Key of description.
    public static final String SHARE_DESCRIPTION_KEY = "description";
    // Key of detail url.
    public static final String SHARE_DETAIL_URL_KEY = "detail_url";
    // Key of picture url.
    public static final String SHARE_PIC_URL_KEY = "pic_url";
    // Key of local picture.
    public static final String SHARE_PIC_LOCAL_KEY = "pic_local";
    // File name of the temporary share image.
    public static final String SHARE_TEMP_IMAGE_NAME = "sharetemp.jpg";
    // Key of share type.
    public static final String SHARE_TYPE_KEY = "share_type";

    /**
     * 32 * 1024 is 32768, the same figure as the loop bound in compressToJpegBytes. Because this
     * field is not final, code can reassign it at runtime.
     */
    public static int MAX_SHARE_IMAGE_BYTES = 32 * 1024; //最大分享图片大小 至多32KB

    /**
     * Evaluated on every call, so the returned id follows whatever ChannelConfig reports at that
     * moment. getQqAppId works the same way.
     */
    public static String getWechatAppId() {
        return ChannelConfig.isMainPackage() ? WECHAT_APP_ID_A : WECHAT_APP_ID_B;
    }

    public static String getQqAppId() {
        return ChannelConfig.isMainPackage() ? QQ_APP_ID_A : QQ_APP_ID_B;
    }
}
