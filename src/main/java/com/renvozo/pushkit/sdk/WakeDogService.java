/*
 * Acts as a started-only counterpart to the wake activity: each start reads the "source" or "from"
 * extra, counts it as a wake by that app, and then stops the service. onCreate only sets up
 * logging. onStartCommand repeats the icon and context checks before counting anything.
 */
package com.renvozo.pushkit.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitUtil;

import java.util.LinkedList;
import java.util.List;

public class WakeDogService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushkitUtil.checkShowLog(getApplicationContext());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so this service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MeituPush.smallIcon == 0) {
            PushkitUtil.log().e("WakeDogService return, smallIcon=0");
            stopSelf();
            // Every path returns START_NOT_STICKY, so the system does not recreate the service
            // after killing it. A wake is counted only for an explicit start.
            return START_NOT_STICKY;
        }
        if (MeituPushControl.getContext() == null) {
            MeituPushControl.initContext(getApplicationContext());
        }
        if (MeituPushControl.getContext() == null) {
            PushkitUtil.log().e("WakeDogService return, initContext failed.");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent skips counting but still reaches stopSelf.
        if (intent != null) {
            // 统计被拉活的来源
            String src = intent.getStringExtra("source");
            if (TextUtils.isEmpty(src)) {
                src = intent.getStringExtra("from");
            }
            if (!TextUtils.isEmpty(src)) {
                // The wakener takes a list, so the single source is wrapped in a one-element list.
                List<String> appLists = new LinkedList<>();
                appLists.add(src);
                MeituPushControl.instance().getAppWakener().notifyBeenWakeCount(appLists);
            }
            PushkitUtil.log().d("WakeDogService onStartCommand then stop. startId=" + startId + " src=" + src);
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
