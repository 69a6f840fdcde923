/*
 * Declares the feeds network calls as a Retrofit interface, built by FeedsApiFactory.remote
 * against the selected base URL. Relative paths resolve against that base, while methods with an
 * absolute URL or a @Url argument ignore it. Form calls take a map of fields. Where encoded is
 * true, Retrofit sends names and values unchanged, so callers must encode them first.
 */
package com.renvozo.mobile.browser.infoflow.data.api;

import io.reactivex.Observable;

import com.renvozo.mobile.browser.infoflow.converter.JsonBody;
import com.renvozo.mobile.browser.infoflow.data.api.param.Infos;
import com.renvozo.mobile.browser.infoflow.data.api.param.Logs;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChoice;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoEvent;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;
import com.renvozo.mobile.browser.infoflow.model.VideoBean;


import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FeedsRemoteSource  {

    @JsonBody
    @FormUrlEncoded
    @POST("flow/channel_list.json")
    Observable<FeedsChannel> getChannels(@FieldMap(encoded = true) Map<String, String> m);//频道列表

    @JsonBody
    @FormUrlEncoded
    @POST("flow/articles.json")
    Observable<FeedsArticle> getArticles(@FieldMap(encoded = true) Map<String, String> m);//文章列表

    @FormUrlEncoded
    @POST("flow/choice.json")
    Observable<FeedsChoice> getFeedsChoice(@FieldMap(encoded = true) Map<String, String> m);//choice 数据

    /**
     * With default encoding Retrofit percent-encodes these fields itself, and the absolute URL
     * bypasses the base URL.
     */
    @FormUrlEncoded
    @POST("http://video.example/get_video.php")
    Observable<VideoBean> getVideo(@FieldMap Map<String, String> m);//video 数据

    @JsonBody
    @FormUrlEncoded
    @POST("flow/token.json")
    Observable<FeedsToken> getToken(@FieldMap(encoded = true) Map<String, String> m);//token

    /**
     * Like getVideo, this uses default field encoding and an absolute URL, so neither the base URL
     * nor pre-encoding applies.
     */
    @FormUrlEncoded
    @POST("https://meitubrowser.inveno.com/report")
    Observable<InvenoEvent> sendInvenoEvent(@FieldMap Map<String, String> m);//埋点

    /**
     * The full request URL comes from the argument, so callers must pass a complete address.
     */
    @JsonBody
    @GET
    Observable<UCEvent> sendAdEvent(@Url String adEventUrl);//广告埋点

    /**
     * aid is inserted into the path without encoding, so it must already be URL-safe; the Infos
     * body is serialized by the converter registered in FeedsApiFactory.
     */
    @POST("https://open.uczzd.cn/openarticle/openapi/v1/article/{aid}/notin")
    Observable<UCEvent> dislike(@Path(value = "aid", encoded = true) String aid,
                        @Query(value = "access_token", encoded = true) String access_token,
                        @QueryMap(encoded = true) Map<String, String> m,
                        @Body Infos infos);

    /**
     * access_token and the extra map entries form the query string, and the Logs body goes through
     * the same registered converter.
     */
    @POST("https://open.uczzd.cn/openlog/openapi/v1/client_event")
    Observable<UCEvent> sendUCArticleEvent(@Query(value = "access_token", encoded = true) String access_token,
                                   @QueryMap(encoded = true) Map<String, String> m,
                                   @Body Logs logs);
}
