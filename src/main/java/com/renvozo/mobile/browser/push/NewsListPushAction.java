/*
 * Handles the news_list push type by setting a static flag in MeituPhoneUi rather than navigating.
 * It always reports true.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.MeituPhoneUi;

class NewsListPushAction extends PushAction {

    NewsListPushAction(@NonNull Intent intent, @NonNull Uri uri) {
        super(intent, uri);
    }

    @Override
    public boolean handle(@NonNull Context context) {
        MeituPhoneUi.openNewsListFromPush = true;
        return true;
    }
}
