/*
 * The constructors resolve a day and a night style from the view's attributes and store them under
 * "default" and "custom". The style named by the manager's current theme is applied at
 * construction and again on each attach to a window, by running the shared view and text view
 * attribute appliers with that style id.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.HashMap;

/**
 * Edit text with day/night styling (background, text and hint colours, cursor from the theme styles).
 */
public class DayNightEditText extends AppCompatEditText implements DayNightThemeable {

    /**
     * Maps a theme name to a style resource id, where 0 means no style.
     */
    private final HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;

    public DayNightEditText(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // resolveThemeIds fills index 0 with the day style and index 1 with the night style. When
        // it returns false, nothing is stored and nothing is applied here.
        int[] themeIds = {0, 0};
        if (DayNightAttrApplier.resolveThemeIds(context, attributeSet, defStyleAttr, themeIds)) {
            setThemeColor("default", themeIds[0]);
            setThemeColor("custom", themeIds[1]);
            applyTheme(DayNightManager.getInstance().getThemeName());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTheme(DayNightManager.getInstance().getThemeName());
    }

    @Override
    public void applyTheme(@NonNull String currentTheme) {
        // Applies only when the theme name differs from the last one seen. The name is recorded
        // even when no style is stored for it.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            Integer themeId = themeValues.get(currentTheme);
            if (themeId != null && themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
                DayNightAttrApplier.applyTextViewAttrs(this, themeId);
            }
        }
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }
}
