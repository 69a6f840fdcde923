/*
 * Sends feed, social-circle, comment and video interaction reports. Most methods build an
 * AnalyticsEvent from a FeedReportUtil.ReportEvents name and parameters mapped through
 * FeedReportUtil helpers, then pass it to AnalyticsManager.dispatch. Many of them also attach
 * shared feed_id and feed_social keys. reportCircleUpload, reportNotLike and reportLoginTime
 * instead serialise a small bean with Gson, URL-encode the JSON and post it through
 * BrowserRepository.commonReport. uploadLabelTags hands a joined id list to
 * CircleLabelChoiceCache. reportLoginTime is the only method that keeps state across calls,
 * through a timestamp in PreferenceStore.
 */
package com.renvozo.mobile.browser.module.news.circle.report;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.lib.common.util.TimeUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleFeedUploadBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleLoginTimeUploadBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleUploadBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleLabelChoiceCache;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;
import com.renvozo.mobile.browser.module.repository.response.CommonReportResponse;

import java.util.List;

/**
 * Holds no fields, so every report is built only from its arguments and from singletons it calls
 * at send time.
 */
public class FeedReporter {

    /**
     * Returns the object created by the holder class, whose one-time initialisation runs on the
     * first call here.
     */
    public static FeedReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * feed_title_position is adapterPosition modulo 10, so position 23 sends 3. Java's remainder
     * keeps the sign, so -1 sends -1. The feed id and social name are sent twice, once under the
     * click-specific keys and once under the shared feed_id/feed_social keys. A null bean throws
     * NullPointerException on the first getter.
     */
    public void reportFeedClick(CircleNewsBean circleNewsBean, int adapterPosition) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.FEED_CLICK)
                .putParam("feed_click_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_click_type", FeedReportUtil.serverTypeLabel(circleNewsBean.getServerType()))
                .putParam("feed_click_list", FeedReportUtil.listPosition(circleNewsBean.getPageType()))
                .putParam("feed_title_position", adapterPosition % 10)
                .putParam("feed_title_social", circleNewsBean.getSocialName())
                .putParam("feed_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_social", circleNewsBean.getSocialName()).build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Same parameters as the click event, minus the position, under exposure-specific keys plus
     * the shared feed keys.
     */
    public void reportFeedExposed(CircleNewsBean circleNewsBean) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.FEED_EXPOSED)
                .putParam("feed_exposed_type", FeedReportUtil.serverTypeLabel(circleNewsBean.getServerType()))
                .putParam("feed_exposed_list", FeedReportUtil.listPosition(circleNewsBean.getPageType()))
                .putParam("feed_exposed_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_exposed_social", circleNewsBean.getSocialName())
                .putParam("feed_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_social", circleNewsBean.getSocialName()).build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * feed_active_date is the raw epoch time in milliseconds at dispatch, not a formatted date.
     */
    public void reportFeedActive(int source) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.FEED_ACTIVE)
                .putParam("feed_active_date", System.currentTimeMillis())
                .putParam("feed_active_source", FeedReportUtil.activeSourceLabel(source))
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * refreshType 5 produces a separate FeedRefreshAuto event carrying only the list position.
     * Every other value goes through refreshKind, so refreshType 4 is reported as kind 2.
     */
    public void reportFeedRefresh(int refreshType, int pageType) {

        // Computed once before the branch because both events carry the same list code.
        int listPosition = FeedReportUtil.listPosition(pageType);

        // refresh type 5 is the automatic refresh
        if (refreshType == 5) {

            AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                    .addTag("")
                    .setName(FeedReportUtil.ReportEvents.FEED_REFRESH_AUTO)
                    .putParam("feedrefreshauto_list", listPosition)
                    .build();

            AnalyticsManager.getInstance().dispatch(analyticsEvent);
        } else {

            AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                    .addTag("")
                    .setName(FeedReportUtil.ReportEvents.FEED_REFRESH)
                    .putParam("feedrefresh_type", FeedReportUtil.refreshKind(refreshType))
                    .putParam("feedrefresh_list", listPosition)
                    .build();

            AnalyticsManager.getInstance().dispatch(analyticsEvent);
        }
    }

    /**
     * The duration is forwarded unchanged, so its unit is whatever the caller measured.
     */
    public void reportFeedTime(long time, int pageType) {
        int listPosition = FeedReportUtil.listPosition(pageType);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.FEED_LIST_TIME)
                .putParam("feedtime_list", listPosition)
                .putParam("feedtime_time", time)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * videoclick_type is 1 only when the argument is 7, and 0 otherwise.
     */
    public void reportVideoClick(int pageType) {

        int isVideo = FeedReportUtil.isVideoType(pageType);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.VIDEO_CLICK)
                .putParam("videoclick_type", isVideo)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Sends the feed id as a string, the list code from listPosition, and a 0/1 type from
     * isVideoType applied to the bean's page type.
     */
    public void reportFeedLike(CircleNewsBean circleNewsBean) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.FEED_LIKE)
                .putParam("feedlike_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feedlike_list", FeedReportUtil.listPosition(circleNewsBean.getPageType()))
                .putParam("feedlike_social", circleNewsBean.getSocialName())
                .putParam("feedlike_type", FeedReportUtil.isVideoType(circleNewsBean.getPageType())) //文章 || 视频
                .putParam("feed_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_social", circleNewsBean.getSocialName()).build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Each of the three parameters is derived from the same URL. socialNameFromUrl and urlKind
     * each parse it, so the URL is parsed three times. The name parameter may be null, empty or a
     * decoded name, and url_type may be -1 for unrecognised paths.
     */
    public void reportSocialBannerClick(String url) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.SOCIAL_BANNER_CLICK)
                .putParam("socialbanner_click_url", url)
                .putParam("socialbanner_click_name", FeedReportUtil.socialNameFromUrl(url))
                .putParam("socialbanner_click_url_type", FeedReportUtil.urlKind(url))
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Mirrors the click report with exposure keys, so an identical URL yields identical name and
     * type values in both events.
     */
    public void reportSocialBannerExposed(String url) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.SOCIAL_BANNER_EXPOSED)
                .putParam("socialbanner_exposed_url", url)
                .putParam("socialbanner_exposed_name", FeedReportUtil.socialNameFromUrl(url))
                .putParam("socialbanner_exposed_url_type", FeedReportUtil.urlKind(url))
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * socialId is sent as a decimal string, and position is passed as given without any modulo.
     */
    public void reportSocialRecommendClick(String name, long socialId, int position) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.SOCIAL_RECOMMEND_CLICK)
                .putParam("socialrecommend_click_name", name)
                .putParam("socialrecommend_click_id", String.valueOf(socialId))
                .putParam("socialrecommend_click_position", position)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Uses the same values as the click report under exposure keys.
     */
    public void reportSocialRecommendExposed(String name, long socialId, int position) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.SOCIAL_RECOMMEND_EXPOSED)
                .putParam("socialrecommend_exposed_name", name)
                .putParam("socialrecommend_exposed_id", String.valueOf(socialId))
                .putParam("socialrecommend_exposed_position", position)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Carries no parameters, only the event name.
     */
    public void reportAllSocialClick() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.ALL_SOCIAL_CLICK)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Entry type and list code both come from the same pageType through different tables. For
     * example, pageType 7 gives socialdetail_in_type 1 and socialdetail_in_list 5, while pageType
     * 2 gives 0 and 2.
     */
    public void reportSocialDetail(int pageType, long socialId, String socialName, int socialFans) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("")
                .setName(FeedReportUtil.ReportEvents.SOCIAL_DETAIL)
                .putParam("socialdetail_in_type", FeedReportUtil.sourceType(pageType))
                .putParam("socialdetail_in_list", FeedReportUtil.listPosition(pageType))
                .putParam("socialdetail_id", String.valueOf(socialId))
                .putParam("socialdetail_name", socialName)
                .putParam("socialdetail_follow_count", socialFans)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * The only parameter uses a ReportKeys key, and the time is forwarded unchanged.
     */
    public void reportFeedDetailTime(long time) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.FEED_DETAIL_TIME)
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.FEEDTIME_DETAIL, time)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Both booleans are sent as 1/0 integers, so a successful top-level comment sends state 1 and
     * reply 0.
     */
    public void reportSendComment(long feedId, long commentId, String socialName, boolean is_success, boolean is_reply) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.SEND_COMMENT)
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.SENDCOMMENT_ID_FEED, String.valueOf(feedId))
                .putParam(FeedReportUtil.ReportKeys.SENDCOMMENT_ID, String.valueOf(commentId))
                .putParam(FeedReportUtil.ReportKeys.SENDCOMMENT_SOCIAL, socialName)
                .putParam(FeedReportUtil.ReportKeys.SENDCOMMENT_STATE, is_success ? 1 : 0)
                .putParam(FeedReportUtil.ReportKeys.SENDCOMMENT_REPLY, is_reply ? 1 : 0)
                .putParam("feed_id", String.valueOf(feedId))
                .putParam("feed_social", socialName)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Only the comment id is sent, with no feed or social keys.
     */
    public void reportDeleteComment(long commentId) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.DELETE_COMMENT)
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.DELETECOMMENT_ID, String.valueOf(commentId))
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Login status is sent as 1/0 from the caller's flag, not read from AccountManager.
     */
    public void reportCommentBarClick(boolean is_login, long feedId, String socialName) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.COMMENT_BAR_CLICK)
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.COMMENTBAR_ACCOUNT, is_login ? 1 : 0)
                .putParam(FeedReportUtil.ReportKeys.COMMENTBAR_ID_FEED, String.valueOf(feedId))
                .putParam(FeedReportUtil.ReportKeys.COMMENTBAR_SOCIAL, socialName)
                .putParam("feed_id", String.valueOf(feedId))
                .putParam("feed_social", socialName)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * The event name is a literal that has no ReportEvents constant. replyId is written under the
     * commentlike_id key.
     */
    public void reportCommentLike(long feedId, long replyId, String socialName) {

        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("CommentLike")
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.COMMENTLIKE_ID_FEED, String.valueOf(feedId))
                .putParam(FeedReportUtil.ReportKeys.COMMENTLIKE_ID, String.valueOf(replyId))
                .putParam(FeedReportUtil.ReportKeys.COMMENTLIKE_SOCIAL, socialName)
                .putParam("feed_id", String.valueOf(feedId))
                .putParam("feed_social", socialName)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Carries no parameters.
     */
    public void reportReplyClick() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.REPLY_CLICK)
                .addTag("")
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Carries no parameters.
     */
    public void reportMyMessageLike() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.MY_MESSAGE_LIKE)
                .addTag("")
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * pageType feeds two tables: pageType 11 gives in_type 1 and list 5, while pageType 1 gives
     * in_type 0 and list 0.
     */
    public void reportFeedDetail(int pageType, long feedId, String socialName) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.FEED_DETAIL)
                .addTag("")
                .putParam(FeedReportUtil.ReportKeys.FEEDDETAIL_ID, String.valueOf(feedId))
                .putParam(FeedReportUtil.ReportKeys.FEEDDETAIL_SOCIAL, socialName)
                .putParam(FeedReportUtil.ReportKeys.FEEDDETAIL_IN_TYPE, FeedReportUtil.detailSourceType(pageType))
                .putParam(FeedReportUtil.ReportKeys.FEEDDETAIL_LIST, FeedReportUtil.listPosition(pageType))
                .putParam("feed_id", String.valueOf(feedId))
                .putParam("feed_social", socialName)
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Carries no parameters.
     */
    public void reportCommentAreaSlide() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.COMMENT_AREA_SLIDE)
                .addTag("")
                .build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Posts to the server through BrowserRepository instead of AnalyticsManager, and the caller
     * chooses the event name. The callback body is empty, so the response has no effect here.
     */
    public void reportCircleUpload(String event, long socialId, long feedId) {

        CircleUploadBean bean = new CircleUploadBean();
        bean.setSocial_id(socialId);
        bean.setFeed_id(feedId);

        // Field names in the JSON come from the bean's field names under Gson's default naming.
        String json = new Gson().toJson(bean);

        // The JSON is URL-encoded before being passed as the report payload.
        BrowserRepository.getInstance().commonReport(event, StringUtils.urlEncode(json), new ResponseCallback<CommonReportResponse>() {
            @Override
            public void onFinished(NetResponse<CommonReportResponse> netResponse) {

            }
        });
    }

    /**
     * feedcomment_account is read from AccountManager at send time, not supplied by the caller.
     */
    public void reportFeedComment(CircleNewsBean circleNewsBean) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.FEED_COMMENT)
                .addTag("")
                .putParam("feedcomment_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feedcomment_list", FeedReportUtil.listPosition(circleNewsBean.getPageType()))
                .putParam("feedcomment_social", circleNewsBean.getSocialName())
                .putParam("feedcomment_count", circleNewsBean.getCommentCount())

                .putParam("feedcomment_account", AccountManager.getInstance().isLogin() ? 1 : 0)
                .putParam("feed_id", String.valueOf(circleNewsBean.getFeedId()))
                .putParam("feed_social", circleNewsBean.getSocialName()).build();

        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Reports a dislike under the fixed event name not_like. The callback only writes a debug log
     * and does not inspect the response.
     */
    public void reportNotLike(long feedId) {

        CircleFeedUploadBean feedUploadBean = new CircleFeedUploadBean();
        feedUploadBean.setFeed_id(feedId);
        String json = new Gson().toJson(feedUploadBean);

        String encodedJson = StringUtils.urlEncode(json);

        BrowserRepository.getInstance().commonReport("not_like", encodedJson, new ResponseCallback<CommonReportResponse>() {
            @Override
            public void onFinished(NetResponse<CommonReportResponse> netResponse) {
                Logger2.d("EventUploadHandler");
            }
        });
    }

    /**
     * Returns before touching the cache when the list is null or empty. Otherwise it joins the
     * social ids with commas, for example ids 3, 8 and 15 become "3,8,15", saves that string, and
     * then calls uploadChoices.
     */
    public void uploadLabelTags(List<LabelTagEntity> choiceLabelTags) {
        if (choiceLabelTags == null || choiceLabelTags.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int size = choiceLabelTags.size();
        for (int i = 0; i < size; i++) {
            builder.append(choiceLabelTags.get(i).getSocial_id());
            // The separator is skipped after the last element, so the string has no trailing
            // comma.
            if (i != size - 1) {
                builder.append(",");
            }
        }
        String ids = builder.toString();
        CircleLabelChoiceCache.getInstance().saveChoiceCache(ids);
        CircleLabelChoiceCache.getInstance().uploadChoices();
    }

    /**
     * Sends a 0/1 flag from isVideoType and a list code from listPosition, both derived from
     * pageType. socialId is written under the feed_id key.
     */
    public void reportVideoPlay(int pageType, long socialId, String socialName) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.VIDEO_PLAY)
                .addTag("")
                .putParam("videoplay_type", FeedReportUtil.isVideoType(pageType))
                .putParam("feed_id", String.valueOf(socialId))
                .putParam("feed_social", socialName)
                .putParam("feed_list", FeedReportUtil.listPosition(pageType)).build();
        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Sends the play duration unchanged under a single key.
     */
    public void reportVideoPlayTime(long time) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.VIDEO_PLAY_TIME)
                .addTag("")
                .putParam("videoplaytime", time).build();
        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Reads the last successful report time, which defaults to 0 when never stored. It proceeds
     * only when TimeUtil.isDifferentDay returns true for that value. The stored timestamp is in
     * milliseconds, while the uploaded login_time is in seconds: 1700000000123 ms becomes
     * 1700000000.
     */
    public void reportLoginTime() {

        boolean isReport = TimeUtil.isDifferentDay(PreferenceStore.getInstance().getLong("sp_news",
                "last_start_up_time_1", 0L));

        if (!isReport) {
            return;
        }

        CircleLoginTimeUploadBean bean = new CircleLoginTimeUploadBean();
        bean.setLogin_time(System.currentTimeMillis() / 1000);

        String json = new Gson().toJson(bean);
        String encodeStr = StringUtils.urlEncode(json);

        BrowserRepository.getInstance().commonReport("login_today", encodeStr, new ResponseCallback<CommonReportResponse>() {
            @Override
            public void onFinished(NetResponse<CommonReportResponse> netResponse) {
                // A null response leaves the stored timestamp untouched, so a later call will try
                // again.
                if (netResponse == null) {
                    return;
                }

                CommonReportResponse response = netResponse.getValue();

                // The timestamp is written only when the response body is present and isOk is
                // true, so failed posts do not suppress the next attempt.
                if (response != null && response.isOk()) {
                    PreferenceStore.getInstance().putLong("sp_news",
                            "last_start_up_time_1", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Carries only the shared feed id and social name keys.
     */
    public void reportNegativeFeedback(long feedId, String socialName) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName(FeedReportUtil.ReportEvents.NEGATIVE_FEEDBACK)
                .addTag("")
                .putParam("feed_id", String.valueOf(feedId))
                .putParam("feed_social", socialName).build();
        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * Dispatches one UserTag event per entry, so an empty list sends nothing. Unlike
     * uploadLabelTags there is no null check, and a null list throws NullPointerException when the
     * loop starts.
     */
    public void reportUserTags(List<LabelTagEntity> choiceLabelTags) {
        for (LabelTagEntity tagEntity : choiceLabelTags) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName(FeedReportUtil.ReportEvents.USER_TAG)
                    .addTag("")
                    .putParam("usertag_content", tagEntity.getTag_name()).build();
            AnalyticsManager.getInstance().dispatch(analyticsEvent);
        }
    }

    /**
     * JVM class initialisation runs once, on first access from getInstance, so every caller shares
     * one FeedReporter.
     */
    private static final class InstanceHolder {
        private static FeedReporter INSTANCE = new FeedReporter();
    }
}
