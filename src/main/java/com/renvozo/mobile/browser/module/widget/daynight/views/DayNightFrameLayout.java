/*
 * Custom FrameLayout that recolors itself for the active day/night theme. Construction resolves
 * two theme resource ids and stores them under the keys "default" and "custom", then applies the
 * manager's current theme name. Attaching to a window and finishing a temporary detach apply that
 * name again. Applying a name looks it up in the map and passes a nonzero id to
 * DayNightAttrApplier.applyViewAttrs; a name with no entry, or with id 0, changes nothing.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.HashMap;

public class DayNightFrameLayout extends FrameLayout implements DayNightThemeable {

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;

    public DayNightFrameLayout(@NonNull Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Both slots start at 0, so a slot that resolveThemeIds leaves untouched is stored as 0
        // and later skipped by applyTheme. When resolveThemeIds returns false, nothing is stored
        // and no theme is applied here.
        int[] themeIds = {0, 0};
        if (DayNightAttrApplier.resolveThemeIds(context, attributeSet,
                defStyleAttr, themeIds)) {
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
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        applyTheme(DayNightManager.getInstance().getThemeName());
    }

    @Override
    public void applyTheme(@NonNull String currentTheme) {
        // A repeated name is skipped. The name is recorded even when it maps to no id, so a
        // setThemeColor call for the current name only takes effect after a different name has
        // been applied in between.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
            if (themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
            }
        }
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }
}
