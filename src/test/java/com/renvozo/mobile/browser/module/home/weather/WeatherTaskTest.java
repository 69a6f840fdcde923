/*
 * Runs WeatherTask end to end. It reads the device location, asks the weather server with that
 * latitude and longitude, parses the answer into a WeatherEntity and hands it to subscribers. The
 * test first sets the consent preference, the location permissions and a GPS fix. It then
 * subscribes, triggers refreshIfDue, and waits until one entity arrives before checking its fields
 * and the recorded request.
 */
package com.renvozo.mobile.browser.module.home.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renvozo.mobile.browser.PreferenceKeys;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.home.weather.entity.WeatherEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {

    @Test
    public void weatherForTheDevicesLocationComesFromTheWeatherServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The answer has no aqi field, which the unknown air-quality check below relies on.
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/whapi/json/lbsweather",
                "{\"code\":0,\"rc\":{\"c\":0},\"data\":{\"city\":{\"name\":\"Xiamen\"},"
                        + "\"condition\":{\"condition\":\"Sunny\",\"icon\":\"1\",\"temp\":\"26\"}}}");
        // The user agreed to the browser's permission notice, and the device has a location.
        PreferenceStore.getInstance().putInt(PreferenceKeys.BrowserPrefKeys.PREFS_NAME, PreferenceKeys.BrowserPrefKeys.ALLOW_KEY, 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.48);
        here.setLongitude(118.08);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        final List<WeatherEntity> weather = new ArrayList<>();
        WeatherTask task = WeatherTask.create();
        task.subscribe(new Consumer<WeatherEntity>() {
            @Override
            public void accept(WeatherEntity entity) {
                weather.add(entity);
            }
        }, 60);
        // The subscriber is registered before refreshIfDue, so it is already in place for whatever
        // the refresh emits.
        task.refreshIfDue();
        ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fix is simulated again on every poll, so a location listener that
                // WeatherTask registers after the first simulateLocation still receives one.
                shadowOf(manager).simulateLocation(here);
                return weather.isEmpty() ? null : Boolean.TRUE;
            }
        });
        // Exactly one entity means the refresh led to a single delivery, with no duplicate.
        assertEquals(1, weather.size());
        assertEquals("26", weather.get(0).getData().getCondition().getTemp());
        assertEquals("Xiamen", weather.get(0).getData().getCity().getName());
        // A missing air quality is filled in as unknown.
        assertEquals(app.getString(com.renvozo.browser.R.string.module_home_unknown), weather.get(0).getData().getAqi().getValue());
        String request = server.request("/whapi/json/lbsweather");
        // The request text is the failure message, so a miss shows what was actually sent. The
        // values 24.48 and 118.08 must appear exactly as given.
        assertTrue(request, request.contains("lat=24.48") && request.contains("lon=118.08"));
    }
}
