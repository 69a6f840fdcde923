package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.support.annotation.NonNull;

/**
 * A view that restyles itself for a theme: "default" (day) or "custom" (night), each mapped to a
 * style resource.
 */
public interface DayNightThemeable {
    /**
     * themeName is either "default" (day) or "custom" (night).
     */
    void applyTheme(@NonNull String themeName);

    void setThemeColor(@NonNull String key, int themeId);
}
