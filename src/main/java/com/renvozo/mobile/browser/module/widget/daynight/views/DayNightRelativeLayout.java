/*
 * RelativeLayout variant of the day/night views. Construction stores the "default" and "custom"
 * theme ids from resolveThemeIds and applies the manager's current theme name. Attaching and
 * ending a temporary detach apply it again. A name that maps to a nonzero id is passed on to
 * DayNightAttrApplier.applyViewAttrs.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.HashMap;

public class DayNightRelativeLayout extends RelativeLayout implements DayNightThemeable {

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;

    public DayNightRelativeLayout(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Both slots start at 0, so a slot left untouched by resolveThemeIds is stored as 0 and
        // skipped later. When resolveThemeIds returns false, nothing is stored or applied.
        int[] themeIds = {0, 0};
        if (DayNightAttrApplier.resolveThemeIds(context, attributeSet,
                defStyleAttr, themeIds)) {
            setThemeColor("default", themeIds[0]);
            setThemeColor("custom", themeIds[1]);
            applyTheme(DayNightManager.getInstance().getThemeName());
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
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
        // A repeated name is skipped, and a name with no id is still recorded. A later
        // setThemeColor for that name therefore takes effect only after another name is applied in
        // between.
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
