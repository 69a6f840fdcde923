/*
 * Checks that LocationService answers one locate call with a fix from the system LocationManager,
 * and a second call from its cache. Both location permissions are granted and the network provider
 * is enabled through Robolectric shadows. A fix is simulated after the first call, and one
 * callback collects both answers in order.
 */
package com.renvozo.mobile.browser.lib.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void aFixIsDeliveredThenServedFromTheCache() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled, and it matches the provider of the simulated fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<LocationResponse> answers = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocation(LocationResponse locationResponse) {
                answers.add(locationResponse);
            }
        };

        LocationService.getInstance().locate(callback, new LocationRequest());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The fix is stamped with the current time, so it counts as fresh within the cache window
        // noted below.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on the shadow manager; the
        // idle then runs any callbacks posted to the main thread.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // A second call within 30 minutes is answered from the cache, without a new fix.
        LocationService.getInstance().locate(callback, new LocationRequest());
        shadowOf(Looper.getMainLooper()).idle();

        // The first answer comes from the live fix and is only checked to be non-null. The second
        // comes from the cache and must carry the simulated coordinates 31.25 and 121.5, within
        // 1e-9.
        assertEquals(2, answers.size());
        assertNotNull(answers.get(0));
        assertEquals(31.25, answers.get(1).getLatitude(), 1e-9);
        assertEquals(121.5, answers.get(1).getLongitude(), 1e-9);
    }
}
