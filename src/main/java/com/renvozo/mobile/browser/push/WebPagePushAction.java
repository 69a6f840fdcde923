/*
 * Opens a web page push by putting the decoded url from the URI into the intent's data. This
 * happens only when the url starts with http, which also matches https.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

class WebPagePushAction extends PushAction {

    WebPagePushAction(Intent intent, Uri uri) {
        super(intent, uri);
    }

    @Override
    public boolean handle(@NonNull Context context) {
        String url = getUrl();
        if (url != null && url.startsWith("http")) {
            setIntentData(Uri.parse(url));
        }
        // Reports false even when the data was set.
        return false;
    }

}
