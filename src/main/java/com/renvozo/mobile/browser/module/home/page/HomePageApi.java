/*
 * Wraps two network calls to the suggestion server as RxJava Flowables that do their work only
 * when subscribed. fetchHomePage gives a PageFetcher the current cache mode, the base URL and the
 * refresh interval in seconds. On subscribe, PageFetcher builds a NetRequest with device headers,
 * a Gson parser, a bundled-asset fallback and a callback that turns the NetResponse into emitter
 * events, then enqueues it on the shared net client. reportStat does the same through StatReporter
 * for the statistics endpoint, but it completes at once without emitting any item. Both use the
 * LATEST backpressure strategy, so a slow consumer sees only the newest entity.
 */
package com.renvozo.mobile.browser.module.home.page;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.base.refresh.RefreshInterval;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetException;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.nio.charset.Charset;

class HomePageApi extends RefreshInterval {

    /**
     * Chosen once in the constructor and shared by both requests; the endpoint file names below
     * are appended to it.
     */
    private final String baseUrl;

    private static final String sugUrl = "https://sug.api.example/";
    private static final String preSugUrl = "https://presug.api.example/";

    private static final String browserPhp = "browser.php";
    private static final String collectStatPhp = "collect_stat.php";
    private static final String signKey = "YOUR_SIGN_KEY";

    /**
     * isPre picks the pre-release host, otherwise the normal host, and the choice cannot change
     * afterwards.
     */
    HomePageApi(boolean isPre) {
        if (isPre) {
            baseUrl = preSugUrl;
        } else {
            baseUrl = sugUrl;
        }
    }

    /**
     * 首页的网络请求
     *
     * @param cacheMode 缓存模式 (CacheMode)，第一次为 1，后续为 2
     */
    public Flowable<PageEntity> fetchHomePage(final int cacheMode) {
        // Nothing is sent until subscription, and each subscription builds and enqueues a new
        // request with the cacheMode passed here.
        return Flowable.create(
                new PageFetcher(cacheMode, baseUrl, getSeconds()),
                BackpressureStrategy.LATEST
        );
    }

    /**
     * The returned Flowable never emits an entity, only completion; see StatReporter.
     */
    public Flowable<PageEntity> reportStat(final String query, final String i_m) {
        return Flowable.create(
                new StatReporter(query, i_m, baseUrl),
                BackpressureStrategy.LATEST
        );
    }

    /**
     * Holds the values captured when fetchHomePage was called, so a later change of the caller's
     * cache mode does not affect a Flowable already created.
     */
    private static class PageFetcher implements FlowableOnSubscribe<PageEntity> {

        private final int cacheMode;
        private final String baseUrl;
        private final int cacheDuration;

        /**
         * cacheMode is the request's cache mode. cacheDuration is read from getSeconds when
         * fetchHomePage is called.
         */
        PageFetcher(int cacheMode, String baseUrl, int cacheDuration) {
            this.cacheMode = cacheMode;
            this.baseUrl = baseUrl;
            this.cacheDuration = cacheDuration;
        }

