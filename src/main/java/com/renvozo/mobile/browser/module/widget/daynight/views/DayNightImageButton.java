/*
 * ImageButton variant of the day/night views that can also swap its image from a named drawable
 * set. Construction runs the button-specific applier once with id 0, stores the "default" and
 * "custom" theme ids, and applies the manager's current theme. Attaching and the end of a
 * temporary detach reapply that theme. Each apply with a nonzero id runs the view, image-view and
 * button appliers, in that order. Separately, setSrcSets parses a drawable list from a resource
 * and setCurrentSrc selects an entry by name; both end in updateDrawable.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image button whose image can be picked from a set of drawables by name via setCurrentSrc().
 */
public class DayNightImageButton extends ImageButton implements DayNightThemeable{

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;

    private int srcSetsId;
    private ArrayList<DayNightDrawableItem> srcSets;
    private String currentSrc;

    public DayNightImageButton(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, R.attr.dayNightViewTheme);
    }

    /**
     * Like the two-argument constructor, this resolves theme ids against R.attr.dayNightViewTheme,
     * so the defStyleAttr argument only reaches the superclass. The one-argument form passes 0.
     */
    public DayNightImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, R.attr.dayNightViewTheme);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Runs before any theme id is known, with id 0. applyTheme calls the same applier again
        // with each resolved id.
        DayNightAttrApplier.applyDayNightImageButtonAttrs(this,0);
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
        // Skips a name equal to the last one applied, even if that name had no id at the time.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
            if (themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
                DayNightAttrApplier.applyImageViewAttrs(this,themeId);
                DayNightAttrApplier.applyDayNightImageButtonAttrs(this,themeId);
            }
        }
    }

    /**
     * Unlike applyTheme, this runs the three appliers even when the name matches the last one
     * applied. Ids registered through setThemeColor after that apply can therefore be pushed
     * without switching names. A name with no entry, or with id 0, still does nothing.
     */
    public void applyThemeDirect(@NonNull String currentTheme) {
        this.currentTheme = currentTheme;
        int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
        if (themeId != 0) {
            DayNightAttrApplier.applyViewAttrs(this, themeId);
            DayNightAttrApplier.applyImageViewAttrs(this,themeId);
            DayNightAttrApplier.applyDayNightImageButtonAttrs(this,themeId);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }

    public void setSrcSets(int srcSets){
        // srcSetsId starts at 0, so setSrcSets(0) on a new button does nothing. Passing the same
        // id again neither reparses nor redraws.
        if(this.srcSetsId != srcSets) {
            this.srcSetsId = srcSets;
            this.srcSets = DayNightDrawableItem.parseItems(getResources(),this.srcSetsId);
            updateDrawable();
        }
    }

    public void setCurrentSrc(String srcId){
        // While currentSrc is null, every call updates, including a call with null. Otherwise an
        // equal name is skipped and any other value, null included, triggers an update.
        if(this.currentSrc == null || !this.currentSrc.equals(srcId)) {
            this.currentSrc = srcId;
            updateDrawable();
        }
    }

    /**
     * A null or empty list clears the image. A null or empty name picks the first entry. Otherwise
     * the first entry whose name equals currentSrc is used, falling back to the first entry.
     * Example: with entries "a" and "b" and currentSrc "c", entry "a" is shown.
     */
    private void updateDrawable(){
        Drawable drawable = null;
        if(this.srcSets != null && this.srcSets.size() > 0) {
            if (this.currentSrc == null || this.currentSrc.length() <= 0) {
                drawable = this.srcSets.get(0).getDrawable(this.getContext());
            } else {
                boolean isFind = false;
                for (DayNightDrawableItem item : this.srcSets) {
                    if (item != null && this.currentSrc.equals(item.name)) {
                        drawable = item.getDrawable(this.getContext());
                        isFind = true;
                        break;
                    }
                }

                if (!isFind) {
                    drawable = this.srcSets.get(0).getDrawable(this.getContext());
                }
            }
        } else {
            drawable = null;
        }

        setImageDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
