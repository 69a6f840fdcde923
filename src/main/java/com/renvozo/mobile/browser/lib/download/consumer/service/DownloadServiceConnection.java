/*
 * Listener for a bound service whose connect and disconnect methods both do nothing, so binding
 * through it keeps no reference to the returned binder.
 */
package com.renvozo.mobile.browser.lib.download.consumer.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        
    }
}
