/*
 * Switches between two drawable resources using the manager's night-mode flag. It refreshes as
 * soon as the pair is set and again whenever applyTheme is called.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * Image view whose image is given in code as a day and a night drawable.
 */
public class DayNightDynamicImageView extends AppCompatImageView implements DayNightThemeable {

    private int dayRes;
    private int nightRes;

    public DayNightDynamicImageView(Context context) {
        super(context);
    }

    public DayNightDynamicImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DayNightDynamicImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResId(int dayRes, int nightRes) {
        this.dayRes = dayRes;
        this.nightRes = nightRes;
        applyTheme(DayNightManager.getInstance().getThemeName());
    }

    @Override
    public void applyTheme(@NonNull String themeName) {
        // The theme name is ignored, and only isNightMode picks the resource. A 0 (unset, the
        // field default) leaves the current image, for example one from XML, in place.
        int res = DayNightManager.getInstance().isNightMode() ? nightRes : dayRes;
        if (res != 0) {
            setImageResource(res);
        }
    }

    /**
     * Empty because the image comes only from setResId, not from theme styles.
     */
    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
    }
}
