/*
 * Opens a circle's detail screen for a push whose URI carries a socialId, with an optional
 * socialName. When the id cannot be read, handle reports false and does not navigate.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;

public class CircleDetailPushAction extends PushAction {

    private final Handler handler = new Handler(Looper.getMainLooper());

    CircleDetailPushAction(@NonNull final Intent intent, @NonNull Uri uri) {
        super(intent, uri);
    }

    @Override
    public boolean handle(@NonNull final Context context) {
        final long socialId = getSocialId();
        boolean result;
        // getSocialId returns -1 when the parameter is missing or not numeric, so that value means
        // no action.
        if (socialId == -1) {
            result = false;
        } else {
            // Navigation is posted to the main looper with a 10 ms delay. It therefore runs after
            // handle has already returned true.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CircleNavigator.startCircleDetail(context, socialId, getSocialName(), 10);
                }
            }, 10);
            result = true;
        }
        return result;
    }
}
