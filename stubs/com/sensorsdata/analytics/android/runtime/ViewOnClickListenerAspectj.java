// Stand-in for the Sensors Analytics auto-track aspect (com.sensorsdata.analytics.android.runtime,
// not served): a woven onClick reports an $AppClick event when APP_CLICK auto-tracking is on.
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.aspectj.lang.JoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (!api.isAutoTrackEnabled(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
            return;
        }
        Object[] args = joinPoint.getArgs();
        if (args == null || args.length == 0 || !(args[0] instanceof View)) {
            return;
        }
        View view = (View) args[0];
        try {
            JSONObject properties = new JSONObject();
            // Here the listener's class is the screen name; the Sensors SDK uses the activity
            // holding the view.
            properties.put("$screen_name", joinPoint.getThis() == null ? "" : joinPoint.getThis().getClass().getName());
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
            }
            api.track("$AppClick", properties);
        } catch (JSONException | RuntimeException e) {
            // an unnamed id or a bad property leaves the click unreported
        }
    }
}
