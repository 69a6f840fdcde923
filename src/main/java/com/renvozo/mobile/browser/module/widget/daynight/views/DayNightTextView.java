/*
 * Restyles a text view by theme name and manages selection colours and a named background. A map
 * links theme keys to style resource ids. applyTheme re-applies the view, text and own attributes
 * from the matching style only when the theme name differs from the last one, then calls
 * onThemeChanged. The selection text colours take effect once either colour setter has run. A
 * background set is parsed from xml, and the item named by currentBackground is drawn, or the
 * first item when no name matches.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text view with day/night styling, a selected / unselected text colour and a named background
 * set (DayNightDrawableItem) of which one is current.
 */
public class DayNightTextView extends AppCompatTextView implements DayNightThemeable {

    /**
     * The keys filled in by this class are "default" and "custom". The values are style ids, where
     * 0 means no style.
     */
    private final HashMap<String, Integer> themeValues = new HashMap<>(5);
    /**
     * This stays null until the first applyTheme, so that first call always applies.
     */
    private String currentTheme;
    private int selectedTextColor;
    private int unSelectedTextColor;
    /**
     * Until a colour setter runs, setMzSelected leaves the text colour alone. After only
     * setSelectedTextColor, an unselected view gets colour 0, because unSelectedTextColor was
     * never set.
     */
    private boolean hasSelectionColors;
    private boolean mzSelected;
    /**
     * This starts at 0, so the first setBackgroundSets with a non-zero id always parses.
     */
    private int backgroundSetsId;
    private ArrayList<DayNightDrawableItem> backgroundSets;
    private String currentBackground;

    public DayNightTextView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The layout's own attributes are applied with style id 0, that is, with no theme style.
        DayNightAttrApplier.applyDayNightTextViewAttrs(this, attributeSet, 0);
        // resolveThemeIds fills slot 0 with the default theme id and slot 1 with the custom one.
        int[] themeIds = {0, 0};
        // Only when resolution succeeds are the ids stored and the current theme applied during
        // construction.
        if (DayNightAttrApplier.resolveThemeIds(context, attributeSet, defStyleAttr, themeIds)) {
            setThemeColor("default", themeIds[0]);
            setThemeColor("custom", themeIds[1]);
            applyTheme(DayNightManager.getInstance().getThemeName());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A theme changed while the view was detached takes effect here. If the name is unchanged,
        // this does nothing.
        applyTheme(DayNightManager.getInstance().getThemeName());
    }

    @Override
    public void applyTheme(@NonNull String currentTheme) {
        // Repeating a name returns at once, without re-reading themeValues. So a setThemeColor for
        // the current theme shows only after the theme name changes and changes back.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            Integer themeId = themeValues.get(currentTheme);
            // An unknown key or an id of 0 skips the restyle, but currentTheme is still updated
            // and onThemeChanged is still called.
            if (themeId != null && themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
                DayNightAttrApplier.applyTextViewAttrs(this, themeId);
                DayNightAttrApplier.applyDayNightTextViewAttrs(this, null, themeId);
            }
            // The night flag comes from DayNightManager, not from the theme name.
            onThemeChanged(DayNightManager.getInstance().isNightMode());
        }
    }

    /** Called after the theme changed; subclasses restyle themselves here. */
    protected void onThemeChanged(boolean night) {
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        hasSelectionColors = true;
        updateTextColor();
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
        hasSelectionColors = true;
        updateTextColor();
    }

    public void setMzSelected(boolean selected) {
        mzSelected = selected;
        updateTextColor();
    }

    public boolean isMzSelected() {
        return mzSelected;
    }

    private void updateTextColor() {
        if (hasSelectionColors) {
            setTextColor(mzSelected ? selectedTextColor : unSelectedTextColor);
        }
    }

    public void setBackgroundSets(int resId) {
        // The same id is ignored. A new id replaces the whole list and redraws.
        if (backgroundSetsId != resId) {
            backgroundSetsId = resId;
            backgroundSets = DayNightDrawableItem.parseItems(getResources(), resId);
            updateBackground();
        }
    }

    public void setCurrentBackground(String name) {
        // The first call always updates, even with null. After that, only a different name does.
        if (currentBackground == null || !currentBackground.equals(name)) {
            currentBackground = name;
            updateBackground();
        }
    }

    /** The set's item named currentBackground, else its first item. */
    private void updateBackground() {
        if (backgroundSets == null || backgroundSets.isEmpty()) {
            return;
        }
        // Example: with the set [like, liked], the name "liked" draws the second item, while "x"
        // or null keeps the first.
        Drawable drawable = backgroundSets.get(0).getDrawable(getContext());
        for (DayNightDrawableItem item : backgroundSets) {
            if (item.name != null && item.name.equals(currentBackground)) {
                drawable = item.getDrawable(getContext());
                break;
            }
        }
        // When the chosen item's drawable id is 0, this passes null and clears the background.
        setBackground(drawable);
    }
}
