/*
 * One void hook that launches a URL with a Context.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

public interface UrlLauncher {
    void launchUrl(Context context, String url);
}
