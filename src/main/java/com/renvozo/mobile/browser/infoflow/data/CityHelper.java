/*
 * Maps a city name to a city entry from the locally stored feed city list, falling back to
 * DEFAULT_CITY. load fills the static FEEDS_CITIES once by subscribing to the local source and
 * returns the single HELPER instance. map then searches that list and remembers the last match in
 * lastCity. getFeedsCity emits the stored city for a flow id, then DEFAULT_CITY, and stops at the
 * first non-null one.
 */
package com.renvozo.mobile.browser.infoflow.data;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.ArrayList;

public class CityHelper {


    /**
     * Returned when no list is loaded, when the name is empty, or when no match has ever been
     * found; its fields are filled in the static block below.
     */
    public static final UCCities.City DEFAULT_CITY = new UCCities.City();

    static {
        DEFAULT_CITY.setLetter("B");
        DEFAULT_CITY.setCode("010");
        DEFAULT_CITY.setName("北京");
    }

    private static UCCities FEEDS_CITIES = null;
    private final static CityHelper HELPER = new CityHelper();
    private UCCities.City lastCity;

    private CityHelper() {

    }

    public static CityHelper load(Context context){
        if(FEEDS_CITIES != null) {
            return HELPER;
        }

        // Double-checked: the outer null check skips the lock once the list is loaded.
        // FEEDS_CITIES is set only from the subscribe callback, so if the local source delivers
        // later, this call returns HELPER with the list still null and map falls back to
        // DEFAULT_CITY.
        synchronized (CityHelper.class){
            if(FEEDS_CITIES == null) {
                FeedsRepository.ins().local()
                        .getFeedsCities(context)
                        .subscribe(new Consumer<UCCities>() {
                            @Override
                            public void accept(UCCities ucCities) throws Exception {
                                FEEDS_CITIES = ucCities;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogHelper.e(throwable);
                            }
                        });
            }
        }

        return HELPER;
    }

    public UCCities.City map(String cityName) {
        if(FEEDS_CITIES == null || TextUtils.isEmpty(cityName)) {
            LogHelper.i("FEEDS_CITIES == null or cityName is empty");
            return DEFAULT_CITY;
        }

        if(lastCity != null && lastCity.getName().equals(cityName)){
            return lastCity;
        }

        for(UCCities.City city : FEEDS_CITIES.getCities()) {
            if(city.getName().equals(cityName)) {
                return lastCity = city;
            }
        }

        LogHelper.i("not find city:", cityName);
        // An unmatched name keeps the previous match. For example, map("X") after a match on "Y"
        // returns Y's city.
        return lastCity == null ? DEFAULT_CITY : lastCity;
    }

    public static Observable<UCCities.City> getFeedsCity(String flowId) {
        Observable<UCCities.City> local = FeedsRepository.ins().local()
                .getFeedsCity(flowId);

        // 取本地首位或默认城市

        return Observable.concatDelayError(new ArrayList<Observable<UCCities.City>>() {{
            add(local);
            add(Observable.just(DEFAULT_CITY));
        }}).takeUntil(new Predicate<UCCities.City>() {
            @Override
            public boolean test(UCCities.City city) throws Exception {
                return city != null;
            }
        });
    }
}
