/*
 * Bridges A/B test codes from local broadcasts into AnalyticsAgent. The single instance registers
 * for the code and error actions, then broadcasts a request for the current code. A received code
 * string is passed to AnalyticsAgent.setAbCodes, and an error code is only logged. init builds the
 * instance once, and its flag also sends the separate refresh-request action.
 */
package com.renvozo.library.analytics.h;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvozo.library.analytics.AnalyticsAgent;

public class AbSdkHelper extends BroadcastReceiver {
    private static AbSdkHelper instance;

    private AbSdkHelper(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvozo.library.abtesting.ACTION_ABTESTING_CODE");
        intentFilter.addAction("com.renvozo.library.abtesting.ACTION_ABTESTING_ERROR");
        // Registration comes before the request broadcast below so that the reply is delivered to
        // this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        Log.v("AbSdkReceiver", "Initialization completed!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE"));
        Log.v("AbSdkReceiver", "Get ab code on initialization!");
    }

    public static void requestAbCode(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE"));
        Log.v("AbSdkReceiver", "Request refresh ab code by network!");
    }

    public static void init(Context context, boolean z) {
        if (instance == null) {
            // Later init calls do nothing, even with a different flag or context.
            instance = new AbSdkHelper(context);
            if (z) {
                requestAbCode(context);
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renvozo.library.abtesting.ACTION_ABTESTING_CODE".equals(action)) {
            String stringExtra = intent.getStringExtra("data");
            Log.v("AbSdkReceiver", "Receive ab code:" + stringExtra);
            AnalyticsAgent.setAbCodes(stringExtra);
        } else if ("com.renvozo.library.abtesting.ACTION_ABTESTING_ERROR".equals(action)) {
            // A missing extra is logged as 0.
            Log.v("AbSdkReceiver", "Receive errorCode:" + intent.getIntExtra("data", 0));
        }
    }
}
