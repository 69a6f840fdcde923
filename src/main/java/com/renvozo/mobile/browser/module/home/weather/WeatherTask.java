/*
 * Runs the periodic weather refresh. When permission is allowed, it locates the device, fetches
 * weather for that location, drops invalid responses, fills missing fields with a localized
 * unknown text and hands each result to emit(). The repository comes from createTarget and is used
 * through the inherited target field, cast back to WeatherRepository. A NetException registers a
 * retry callback that calls refreshIfDue; other errors are dropped.
 */
package com.renvozo.mobile.browser.module.home.weather;

import android.app.job.JobParameters;
import android.app.job.JobService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.PermissionHelper;
import com.renvozo.mobile.browser.lib.base.refresh.RefreshInterval;
import com.renvozo.mobile.browser.lib.base.refresh.RefreshPresenter;
import com.renvozo.mobile.browser.lib.common.location.LocationResponse;
import com.renvozo.mobile.browser.lib.common.scheduler.NetRetryScheduler;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetException;
import com.renvozo.mobile.browser.module.home.weather.entity.WeatherEntity;

public class WeatherTask extends RefreshPresenter {
    @Override
    protected RefreshInterval createTarget() {
        return createApi();
    }

    /**
     * The private constructor makes this the only way to get an instance, and it always passes
     * false to the base constructor.
     */
    public static WeatherTask create() {
        return new WeatherTask(false);
    }

    private WeatherTask(boolean build) {
        super(build);
    }

    protected WeatherRepository createApi() {
        return new WeatherRepository();
    }

    @Override
    protected boolean shouldRefresh() {
        return PermissionHelper.isPermissionAllowed();
    }

    @Override
    protected Disposable createTimer() {
        // The location lookup and request setup are subscribed on the io scheduler. No observeOn
        // is applied, so emit() runs on whichever thread delivers each value.
        return ((WeatherRepository) target).fetchLocation()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<LocationResponse, Publisher<WeatherEntity>>() {
                    @Override
                    public Publisher<WeatherEntity> apply(LocationResponse location) throws Exception {
                        return ((WeatherRepository) target).fetchWeather(location);
                    }
                })
                .filter(new Predicate<WeatherEntity>() {
                    @Override
                    public boolean test(WeatherEntity weatherEntity) throws Exception {
                        return WeatherUtils.isValidResponse(weatherEntity);
                    }
                })
                .map(new Function<WeatherEntity, WeatherEntity>() {
                    @Override
                    public WeatherEntity apply(WeatherEntity weatherEntity) throws Exception {
                        WeatherEntity.Data data = weatherEntity.getData();
                        // The same unknown text fills a missing AQI value, condition text and city
                        // name; icon and temperature get "-1" inside fillCondition instead.
                        String defvalue = AppContextProvider.getContext().getString(R.string.module_home_unknown);
                        WeatherUtils.fillAqi(data, defvalue);
                        WeatherUtils.fillCondition(data, defvalue);
                        WeatherUtils.fillCityName(data, defvalue);
                        return weatherEntity;
                    }
                })
                .subscribe(new Consumer<WeatherEntity>() {
                    @Override
                    public void accept(WeatherEntity weatherEntity) throws Exception {
                        WeatherTask.this.emit(weatherEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a NetException schedules a retry, and the retry calls refreshIfDue
                        // rather than forcing a fetch.
                        if (throwable instanceof NetException) {
                            NetRetryScheduler.RetryRegistry.register(new NetRetryScheduler.RetryCallback() {

                                @Override
                                public void onRetry(JobService service, JobParameters params) {
                                    WeatherTask.this.refreshIfDue();
                                }
                            });
                        }
                    }
                });
    }
}
