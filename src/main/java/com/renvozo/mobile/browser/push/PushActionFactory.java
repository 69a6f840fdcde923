/*
 * Maps a push intent that fromIntent has already checked to the PushAction subclass named by its
 * URI's last path segment. For a null URI or an unknown type it returns the shared no-op action.
 */
package com.renvozo.mobile.browser.push;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

public class PushActionFactory {

    public static PushAction getDefault() {
        return NoOpPushAction.getInstance();
    }

    static PushAction create(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return getDefault();
        }

        String type = uri.getLastPathSegment();
        // The data is cleared before any action is built, even when the type turns out to be
        // unknown. Calling fromIntent again with the same intent therefore returns the default
        // action. The action keeps its own reference to the URI.
        intent.setData(null);

        if (PushAction.FEEDS_TYPE.equals(type)) {
            return new FeedsPushAction(intent, uri);
        } else if (PushAction.WEB_PAGE_TYPE.equals(type)) {
            return new WebPagePushAction(intent, uri);
        } else if (PushAction.CIRCLE_DETAIL_TYPE.equals(type)) {
            return new CircleDetailPushAction(intent, uri);
        } else if (PushAction.NEWS_DETAIL_TYPE.equals(type)) {
            return new NewsDetailPushAction(intent, uri);
        } else if (PushAction.NEWS_LIST_TYPE.equals(type)) {
            return new NewsListPushAction(intent, uri);
        } else {
            return getDefault();
        }


    }

}
