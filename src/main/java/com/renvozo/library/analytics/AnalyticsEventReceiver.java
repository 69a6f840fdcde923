/*
 * Listens on the app-local broadcast bus for event-post intents and replays each valid one into
 * AnalyticsAgent.logEvent. register creates the single receiver through TaskExecutor, and the
 * constructor registers it with LocalBroadcastManager. onReceive requires a non-empty event id and
 * a 1-based event type within the EventType range. A params map is optional and is used only if
 * every key and value is a String.
 */
package com.renvozo.library.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.g.TaskExecutor;

import java.io.Serializable;
import java.util.Map;

public class AnalyticsEventReceiver extends BroadcastReceiver {

    /**
     * Assigned only inside the task that register posts.
     */
    private static AnalyticsEventReceiver instance;

    private AnalyticsEventReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvozo.library.analytics.ACTION_EVENT_POST");
        // Only intents sent through LocalBroadcastManager for this action reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        Log.v("AnalyticsBroadcast", "Initialization completed!");
    }

    public static void register(final Context context) {
        // The outer check skips posting once a receiver exists. The inner one re-checks when the
        // posted task actually runs.
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the receiver does not
            // hold on to an activity.
            final Context appContext = context.getApplicationContext();
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (instance == null) {
                        instance = new AnalyticsEventReceiver(appContext);
                    }
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String ACTION_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";

        if (ACTION_EVENT_POST.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String logEventId;
                EventType eventType;
                Map<String, String> params = null;
                logEventId = bundle.getString("KEY_LOG_EVENT_ID", null);
                if (!TextUtils.isEmpty(logEventId)) {
                    // A missing type reads as -1, which the range check below rejects.
                    int eventTypeInteger = bundle.getInt("KEY_LOG_EVENT_TYPE", -1);
                    // Types are 1-based, ACTION=1 through IMAGE=4. A type of 3 passes and maps to
                    // values()[2], AUTO, while 0 or 5 drop the event.
                    if (eventTypeInteger < EventType.ACTION.ordinal() + 1 || eventTypeInteger > EventType.IMAGE.ordinal() + 1) {
                        return;
                    }
                    Serializable eventParams = bundle.getSerializable("KEY_LOG_EVENT_PARAMS");

                    // A map with any non-String key or value is discarded whole. The event is
                    // still logged, with null params, rather than dropped.
                    if (eventParams != null && eventParams instanceof Map) {
                        try {
                            Map<?, ?> maps = (Map<?, ?>) eventParams;
                            for (Map.Entry<?, ?> entry : maps.entrySet()) {
                                final Object key = entry.getKey();
                                final Object value = entry.getValue();
                                if (!(String.class.isInstance(key) && String.class.isInstance(value))) {
                                    maps = null;
                                    break;
                                }
                            }
                            // Every entry was checked to be a pair of strings above
                            //noinspection unchecked
                            params = (Map<String, String>) maps;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    eventType = EventType.values()[eventTypeInteger - 1];
                    Log.v("AnalyticsBroadcast", "Receive log event:" + logEventId + " type:" + eventType + " params:" + params);
                    AnalyticsAgent.logEvent(logEventId, eventType, params);
                }
            }
        }
    }
}
