/*
 * Holds a process-wide Context and Application in static fields so code without a Context can
 * reach one. setContext and setApplication must run before use. Until then getContext throws
 * IllegalStateException, while getApplication simply returns null.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class AppContextProvider {
    /**
     * 上下文环境
     */
    private static Context context;
    private static Application application;

    /**
     * 设置上下文环境
     */
    public static void setContext(Context context) {
        AppContextProvider.context = context;
    }

    /**
     * 获取上下文环境
     *
     * @return 上下文
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("must call AppContextUtil.setContext()");
        }
        return context;
    }

    /**
     * 获取系统服务,name为空时抛出NullPointerException
     *
     * @param name
     * @param <T>
     * @return
     */
    public static <T> T getSystemService(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("name is null");
        }
        // Reads the static context field directly rather than through getContext; an empty or null
        // name throws NullPointerException first.
        return (T) context.getSystemService(name);
    }

    public static void setApplication(Application application) {
        AppContextProvider.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isBrowserApp() {
        // True only when the stored context's package name is exactly com.android.browser.
        return "com.android.browser".equals(context.getPackageName());
    }
}
