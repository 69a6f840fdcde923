/*
 * Keeps a day and a night resource for both text colour and background. Whenever onThemeChanged
 * runs, it applies the pair for the current mode, including right after either pair is set.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * Text view whose text colour and background are given in code as a day and a night resource.
 */
public class DayNightDynamicTextView extends DayNightTextView {

    private int dayColorRes;
    private int nightColorRes;
    private int dayBgRes;
    private int nightBgRes;

    public DayNightDynamicTextView(Context context) {
        super(context);
    }

    public DayNightDynamicTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DayNightDynamicTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both setters refresh at once with the manager's current mode, so new resources show without
     * waiting for a theme change.
     */
    public void setResId(int dayColorRes, int nightColorRes) {
        this.dayColorRes = dayColorRes;
        this.nightColorRes = nightColorRes;
        onThemeChanged(DayNightManager.getInstance().isNightMode());
    }

    public void setBgResId(int dayBgRes, int nightBgRes) {
        this.dayBgRes = dayBgRes;
        this.nightBgRes = nightBgRes;
        onThemeChanged(DayNightManager.getInstance().isNightMode());
    }

    @Override
    protected void onThemeChanged(boolean night) {
        int color = night ? nightColorRes : dayColorRes;
        // A resource id of 0, the default before a setter runs, leaves that property as it is.
        // Colour and background are checked separately, so setting only one pair touches only that
        // property.
        if (color != 0) {
            setTextColor(ContextCompat.getColor(getContext(), color));
        }
        int bg = night ? nightBgRes : dayBgRes;
        if (bg != 0) {
            setBackgroundResource(bg);
        }
    }
}
