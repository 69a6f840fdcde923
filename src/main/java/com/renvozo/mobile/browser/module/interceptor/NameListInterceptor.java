/*
 * Router step that checks the page URL given at construction against the popup config's black and
 * white lists before a link is opened. It hands on with proceed when there is no usable config or
 * when the intent has no data or no scheme. A blacklist hit returns the negation of
 * UrlChecker.check on the link, a whitelist hit goes to fallback, and anything else proceeds.
 */
package com.renvozo.mobile.browser.module.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.browser.UrlChecker;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.module.a.Router;
import com.renvozo.mobile.browser.module.config.ConfigManager;
import com.renvozo.mobile.browser.module.config.ConfigType;
import com.renvozo.mobile.browser.module.config.entity.NameListPopupEntity;

import java.util.List;

public class NameListInterceptor extends Router.SyncHandler {
    
    @NonNull
    private final String url;
    
    public NameListInterceptor(@NonNull String url) {
        this.url = url;
    }
    
    @Override
    public boolean handle(@NonNull Context context, String url, @NonNull Intent intent) {
        Uri data = intent.getData();
        NameListPopupEntity entity = ConfigManager.getInstance().getValue(ConfigType.POPUP_TYPE);
        if (entity == null || !entity.isOk() || data == null || TextUtils.isEmpty(data.getScheme())) {
            return proceed(context, url, intent);
        }
        NameListPopupEntity.Response response = entity.getResponse();
        Logger2.i("check list:" + response.toString());
        Logger2.i("current url:" + this.url);
        Logger2.i("deeplink list url:" + url);
        // The black list is checked first, so a URL in both lists is treated as black.
        if (matchesAny(response.getPopup_black())) {
            return !UrlChecker.check(url);
        } else if (matchesAny(response.getPopup_white())) {
            return fallback(context, url, intent);
        }
        return proceed(context, url, intent);
    }
    
    private boolean matchesAny(List<String> list) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String item : list) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (url.startsWith(item)) {
                return true;
            }
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host) && host.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
