package com.renvozo.mobile.browser.module.repository;

import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.repository.http.API;
import com.renvozo.mobile.browser.module.repository.http.Param;
import com.renvozo.mobile.browser.module.repository.response.ChannelFollowResponse;
import com.renvozo.mobile.browser.module.repository.response.ChannelHotResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentCreateResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentDestroyResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentLikeResponse;
import com.renvozo.mobile.browser.module.repository.response.CommentListsResponse;
import com.renvozo.mobile.browser.module.repository.response.CommonNavigationResponse;
import com.renvozo.mobile.browser.module.repository.response.CommonReportResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedDetailResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.FeedLikeResponse;
import com.renvozo.mobile.browser.module.repository.response.LabelTagResponse;
import com.renvozo.mobile.browser.module.repository.response.NewMessageCountResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialAllHotFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialBannersResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialDetailResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialFollowCancelResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialFollowResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialHotFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialListsResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialNewFeedResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialRecommendResponse;
import com.renvozo.mobile.browser.module.repository.response.UserLikeListsResponse;
import com.renvozo.mobile.browser.module.repository.response.UserNoticesResponse;
import com.renvozo.mobile.browser.module.repository.response.UserSocialsResponse;

import static com.renvozo.mobile.browser.module.repository.RepositoryCons.COMMENT_ID;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.CONTENT;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.COUNT;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.FEED_ID;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.LAST_ID;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.PAGE;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.SOCIAL_ID;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.TEXT;
import static com.renvozo.mobile.browser.module.repository.RepositoryCons.TYPE;

public interface IBrowserRepository {

    /**
     * 创建评论
     * <p>
     * METHOD comment/create.json
     * Access-Token String 访问Token
     * feed_id long 操作栏目ID
     * social_id long 操作栏目ID
     * comment_id long 回复评论ID
     * text String 评论内容
     *
     * @param feed_id    操作栏目ID
     * @param social_id  操作栏目ID
     * @param comment_id 回复评论ID
     * @param text       评论内容
     * @param callback   响应
     */
    @API.POST("comment/create.json")
    @API.ACCESS_TOKEN
    RequestHandle commentCreate(@Param.Field(FEED_ID) long feed_id, @Param.Field(SOCIAL_ID) long social_id,
                                @Param.Field(COMMENT_ID) long comment_id, @Param.Field(TEXT) String text, @Param.Caller ResponseCallback<CommentCreateResponse> callback);

    /**
     * 删除评论
     * METHOD comment/destroy.json
     * Access-Token String 访问Token
     * feed_id long 操作栏目ID
     * comment_id long 操作评论ID
     *
     * @param feed_id    操作栏目ID
     * @param comment_id 操作评论ID
     * @param callback   响应
     */
    @API.POST("comment/destroy.json")
    @API.ACCESS_TOKEN
    RequestHandle commentDestroy(@Param.Field(FEED_ID) long feed_id, @Param.Field(COMMENT_ID) long comment_id, @Param.Caller ResponseCallback<CommentDestroyResponse> callback);

    /**
     * 点赞评论
     * METHOD comment/like.json
     * feed_id long 操作栏目ID
     * comment_id long 操作评论ID
     *
     * @param feed_id    操作栏目ID
     * @param comment_id 操作评论ID
     * @param callback   响应
     */
    @API.POST("comment/like.json")
    RequestHandle commentLike(@Param.Field(FEED_ID) long feed_id, @Param.Field(COMMENT_ID) long comment_id, @Param.Caller ResponseCallback<CommentLikeResponse> callback);

    /**
     * 去掉赞评论
     * METHOD comment/like_cancel.json
     * Access-Token String 访问Token
     * feed_id long 操作栏目ID
     * comment_id long 操作评论ID
     *
     * @param feed_id    操作栏目ID
     * @param comment_id 操作评论ID
     * @param callback   响应
     */
    @API.POST("comment/like_cancel.json")
    RequestHandle commentLikeCancel(@Param.Field(FEED_ID) long feed_id, @Param.Field(COMMENT_ID) long comment_id, @Param.Caller ResponseCallback<CommentLikeCancelResponse> callback);

    /**
     * 获取评论列表
     * METHOD comment/lists.json
     * Access-Token String 访问Token
     * feed_id long 当前Feed栏目ID
     * social_id long 操作编辑栏目ID
     * count int 请求总量
     * page int 第N页
     *
     * @param feed_id   当前Feed栏目ID
     * @param social_id 栏目ID
     * @param count     请求总量
     * @param page      第N页
     * @param callback  响应
     */
    @API.POST("comment/lists.json")
    RequestHandle commentLists(@Param.Field(FEED_ID) long feed_id, @Param.Field(SOCIAL_ID) long social_id, @Param.Field(COUNT) int count, @Param.Field(PAGE) int page, @Param.Caller ResponseCallback<CommentListsResponse> callback);

