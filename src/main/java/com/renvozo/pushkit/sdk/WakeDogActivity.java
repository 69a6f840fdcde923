/*
 * Serves as a short-lived entry point that another app or component launches, then finishes at
 * once. It either hands a "light push" payload to the light pusher or records which app woke it.
 * Before doing anything it needs a nonzero small icon on MeituPush and a context on
 * MeituPushControl. If the context is missing it first builds one from the application context. A
 * failed check finishes the activity without doing any work.
 */
package com.renvozo.pushkit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class WakeDogActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MeituPush.smallIcon == 0) {
            PushkitUtil.log().e("WakeDogActivity return, smallIcon=0");
            finish();
            return;
        }
        if (MeituPushControl.getContext() == null) {
            MeituPushControl.initContext(getApplicationContext());
        }
        // The check is repeated because initContext can leave the context null. Going on without a
        // context would reach MeituPushControl.instance() unprepared.
        if (MeituPushControl.getContext() == null) {
            PushkitUtil.log().e("WakeDogActivity return, initContext failed.");
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String action = intent.getAction();
        // The action is compared without regard to case. Any other action, including null, falls
        // through to the wake-source branch.
        if ("action.send.light.push".equalsIgnoreCase(action)) {
            String payload = intent.getStringExtra("payload");
            int channel = intent.getIntExtra("channelId", 0);
            PushkitUtil.log().d("WakeDogActivity finish. channelId=" + channel + " payload=" + payload);
            // A missing channelId defaults to 0 and is still passed to PushChannel.isValid. The
            // push is shown only when the payload is nonempty and the channel passes that check.
            if (!TextUtils.isEmpty(payload) && PushChannel.isValid(channel)) {
                MeituPushControl.instance().getLightPusher().notifyShowLightPush(payload, channel);
            }
        } else {
            // 统计被拉活的来源
            String src = intent.getStringExtra("source");
            // "source" takes priority, and "from" is read only when "source" is null or empty.
            if (TextUtils.isEmpty(src)) {
                src = intent.getStringExtra("from");
            }
            if (!TextUtils.isEmpty(src)) {
                List<String> appLists = new LinkedList<>();
                appLists.add(src);
                MeituPushControl.instance().getAppWakener().notifyBeenWakeCount(appLists);
            }
            PushkitUtil.log().d("WakeDogActivity finish. src=" + src);
        }
        finish();
    }
}
