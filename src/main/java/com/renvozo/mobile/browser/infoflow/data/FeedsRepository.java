/*
 * Single access point for feed data: it forwards the local and remote sources and the in-memory
 * flow id, token and city to one FeedsSourceImpl, and builds the Rx chains that combine them.
 * cacheChannels runs the choice fetch, token, channel fetch and local caching in sequence.
 * getFeedsFlowId and getFeedsCity store the flow id and city in memory as a side effect of
 * subscribing. Later calls such as getArticles read those values through getFlowId and getCity.
 * Tokens from refreshToken and getTokenForce are kept in memory and persisted locally.
 */
package com.renvozo.mobile.browser.infoflow.data;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.renvozo.mobile.browser.util.LocationGeocoder;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsLocalSource;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsRemoteSource;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsSource;
import com.renvozo.mobile.browser.infoflow.data.api.param.IFeedsParam;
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
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FeedsRepository implements FeedsSource {

    /**
     * Created on the first ins() call under a lock on the class.
     */
    private static FeedsRepository mInstance = null;

    /**
     * Holds all mutable state (flow id, token, city) and the source instances; the private setters
     * below only forward to it.
     */
    private final FeedsSourceImpl mSource = new FeedsSourceImpl();

    private FeedsRepository() {

    }

    /**
     * Returns the FeedsSource interface type, so callers see the interface methods and not the
     * private setters.
     */
    public static FeedsSource ins() {
        if (null == mInstance)
            synchronized (FeedsRepository.class) {
                if (null == mInstance) {
                    mInstance = new FeedsRepository();
                }
            }
        return mInstance;
    }

    @Override
    public FeedsLocalSource local() {
        return mSource.local();
    }

    @Override
    public FeedsRemoteSource remote() {
        return mSource.remote();
    }

    @Override
    public FeedsToken getToken() {
        return mSource.getToken();
    }

    @Override
    public String getFlowId() {
        return mSource.getFlowId();
    }

    @Override
    public UCCities.City getCity() {
        return mSource.getCity();
    }

    @Override
    public Observable<FeedsChannel> cacheChannels(final Context context) {

        // Order matters. The remote choice is saved locally before its flow id is used to obtain a
        // token, and the channels request needs that token, so each step waits on the one before.
        // Subscribers receive what local().setChannels emits, keyed by the flow id carried on the
        // channel object.
        return remote()
                .getFeedsChoice(IFeedsParam.Factory.create(context).build())

                .flatMap(new Function<FeedsChoice, ObservableSource<FeedsChoice>>() {
                    @Override
                    public ObservableSource<FeedsChoice> apply(FeedsChoice feedsChoice) throws Exception {
                        return local().setFeedsChoice(feedsChoice);
                    }
                })

                .flatMap(new Function<FeedsChoice, ObservableSource<FeedsToken>>() {
                    @Override
                    public ObservableSource<FeedsToken> apply(FeedsChoice feedsChoice) throws Exception {
                        // The flow id from the choice just saved is the one the token is fetched
                        // and cached for.
                        return getTokenForce(context, feedsChoice.getResponse()
                                .getFlow_id());
                    }
                })

                .flatMap(new Function<FeedsToken, ObservableSource<FeedsChannel>>() {
                    @Override
                    public ObservableSource<FeedsChannel> apply(FeedsToken feedsToken) throws Exception {
                        IFeedsParam params = IFeedsParam.Factory.create(context, feedsToken.getFlowId());
                        return remote()
                                .getChannels(params.channels(feedsToken));
                    }
                })

                .flatMap(new Function<FeedsChannel, ObservableSource<FeedsChannel>>() {
                    @Override
                    public ObservableSource<FeedsChannel> apply(FeedsChannel feedsChannel) throws Exception {
                        return local().setChannels(feedsChannel, feedsChannel.getFlowId());
                    }
                });
    }

    @Override
    public Observable<FeedsArticle> getArticles(final Context context, final long channelId) {

        // The flow id is read at call time, so articles use whatever getFeedsFlowId last stored
        // ("1000001" until then). The compose step picks its handler by that same id.
        final IFeedsParam params = IFeedsParam.Factory.create(context, getFlowId());
        return getFeedsToken(context, getFlowId())

                .flatMap(new Function<FeedsToken, ObservableSource<FeedsArticle>>() {
                    @Override
                    public ObservableSource<FeedsArticle> apply(FeedsToken feedsToken) throws Exception {
                        return remote()
                                .getArticles(params.articles(channelId, feedsToken, getCity()));
                    }
                })

                .compose(FeedsTokenHandler.newArticleTokenHandler(context, getFlowId()));
    }

    @Override
    public Observable<UCCities.City> setFeedsCity(final Context context, final Location location) {
        final UCCities.City defCity = getCity();

        // With a location, the city name comes from reverse geocoding inside map, so it runs on
        // subscription. An unknown or empty name resolves through CityHelper to the last matched
        // city or to DEFAULT_CITY. The result is stored in memory before it is persisted under the
        // current flow id. Without a location nothing is stored, and the current city is emitted,
        // or DEFAULT_CITY if there is none.
        return location != null ?
                Observable.just(location)
                        .map(new Function<Location, UCCities.City>() {
                            @Override
                            public UCCities.City apply(Location location) throws Exception {
                                final String cityName = LocationGeocoder.getInstance(context)
                                        .getCityName(location.getLatitude(), location.getLongitude());

                                return CityHelper.load(context).map(cityName);
                            }
                        })

                        .flatMap(new Function<UCCities.City, ObservableSource<UCCities.City>>() {
                            @Override
                            public ObservableSource<UCCities.City> apply(UCCities.City city) throws Exception {
                                setCity(city);
                                return local().setFeedsCity(city, getFlowId());
                            }
                        })

                : defCity != null ?
                Observable.just(defCity) : Observable.just(CityHelper.DEFAULT_CITY);
    }

    private void setCity(UCCities.City city) {
        mSource.setCity(city);
    }

    @Override
    public Observable<FeedsChoice> getFeedsFlowId(Context context) {
        Objects.requireNonNull(context, "context == null");

        // The two local lookups are subscribed in order, and concatDelayError defers an error from
        // the first so the second still runs. Invalid choices are filtered out, and takeUntil
        // completes after the first valid one, so the context-based lookup is skipped when the
        // first lookup already yields a valid choice.
        return Observable.concatDelayError(new ArrayList<Observable<FeedsChoice>>() {
            {
                add(local().getFeedsChoice());
                add(local().getFeedsChoice(context));
            }
        })

                .filter(new Predicate<FeedsChoice>() {
                    @Override
                    public boolean test(FeedsChoice feedsChoice) throws Exception {
                        return feedsChoice != null && feedsChoice.isValidate();
                    }
                })

                .takeUntil(new Predicate<FeedsChoice>() {
                    @Override
                    public boolean test(FeedsChoice feedsChoice) throws Exception {
                        // Filter has already let through only valid choices, so this is true for
                        // every item that reaches it; setFlowId ignores an empty flow id.
                        boolean valid = feedsChoice.isValidate();
                        if (valid)
                            setFlowId(feedsChoice.getResponse()
                                    .getFlow_id());

                        return valid;
                    }
                });
    }

    @Override
    public Observable<UCCities.City> getFeedsCity() {
        final UCCities.City city = getCity();

        // A city already in memory is emitted directly. Otherwise the stored city for the current
        // flow id is tried, then DEFAULT_CITY, and the first non-null one is kept in memory.
        return city == null ?

                CityHelper.getFeedsCity(getFlowId())

                        .filter(new Predicate<UCCities.City>() {
                            @Override
                            public boolean test(UCCities.City city) throws Exception {
                                boolean valid = city != null;
                                if (valid)
                                    setCity(city);
                                return valid;
                            }
                        })
                : Observable.just(city);
    }

    @Override
    public Observable<UCEvent> sendUCArticleEvent(final Context context, final String app, final Logs logs) {
        // Parameters are built for flow id "1000001" whatever the current flow id is, while
        // getFeedsToken receives the current one.
        final IFeedsParam params = IFeedsParam.Factory.create(context, "1000001");

        return getFeedsToken(context, getFlowId())

                .flatMap(new Function<FeedsToken, ObservableSource<UCEvent>>() {
                    @Override
                    public ObservableSource<UCEvent> apply(FeedsToken feedsToken) throws Exception {
                        Map<String, String> args = params.build();
                        // The app value is added by reflection to the map held in the field named
                        // m of the object that build() returned, so the request carries it
                        // alongside the built arguments. This throws NoSuchFieldException if that
                        // object has no such field.
                        Field field = args.getClass()
                                .getDeclaredField("m");
                        field.setAccessible(true);
                        Map<String, String> map = (Map<String, String>) field.get(args);
                        map.put("app", app);
                        return remote()
                                .sendUCArticleEvent(feedsToken.getToken(), args, logs);
                    }
                });
    }

    @Override
    public Observable<UCEvent> dislike(final Context context, final UCArticles.CommonItem item, final Infos infos) {
        final IFeedsParam args = IFeedsParam.Factory.create(context, "1000001");

        return getFeedsToken(context, getFlowId())

                .flatMap(new Function<FeedsToken, ObservableSource<UCEvent>>() {
                    @Override
                    public ObservableSource<UCEvent> apply(FeedsToken feedsToken) throws Exception {
                        return remote()
                                .dislike(item.getId(), feedsToken.getToken(), args.dislike(item.getRecoid()), infos);
                    }
                })

                .compose((ObservableTransformer<UCEvent, UCEvent>) FeedsTokenHandler.newTokenHandler(context, getFlowId()));
    }

    @Override
    public Observable<InvenoEvent> sendInvenoEvent(final Context context, final List<InvenoBody> bodies, final String upack) {
        // The token and parameters use the fixed id "1000002", but the handler below is still
        // chosen by the current flow id.
        return getFeedsToken(context, "1000002")

                .flatMap(new Function<FeedsToken, ObservableSource<InvenoEvent>>() {
                    @Override
                    public ObservableSource<InvenoEvent> apply(FeedsToken feedsToken) throws Exception {
                        final IFeedsParam args = IFeedsParam.Factory.create(context, "1000002");

                        return remote()
                                .sendInvenoEvent(args.sendInvenoEvent(context, feedsToken, bodies, upack));
                    }
                })

                .compose((ObservableTransformer<InvenoEvent, InvenoEvent>) FeedsTokenHandler.newTokenHandler(context, getFlowId()));
    }

    @Override
    public Observable<FeedsToken> refreshToken(Context context, final String flow_id) {
        final IFeedsParam args = IFeedsParam.Factory.create(context, flow_id);

        return remote()
                .getToken(args.token())

                .flatMap(new Function<FeedsToken, ObservableSource<FeedsToken>>() {
                    @Override
                    public ObservableSource<FeedsToken> apply(FeedsToken feedsToken) throws Exception {
                        setToken(feedsToken);
                        return local().setFeedsToken(feedsToken, flow_id);
                    }
                });
    }

    /**
     * Emits once a FeedsToken wrapping the token NewsRepository currently holds; no local or
     * remote token request is made here.
     */
    private Observable<FeedsToken> getFeedsToken(Context context, String flowId) {
        return Observable.just(new FeedsToken(NewsRepository.getInstance().getToken()));
    }

    /**
     * Tries the locally stored token before asking the remote source. An invalid local token is
     * dropped, so the remote token follows instead. takeUntil stops after the first valid one.
     */
    private Observable<FeedsToken> getTokenForce(final Context context, final String flowId) {
        final IFeedsParam args = IFeedsParam.Factory.create(context, flowId);

        return Observable.concatDelayError(new ArrayList<Observable<FeedsToken>>() {
            {
                add(local().getFeedsToken(flowId)
                        .filter(new Predicate<FeedsToken>() {
                            @Override
                            public boolean test(FeedsToken feedsToken) throws Exception {
                                return validateToken(feedsToken);
                            }
                        }));
                add(remote().getToken(args.token()));
            }
        })

                .takeUntil(new Predicate<FeedsToken>() {
                    @Override
                    public boolean test(FeedsToken feedsToken) throws Exception {
                        return validateToken(feedsToken);
                    }
                })

                .flatMap(new Function<FeedsToken, ObservableSource<FeedsToken>>() {
                    @Override
                    public ObservableSource<FeedsToken> apply(FeedsToken feedsToken) throws Exception {
                        // Only a token for the current flow id replaces the in-memory one, so
                        // caching channels for another flow id leaves getToken unchanged. Every
                        // token is stamped with flowId before it is persisted.
                        if (flowId.equals(getFlowId()))
                            setToken(feedsToken);
                        feedsToken.setFlowId(flowId);

                        return local().setFeedsToken(feedsToken, flowId);
                    }
                });
    }

    private boolean validateToken(FeedsToken token) {
        // A null token counts as invalid, which keeps both the filter and takeUntil above
        // null-safe.
        return token != null && token.isValidate();
    }

    private void setFlowId(String flowId) {
        // Null or empty ids are ignored, so the previous flow id stays (initially "1000001").
        if (!TextUtils.isEmpty(flowId))
            mSource.setFlowId(flowId);
    }

    private void setToken(FeedsToken token) {
        mSource.setToken(token);
    }

}