    /**
     * 获取通知消息[Access-Token]
     * METHOD user/notices.json
     * Access-Token String 访问Token
     * last_id long 最后的按照一级栏目聚合的编辑栏目ID
     * count int 拉取总量
     *
     * @param last_id  最后的编辑栏目ID
     * @param count    拉取总量
     * @param callback 响应
     */
    @API.ACCESS_TOKEN
    @API.POST("user/notices.json")
    RequestHandle userNotices(@Param.Field(LAST_ID) long last_id, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<UserNoticesResponse> callback);

    /**
     * 用户点赞列表
     * METHOD user/like_lists.json
     * Access-Token String 访问Token
     * last_id long 最后ID
     * count int 拉取总量
     * comment_id long 评论ID
     * feed_id long 主题ID
     *
     * @param last_id    最后ID
     * @param count      拉取总量
     * @param comment_id 评论ID
     * @param feed_id    主题ID
     * @param callback   响应
     */
    @API.POST("user/like_lists.json")
    RequestHandle userLikeLists(@Param.Field(LAST_ID) long last_id, @Param.Field(COUNT) int count, @Param.Field(COMMENT_ID) long comment_id,
                                @Param.Field(FEED_ID) long feed_id, @Param.Caller ResponseCallback<UserLikeListsResponse> callback);

    /**
     * 推荐页栏目
     * METHOD social/recommend.json
     *
     * @param callback  响应
     * @param processor 自定义数据
     */
    @API.CACHE_API(expireTime = 1000 * 60 * 60)
    @API.POST("social/recommend.json")
    RequestHandle socialRecommend(@Param.Caller ResponseCallback<SocialRecommendResponse> callback, @Param.Processor ResponseConverter processor);

    /**
     * 全部热门Feed
     * METHOD social/all_hot_feed.json
     * page int 第N页
     * count int 每页最多拉取N条
     *
     * @param page     第N页
     * @param count    每页最多拉取N条
     * @param callback 响应
     */
    @API.POST("social/all_hot_feed.json")
    RequestHandle socialAllHotFeed(@Param.Field(PAGE) int page, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<SocialAllHotFeedResponse> callback);

    /**
     * 编辑栏目banner
     * METHOD social/banner.json
     *
     * @param callback  响应
     * @param processor 自定义数据
     */
    @API.POST("social/banner.json")
    @API.CACHE_API(expireTime = 1000 * 60 * 60)
    RequestHandle socialBanners(@Param.Caller ResponseCallback<SocialBannersResponse> callback, @Param.Processor ResponseConverter processor);

    /**
     * 编辑页栏目
     * METHOD social/lists.json
     * page int 第N页
     * count int 每页最多拉取N条
     *
     * @param page     第N页
     * @param count    每页最多拉取N条
     * @param callback 响应
     */
    @API.POST("social/lists.json")
    RequestHandle socialLists(@Param.Field(PAGE) int page, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<SocialListsResponse> callback);

    /**
     * 获取栏目footer总量
     * METHOD common/count.json
     *
     * @param callback 响应
     */
    @API.POST("/common/count.json")
    RequestHandle newMessageCount(@Param.Caller ResponseCallback<NewMessageCountResponse> callback);

    /**
     * 频道-关注
     * METHOD channel/follow.json
     * count int 每页最多拉取N条
     * last_id long 最后拉取数据的表ID
     *
     * @param count    每页最多拉取N条
     * @param last_id  最后拉取数据的表ID
     * @param callback 响应
     */
    @API.POST("channel/follow.json")
    RequestHandle channelFollow(@Param.Field(COUNT) int count, @Param.Field(LAST_ID) long last_id, @Param.Caller ResponseCallback<ChannelFollowResponse> callback);

    /**
     * 频道-最新拉取
     * METHOD channel/hot.json
     * last_id str 最后的Feed栏目ID
     * count int 每页最多拉取N条
     *
     * @param last_id  最后的Feed栏目ID
     * @param count    每页最多拉取N条
     * @param callback 响应
     */
    @API.POST("channel/hot.json")
    RequestHandle channelHot(@Param.Field(LAST_ID) String last_id, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<ChannelHotResponse> callback);

    /**
     * Feed栏目详细信息
     * METHOD feed/detail.json
     * feed_id long Feed栏目ID
     * social_id long 编辑栏目ID
     *
     * @param feed_id   操作栏目ID
     * @param social_id 操作编辑栏目ID
     * @param callback  响应
     */
    @API.POST("feed/detail.json")
    RequestHandle feedDetail(@Param.Field(FEED_ID) long feed_id, @Param.Field(SOCIAL_ID) long social_id, @Param.Caller ResponseCallback<FeedDetailResponse> callback);

    /**
     * 点赞Feed栏目[日志]
     * METHOD feed/like.json
     * feed_id long 操作栏目ID
     * social_id long 操作编辑栏目ID
     *
     * @param feed_id   操作栏目ID
     * @param social_id 操作编辑栏目ID
     * @param callback  响应
     */
    @API.POST("feed/like.json")
    RequestHandle feedLike(@Param.Field(FEED_ID) long feed_id, @Param.Field(SOCIAL_ID) long social_id, @Param.Caller ResponseCallback<FeedLikeResponse> callback);

