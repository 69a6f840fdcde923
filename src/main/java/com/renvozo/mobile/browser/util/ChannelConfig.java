/*
 * Answers two build questions at runtime: whether the running app's package name equals
 * MAIN_PACKAGE, read from the shared application context, and which channel name the analytics
 * agent reports.
 */
package com.renvozo.mobile.browser.util;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

/**
 * The build's distribution channel: the main app (package com.android.browser) uses the first set
 * of share app ids; the channel name comes from the analytics configuration.
 */
public class ChannelConfig {

    static final String MAIN_PACKAGE = "com.android.browser";

    public static boolean isMainPackage() {
        return MAIN_PACKAGE.equals(AppContextProvider.getContext().getPackageName());
    }

    public static String getChannel() {
        return AnalyticsAgent.getChannel();
    }
}
