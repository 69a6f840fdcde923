/*
 * Declares the feeds data facade. It exposes the local and remote sources and adds higher-level
 * operations such as setting the city, refreshing tokens, caching channels, loading articles and
 * sending events. Synchronous getters for flow id, token and city sit beside Observable-returning
 * calls, and most of those calls take a Context.
 */
package com.renvozo.mobile.browser.infoflow.data.api;

import android.content.Context;
import android.location.Location;

import io.reactivex.Observable;

import com.renvozo.mobile.browser.infoflow.data.api.param.Infos;
import com.renvozo.mobile.browser.infoflow.data.api.param.Logs;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChoice;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoBody;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoEvent;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;

import java.util.List;

public interface FeedsSource {

    /**
     * Hands callers the underlying sources directly, for access outside the composite operations
     * below.
     */
    FeedsLocalSource local();

    FeedsRemoteSource remote();

    Observable<UCCities.City> getFeedsCity();

    String getFlowId();

    FeedsToken getToken();

    UCCities.City getCity();

    Observable<UCCities.City> setFeedsCity(Context c, Location location);

    Observable<FeedsChoice> getFeedsFlowId(Context context);

    Observable<FeedsToken> refreshToken(Context context, String channelId);

    Observable<FeedsChannel> cacheChannels(Context context);

    /**
     * The channel id is a long here, while refreshToken takes its channel id as a String.
     */
    Observable<FeedsArticle> getArticles(Context context, long channelId);

    Observable<InvenoEvent> sendInvenoEvent(Context context,
                                    List<InvenoBody> results,
                                    String timestamp);

    Observable<UCEvent> sendUCArticleEvent(Context context,
                                   String aid,
                                   Logs logs);

    Observable<UCEvent> dislike(final Context context,
                        UCArticles.CommonItem item,
                        Infos infos);
}
