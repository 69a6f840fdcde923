/*
 * Holds the day/night flag and applies day or night styling. An instance, created on the first
 * getInstance call, stores whether night mode is on and maps it to a theme name. Static helpers
 * push a theme name down a view tree, apply a day or night style to an Activity theme and set the
 * status bar tint.
 */
package com.renvozo.mobile.browser.module.widget.daynight;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightThemeable;

/**
 * 日夜间模式管理类
 */
public class DayNightManager {
    private DayNightManager() {

    }

    /**
     * The holder class is initialised only when INSTANCE is first read, so the single instance is
     * created lazily, and class loading makes this thread-safe.
     */
    private static class SingletonHolder {
        private static final DayNightManager INSTANCE = new DayNightManager();
    }

    public static DayNightManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Plain field with no synchronisation; false (day) until setNightMode is called.
     */
    private boolean nightMode;

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public String getThemeName() {
        return nightMode ? "custom" : "default";
    }

    /**
     * 应用主题到view
     */
    public static void applyThemeToView(View view, String themeName) {
        // Depth-first walk: a themeable view gets the theme before its children, and a ViewGroup
        // that is not themeable still passes the name down.
        if (view != null) {
            if (view instanceof DayNightThemeable) {
                ((DayNightThemeable) view).applyTheme(themeName);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    applyThemeToView(child, themeName);
                }
            }
        }
    }

    /**
     * 切换Activity theme
     */
    public static void applyActivityTheme(Activity activity, boolean isNight) {
        if (isNight) {
            // force set to true lets the chosen style override values the theme already holds.
            activity.getTheme().applyStyle(R.style.BrowserThemeNight, true);
        } else {
            activity.getTheme().applyStyle(R.style.BrowserThemeDay, true);
        }
    }

    /**
     * 设置Activity头顶状态栏
     */
    public static void setStatusBarMode(Activity activity, boolean isNight) {
        // The inverse of isNight is passed on, so day mode passes true and night mode false.
        StatusBarUtils.tintStatusBar(activity, !isNight);
    }
}
