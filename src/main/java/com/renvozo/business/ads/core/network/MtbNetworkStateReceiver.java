/*
 * Broadcast receiver whose onReceive ignores every delivered intent, so registering it triggers no
 * work.
 */
package com.renvozo.business.ads.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MtbNetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
