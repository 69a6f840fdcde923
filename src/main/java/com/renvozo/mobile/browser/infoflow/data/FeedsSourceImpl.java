/*
 * Holds the feed state shared through FeedsRepository: the local and remote source instances built
 * by FeedsApiFactory, plus the current flow id, token and city. Only the accessors and the
 * package-private setters have behavior. Each FeedsSource operation method here throws
 * AndroidRuntimeException, and FeedsRepository implements those operations itself instead of
 * delegating them here.
 */
package com.renvozo.mobile.browser.infoflow.data;

import android.content.Context;
import android.location.Location;
import android.util.AndroidRuntimeException;

import io.reactivex.Observable;

import com.renvozo.mobile.browser.infoflow.data.api.FeedsApiFactory;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsLocalSource;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsRemoteSource;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsSource;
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
import com.renvozo.mobile.browser.infoflow.scheduler.ReportSession;

import java.util.List;

class FeedsSourceImpl implements FeedsSource {

    private final FeedsLocalSource mLocal = FeedsApiFactory.local(FeedsLocalSource.class);
    private final FeedsRemoteSource mRemote = FeedsApiFactory.remote(FeedsRemoteSource.class);
    /**
     * Default flow id until FeedsRepository.setFlowId stores a non-empty one. It is also the id
     * FeedsTokenHandler maps to UCHelper.
     */
    private String mFlowId = "1000001";

    /**
     * Stored even when invalid; getToken filters it on read instead.
     */
    private FeedsToken mToken;
    private UCCities.City mCity;


    FeedsSourceImpl() {
        // Calls ReportSession.getInstance() when this source is built; the returned value is not
        // kept.
        ReportSession.getInstance();
    }

    @Override
    public FeedsLocalSource local() {
        return mLocal;
    }

    @Override
    public FeedsRemoteSource remote() {
        return mRemote;
    }

    /**
     * Accepts any value, including an empty one; FeedsRepository.setFlowId filters out empty ids
     * before calling.
     */
    void setFlowId(String flowId) {
        mFlowId = flowId;
    }

    void setToken(FeedsToken token) {
        mToken = token;
    }

    void setCity(UCCities.City city) {
        mCity = city;
    }

    @Override
    public FeedsToken getToken() {
        // An invalid token reads as null, so callers need not check isValidate themselves. For
        // example, after setToken with a token whose isValidate is false, getToken returns null.
        return mToken != null && mToken.isValidate() ? mToken : null;
    }

    @Override
    public String getFlowId() {
        return mFlowId;
    }

    @Override
    public UCCities.City getCity() {
        // May be null; FeedsRepository.getFeedsCity treats null as not yet resolved and falls back
        // to the stored or default city.
        return mCity;
    }

    @Override
    public Observable<FeedsChannel> cacheChannels(Context context) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<FeedsArticle> getArticles(Context context, long id) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<UCCities.City> setFeedsCity(Context context, Location location) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<FeedsChoice> getFeedsFlowId(Context context) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<UCCities.City> getFeedsCity() {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<UCEvent> sendUCArticleEvent(Context context, String s, Logs logs) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<UCEvent> dislike(Context context, UCArticles.CommonItem commonItem, Infos infos) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<InvenoEvent> sendInvenoEvent(Context context, List<InvenoBody> list, String s) {
        throw new AndroidRuntimeException("STUB, not impl");
    }

    @Override
    public Observable<FeedsToken> refreshToken(Context context, String s) {
        throw new AndroidRuntimeException("STUB, not impl");
    }
}
