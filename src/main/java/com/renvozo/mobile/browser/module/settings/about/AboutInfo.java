package com.renvozo.mobile.browser.module.settings.about;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Holds the about page data. The icon is weakly held once it has been read, so a cached instance does not keep the
 * drawable alive.
 */
class AboutInfo {
    private WeakReference<Drawable> iconRef;
    private Drawable pendingIcon;
    private String appName;
    private String appVersion;
    private boolean redDotDismissed = false;

    public Drawable getIcon() {
        Drawable icon = null != iconRef ? iconRef.get() : null;
        pendingIcon = null;
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.iconRef = new WeakReference<>(icon);
        this.pendingIcon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean needsRefresh() {
        // True when the icon was collected or the red dot was marked dismissed. AboutInfoLoader
        // then builds a new instance.
        return redDotDismissed || getIcon() == null;
    }

    public void setRedDotDismissed(boolean redDotDismissed) {
        this.redDotDismissed = redDotDismissed;
    }
}
