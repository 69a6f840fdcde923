/*
 * Turns a one-shot device location lookup and a signed weather request into RxJava Flowables.
 * fetchLocation emits the located position, or nothing when the callback gives null. fetchWeather
 * wraps a WeatherRequest, which falls back to the location service's stored location, pushes the
 * city name to NewsRepository, signs the coordinates with an MD5 key and enqueues a network
 * request whose callback drives the emitter. The cache duration comes from getSeconds() in the
 * RefreshInterval base.
 */
package com.renvozo.mobile.browser.module.home.weather;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.base.refresh.RefreshInterval;
import com.renvozo.mobile.browser.lib.common.location.LocationCallback;
import com.renvozo.mobile.browser.lib.common.location.LocationRequest;
import com.renvozo.mobile.browser.lib.common.location.LocationResponse;
import com.renvozo.mobile.browser.lib.common.location.LocationService;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.LocationUtils;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.lib.net.NetException;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.home.weather.entity.WeatherEntity;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

class WeatherRepository extends RefreshInterval {
    private static final String LBS_WEATHER_URL = "http://coapi.moji.com/whapi/json/lbsweather";
    private static final String TOKEN = "YOUR_WEATHER_API_TOKEN";
    private static final String SIGN_SECRET = "YOUR_WEATHER_API_SIGN_SECRET";

    /**
     * The stream ends inside the locate callback: a non-null response is emitted once, then it
     * completes either way, so a failed lookup gives an empty stream and a downstream flatMap
     * never runs.
     */
    public Flowable<LocationResponse> fetchLocation() {
        return Flowable.create(new FlowableOnSubscribe<LocationResponse>() {
            @Override
            public void subscribe(final FlowableEmitter<LocationResponse> emitter) throws Exception {
                LocationService.getInstance().locate(new LocationCallback() {
                    @Override
                    public void onLocation(LocationResponse locationResponse) {
                        if (locationResponse != null) {
                            emitter.onNext(locationResponse);
                        }
                        emitter.onComplete();
                    }
                }, new LocationRequest());
            }
        }, BackpressureStrategy.LATEST);
    }

    public Flowable<WeatherEntity> fetchWeather(LocationResponse location) {
        return Flowable.create(new WeatherRequest(getSeconds(),
                location), BackpressureStrategy.LATEST);
    }

    private static class WeatherRequest implements FlowableOnSubscribe<WeatherEntity> {
        private final int cacheDuration;
        /**
         * Not final because subscribe may replace it with the stored location; a repeated
         * subscription to the same Flowable then starts from that replaced value.
         */
        private LocationResponse location;

        WeatherRequest(int cacheDuration, LocationResponse location) {
            this.cacheDuration = cacheDuration;
            this.location = location;
        }

        @Override
        public void subscribe(final FlowableEmitter<WeatherEntity> emitter) throws Exception {
            // A coordinate of exactly 0 on either axis counts as a missing fix, so lat 0, lon
            // 116.4 is swapped for the locator's stored location.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                location = LocationService.getInstance().getLocatorLocation();
            }
            // With no location at all the stream completes empty instead of failing, so
            // WeatherTask's error handler schedules no retry.
            if (location == null) {
                Logger2.d("response of location is null.");
                emitter.onComplete();
                return;
            }
            String city = LocationUtils.getCityName(AppContextProvider.getContext(),
                    location.getLatitude(), location.getLongitude());
            // The city is pushed to NewsRepository before the request is sent, so it is updated
            // even if the request later fails.
            NewsRepository.getInstance().updateCity(city);

            final String timestamp = String.valueOf(System.currentTimeMillis());
            // The key is the MD5 of the sign string, the timestamp, the latitude and the
            // longitude, joined as strings with no separator. For lat 39.9 and lon 116.4, the
            // plain text ends with the timestamp followed by "39.9116.4". The same timestamp
            // string is sent as a parameter, so the key matches the values sent with it.
            String plain = SIGN_SECRET + timestamp + location.getLatitude() + location.getLongitude();
            String key = StringUtils.md5(plain);

            NetRequest request = new NetRequest.NetRequestBuilder().setRequestType(2)
                    .setUrl(DebugConfig.resolveUrl(LBS_WEATHER_URL))
                    .setSkipUnchangedCallback(true)
                    .addParam("timestamp", timestamp)
                    .addParam("token", TOKEN)
                    .addParam("key", key)
                    .addParam("lat", String.valueOf(location.getLatitude()))
                    .addParam("lon", String.valueOf(location.getLongitude()))
                    .setCacheDuration(cacheDuration)
                    .setParser(new ResponseConverter<WeatherEntity>() {
                        @Override
                        public WeatherEntity convertResponseBody(String responseBody) {
                            // A null body or a parsed code other than 0 gives null, which the
                            // callback below treats as having no value.
                            if (responseBody != null) {
                                if (Logger2.utilEnabled) {
                                    Logger2.d("weather, convertResponseBody=" + responseBody);
                                }
                                WeatherEntity response = new Gson().fromJson(responseBody,
                                        WeatherEntity.class);
                                if (response != null && response.getCode() == 0) {
                                    return response;
                                }
                            }
                            return null;
                        }

                        @Override
                        public WeatherEntity defaultResponseBody() {
                            return null;
                        }
                    })
                    .setCallback(new ResponseCallback<WeatherEntity>() {
                        @Override
                        public void onFinished(NetResponse<WeatherEntity> response) {
                            WeatherEntity value = response.getValue();
                            if (value == null) {
                                // With no value, only result 3 becomes a NetException, which is
                                // the error type WeatherTask retries on; every other empty result
                                // just completes.
                                if (response.getResult() == 3) {
                                    emitter.onError(new NetException(response.getMessage()));
                                } else {
                                    emitter.onComplete();
                                }
                            } else {
                                emitter.onNext(value);
                                // Completes only when the source is 2; for any other source the
                                // emitter stays open, so a later onFinished call for this request
                                // can emit a second value.
                                if (response.getSource() == 2) {
                                    emitter.onComplete();
                                }
                            }
                        }
                    }).build();
            AppComponent.getInstance().getNetClient().enqueue(request);
        }
    }
}
