/*
 * Receives broadcasts but does nothing with them, since onReceive has an empty body.
 */
package com.renvozo.business.ads.core.data.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MtbNetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
