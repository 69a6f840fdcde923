/*
 * Opens a news item's detail screen for a push URI that names both a social id and a feed id. If
 * either cannot be parsed, handle reports false.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;

public class NewsDetailPushAction extends PushAction {

    private final Handler handler = new Handler(Looper.getMainLooper());

    NewsDetailPushAction(@NonNull final Intent intent, @NonNull Uri uri) {
        super(intent, uri);
    }

    @Override
    public boolean handle(@NonNull final Context context) {
        final long socialId = getSocialId();
        final long feedId = getFeedId();
        boolean result;
        // Both ids are required. A missing or non-numeric value comes back from the getters as -1,
        // so for example socialId=7 with no feedId yields false.
        if (socialId == -1 || feedId == -1) {
            result = false;
        } else {
            // Navigation runs on the main thread 10 ms later, after handle has returned true.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CircleNavigator.startNewsDetail(context, socialId, feedId, false, 10);
                }
            }, 10);
            result = true;
        }
        return result;
    }
}
