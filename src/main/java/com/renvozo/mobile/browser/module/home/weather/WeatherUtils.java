/*
 * Validates a weather response and fills missing fields in place, so display code can read them
 * without null checks; isValidResponse must pass first, because fillCityName assumes a non-null
 * city.
 */
package com.renvozo.mobile.browser.module.home.weather;

import android.text.TextUtils;

import com.renvozo.mobile.browser.module.home.weather.entity.WeatherEntity;

public class WeatherUtils {
    /**
     * Requires a top-level code of 0, a non-null rc whose c is 0, and non-null data with a
     * non-null city; any other response is rejected.
     */
    static boolean isValidResponse(WeatherEntity response) {
        return response != null
                && response.getCode() == 0
                && response.getRc() != null
                && response.getRc().getC() == 0
                && response.getData() != null
                && response.getData().getCity() != null;
    }

    static void fillCityName(WeatherEntity.Data data, String defVal) {
        WeatherEntity.Data.City city = data.getCity();
        if (TextUtils.isEmpty(city.getName())) {
            city.setName(defVal);
        }
    }

    static void fillCondition(WeatherEntity.Data data, String defVal) {
        // Icon and temperature share the placeholder "-1", while the condition text gets the
        // caller's default. An existing condition has each empty field filled on its own, so an
        // icon that is present is kept.
        String defaultWeatherIcon = String.valueOf(-1);
        WeatherEntity.Data.Condition condition = data.getCondition();
        if (condition == null) {
            condition = new WeatherEntity.Data.Condition();
            condition.setCondition(defVal);
            condition.setIcon(defaultWeatherIcon);
            condition.setTemp(defaultWeatherIcon);
            data.setCondition(condition);
        } else {
            if (TextUtils.isEmpty(condition.getCondition())) {
                condition.setCondition(defVal);
            }
            if (TextUtils.isEmpty(condition.getIcon())) {
                condition.setIcon(defaultWeatherIcon);
            }
            if (TextUtils.isEmpty(condition.getTemp())) {
                condition.setTemp(defaultWeatherIcon);
            }
        }
    }

    static void fillAqi(WeatherEntity.Data data, String defVal) {
        WeatherEntity.Data.Aqi aqi = data.getAqi();
        // A missing Aqi object is created with only its value set to the default.
        if (aqi == null) {
            aqi = new WeatherEntity.Data.Aqi();
            aqi.setValue(defVal);
            data.setAqi(aqi);
        } else {
            if (TextUtils.isEmpty(aqi.getValue())) {
                aqi.setValue(defVal);
            }
        }
    }
}
