/*
 * Declares the local feeds store as an interface that FeedsApiFactory.local turns into an Ares
 * proxy, so each method's behavior comes from its annotations, not from a body. The constants are
 * relative paths used as annotation values. One path can back several methods, which are told
 * apart by annotation and by the CacheKey parameter. Every method returns Observable, which the
 * built-in Ares adapter never matches, so the RxJava 2 adapter that FeedsApiFactory.local
 * registers has to handle them.
 */
package com.renvozo.mobile.browser.infoflow.data.api;

import android.content.Context;
import android.support.v4.util.ArraySet;

import io.reactivex.Observable;

import com.renvozo.mobile.browser.infoflow.data.api.ares.io.ASSETS;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.CacheKey;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.IN;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.OUT;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChoice;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;

public interface FeedsLocalSource {

    String FEEDS_CHANNELS = "feeds/Channels.json";
    String FEEDS_ARTICLES = "feeds/Articles.json";
    String FEEDS_CITIES = "feeds/Cities.json";
    String FEEDS_TOKEN = "feeds/token.json";
    String FEEDS_HISTORY = "feeds/history.json";
    String FEEDS_CHOICE = "feeds/FlowId.json";

    /**
     * Shares its path with the getChannels(String) overload below; the ASSETS variants take a
     * Context where IN variants take a key.
     */
    @ASSETS(FEEDS_CHANNELS)
    Observable<FeedsChannel> getChannels(Context context);

    @IN(FEEDS_CHANNELS)
    Observable<FeedsChannel> getChannels(@CacheKey String key);

    /**
     * Setters take the object to store first and the key last, and every keyed setter in this
     * interface keeps that order.
     */
    @OUT(FEEDS_CHANNELS)
    Observable<FeedsChannel> setChannels(FeedsChannel feedsChannel, @CacheKey String key);

    /**
     * Articles are keyed by a long token, whereas channels, cities and tokens use String keys.
     */
    @IN(FEEDS_ARTICLES)
    Observable<FeedsArticle> getFeedsArticles(@CacheKey long siteTokenLong);

    @OUT(FEEDS_ARTICLES)
    Observable<FeedsArticle> setFeedsArticles(FeedsArticle feedsArticle, @CacheKey long siteTokenLong);

    @OUT(value = FEEDS_CITIES)
    Observable<UCCities.City> setFeedsCity(UCCities.City city, @CacheKey String locationHash);

    @IN(value = FEEDS_CITIES)
    Observable<UCCities.City> getFeedsCity(@CacheKey String locationHash);

    @ASSETS(FEEDS_CITIES)
    Observable<UCCities> getFeedsCities(Context context);

    @OUT(FEEDS_TOKEN)
    Observable<FeedsToken> setFeedsToken(FeedsToken token, @CacheKey String siteTokenString);

    @IN(FEEDS_TOKEN)
    Observable<FeedsToken> getFeedsToken(@CacheKey String siteTokenString);

    /**
     * ArraySet keeps the stored read ids free of duplicates.
     */
    @OUT(FEEDS_HISTORY)
    Observable<ArraySet<String>> setReadHistory(ArraySet<String> ids, @CacheKey long siteTokenLong);

    @IN(value = FEEDS_HISTORY)
    Observable<ArraySet<String>> getReadHistory(@CacheKey long siteTokenLong);

    /**
     * The choice setter and getter take no CacheKey, unlike every other stored pair here.
     */
    @OUT(FEEDS_CHOICE)
    Observable<FeedsChoice> setFeedsChoice(FeedsChoice choice);

    @IN(value = FEEDS_CHOICE)
    Observable<FeedsChoice> getFeedsChoice();

    @ASSETS(FEEDS_CHOICE)
    Observable<FeedsChoice> getFeedsChoice(Context context);
}