        @Override
        public void subscribe(final FlowableEmitter<PageEntity> emitter)
                throws Exception {
            // The builder steps are independent setters; build comes last, and the request is only
            // sent by the enqueue call below.
            NetRequest request = new NetRequest.NetRequestBuilder()
                    // 1. setHeaders
                    .addHeaders(PageHelper.buildHeaders())
                    // 2. setRequestType
                    .setRequestType(2)
                    // 3. setUrl
                    .setUrl(DebugConfig.resolveUrl(baseUrl.concat(browserPhp)))
                    // 4. setCacheMode
                    .setCacheMode(cacheMode)
                    // 5. setCacheDuration
                    .setCacheDuration(cacheDuration)
                    // 6. setParser
                    .setParser(new ResponseConverter<PageEntity>() {
                        @Override
                        public PageEntity convertResponseBody(String body) {
                            return parseBody(body);
                        }

                        @Override
                        public PageEntity defaultResponseBody() {
                            return defaultBody();
                        }

                        // Used when there is no body to parse: it reads the bundled asset
                        // header/homepage.json with the platform default charset and parses it. An
                        // IOException is printed and leaves string null, so the result is null, as
                        // it is for an empty file.
                        public PageEntity defaultBody() {
                            String string = null;
                            try {
                                BufferedSource source = Okio.buffer(
                                        Okio.source(AppContextProvider.getContext().getAssets().open("header/homepage.json"))
                                );
                                string = source.readString(Charset.defaultCharset());
                                source.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return TextUtils.isEmpty(string) ? null : new Gson().fromJson(string, PageEntity.class);
                        }

                        // Gson throws JsonSyntaxException for malformed JSON.
                        public PageEntity parseBody(String body) {
                            return new Gson().fromJson(body, PageEntity.class);
                        }
                    })
                    // 7. setCallback
                    .setCallback(new ResponseCallback<PageEntity>() {
                        @Override
                        public void onFinished(NetResponse<PageEntity> response) {
                            PageEntity entity = response.getValue();
                            // An invalid entity (null, status false or no data, see
                            // PageHelper.isValid) emits nothing. Result code 3 becomes a
                            // NetException, which HomePageLoader uses to schedule a retry, and any
                            // other code just completes the stream.
                            if (!PageHelper.isValid(entity)) {
                                switch (response.getResult()) {
                                    case 3:
                                        emitter.onError(new NetException(response.getMessage()));
                                        break;
                                    default:
                                        emitter.onComplete();
                                }
                            } else {
                                // The response source is copied into the entity so that downstream
                                // code can tell server data (source 2) apart.
                                int source = response.getSource();
                                entity.setSource(source);

                                // Only a source-2 entity completes the stream. Any other source is
                                // emitted but leaves the stream open for a further onFinished
                                // call; for example, a source-1 entity is emitted first, then a
                                // source-2 entity is emitted and ends the stream.
                                emitter.onNext(entity);
                                if (source == 2) {
                                    emitter.onComplete();
                                }
                            }
                        }
                    })
                    // 8. build
                    .build();

            // Sending is asynchronous; the emitter is driven only from the callback above.
            AppComponent.getInstance()
                    .getNetClient()
                    .enqueue(request);
        }
    }

    /**
     * 上报统计信息
     */
    private static class StatReporter implements FlowableOnSubscribe<PageEntity> {

        private final String query;
        private final String extra;
        private final String baseUrl;

        public StatReporter(String query, String extra, String baseUrl) {
            this.query = query;
            this.extra = extra;
            this.baseUrl = baseUrl;
        }

        @Override
        public void subscribe(FlowableEmitter<PageEntity> emitter) throws Exception {
            // Builds a network-only request with the headers from PageHelper.buildQuery; the
            // callback ignores the result.
            NetRequest request = new NetRequest.NetRequestBuilder()
                    // Header
                    .addHeaders(PageHelper.buildQuery(query, extra))
                    // RequestType
                    .setRequestType(1)
                    // URL
                    .setUrl(baseUrl.concat(collectStatPhp))
                    // CacheMode
                    .setCacheMode(CacheMode.NETWORK_ONLY)
                    // Parser
                    .setParser(new ResponseConverter<PageEntity>() {
                        @Override
                        public PageEntity convertResponseBody(String body) {
                            return parseBody(body);
                        }

                        @Override
                        public PageEntity defaultResponseBody() {
                            return defaultBody();
                        }

                        public PageEntity parseBody(String body) {
                            return new Gson().fromJson(body, PageEntity.class);
                        }

                        // There is no fallback entity for statistics.
                        public PageEntity defaultBody() {
                            return null;
                        }
                    })
                    // Callback
                    .setCallback(new ResponseCallback<PageEntity>() {
                        @Override
                        public void onFinished(NetResponse<PageEntity> response) {
                            // noop
                        }
                    })
                    // Build
                    .build();

            AppComponent.getInstance().getNetClient().enqueue(request);
            // Completes right after enqueueing, without waiting for the request, so subscribers
            // see completion even if the upload later fails.
            emitter.onComplete();
        }
    }
}
