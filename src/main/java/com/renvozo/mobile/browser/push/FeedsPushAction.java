/*
 * Opens a feeds article detail screen for a push URI. The article item is built from the URI's
 * item type and its base64-decoded url, and the mt_push_feeds_cn parameter goes into the
 * FeedsEnterDetail.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;

class FeedsPushAction extends PushAction {

    private final Handler handler = new Handler(Looper.getMainLooper());

    FeedsPushAction(Intent intent, Uri uri) {
        super(intent, uri);
    }

    @Override
    public boolean handle(@NonNull final Context context) {
        UCArticles.CommonItem commonItem = new UCArticles.CommonItem();
        // getItemType falls back to 1 when the parameter is missing or not numeric. getUrl can be
        // null, and handle still goes ahead.
        commonItem.setItem_type(getItemType());
        commonItem.setUrl(getUrl());
        final FeedsEnterDetail feedsEnterDetail = new FeedsEnterDetail(getFeedsCn(), commonItem);
        // The activity starts 10 ms later on the main looper. handle returns true at once,
        // whatever the parameters were.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(feedsEnterDetail.startIntent(context));
            }
        }, 10);
        return true;
    }
}