    /**
     * 去掉点赞/踩Feed栏目[日志]
     * METHOD feed/like_cancel.json
     * feed_id long 操作栏目ID
     * social_id long 操作编辑栏目ID
     *
     * @param feed_id   操作栏目ID
     * @param social_id 操作编辑栏目ID
     * @param callback  响应
     */
    @API.POST("feed/like_cancel.json")
    RequestHandle feedLikeCancel(@Param.Field(FEED_ID) long feed_id, @Param.Field(SOCIAL_ID) long social_id, @Param.Caller ResponseCallback<FeedLikeCancelResponse> callback);

    /**
     * 编辑栏目详细信息
     * METHOD social/detail.json
     * social_id long 操作编辑栏目ID
     *
     * @param social_id 操作编辑栏目ID
     * @param key       缓存键
     * @param callback  响应
     * @param processor 自定义数据
     */
    @API.POST("social/detail.json")
    @API.CACHE_API(expireTime = 1000)
    RequestHandle socialDetail(@Param.Field(SOCIAL_ID) long social_id, @Param.CacheKey String key, @Param.Caller ResponseCallback<SocialDetailResponse> callback, @Param.Processor ResponseConverter processor);

    /**
     * 订阅编辑栏目
     * METHOD social/follow.json
     * social_id long 操作编辑栏目ID
     *
     * @param social_id 操作编辑栏目ID
     * @param callback  响应
     */
    @API.POST("social/follow.json")
    RequestHandle socialFollow(@Param.Field(SOCIAL_ID) long social_id, @Param.Caller ResponseCallback<SocialFollowResponse> callback);

    /**
     * 去掉订阅编辑栏目
     * METHOD social/follow_cancel.json
     * social_id long 操作编辑栏目ID
     *
     * @param social_id 操作编辑栏目ID
     * @param callback  响应
     */
    @API.POST("social/follow_cancel.json")
    RequestHandle socialFollowCancel(@Param.Field(SOCIAL_ID) long social_id, @Param.Caller ResponseCallback<SocialFollowCancelResponse> callback);

    /**
     * 编辑栏目活动
     * METHOD social/hot_feed.json
     * social_id long 操作编辑栏目ID
     * page int 第N页
     * count int 每页最多拉取N条
     *
     * @param social_id 操作编辑栏目ID
     * @param page      第N页
     * @param count     每页最多拉取N条
     * @param callback  响应
     */
    @API.POST("social/hot_feed.json")
    RequestHandle socialHotFeed(@Param.Field(SOCIAL_ID) long social_id, @Param.Field(PAGE) int page, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<SocialHotFeedResponse> callback);

    /**
     * 编辑栏目最新拉取
     * METHOD social/new_feed.json
     * social_id long 操作编辑栏目ID
     * page int 第N页
     * count int 每页最多拉取N条
     *
     * @param social_id 操作编辑栏目ID
     * @param page      第N页
     * @param count     每页最多拉取N条
     * @param callback  响应
     */
    @API.POST("social/new_feed.json")
    RequestHandle socialNewFeed(@Param.Field(SOCIAL_ID) long social_id, @Param.Field(PAGE) int page, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<SocialNewFeedResponse> callback);

    /**
     * 获取已经订阅的我的栏目
     * METHOD user/socials.json
     * page int 第N页
     * count int 每页最多拉取N条
     *
     * @param page     第N页
     * @param count    每页最多拉取N条
     * @param callback 返回
     */
    @API.POST("user/socials.json")
    RequestHandle userSocials(@Param.Field(PAGE) int page, @Param.Field(COUNT) int count, @Param.Caller ResponseCallback<UserSocialsResponse> callback);

    /**
     * 获取我的栏目 1级分类
     * METHOD common/navigation.json
     *
     * @param callback  响应
     * @param processor 自定义数据
     */
    @API.POST("common/navigation.json")
    @API.CACHE_API(expireTime = 1000 * 60 * 60 * 2)
    RequestHandle commonNavigation(@Param.Caller ResponseCallback<CommonNavigationResponse> callback, @Param.Processor ResponseConverter processor);

    /**
     * 发日志
     * METHOD common/report.json
     * Access-Token String 访问Token
     * type str 类型
     * content str 内容
     *
     * @param type     类型
     * @param content  内容
     * @param callback 响应
     */
    @API.POST("common/report.json")
    RequestHandle commonReport(@Param.Field(TYPE) String type, @Param.Field(CONTENT) String content, @Param.Caller ResponseCallback<CommonReportResponse> callback);

    /*
    标签
    METHOD common/tags.json
     */
    @API.POST("common/tags.json")
    RequestHandle labelTags(@Param.Caller ResponseCallback<LabelTagResponse> callback);

}
