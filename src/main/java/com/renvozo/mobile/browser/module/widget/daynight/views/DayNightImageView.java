/*
 * AppCompatImageView variant of the day/night views with extra image handling. Theme ids are
 * stored and applied as in the other views, and each nonzero id runs the view, image-view and
 * image-view-specific appliers. The image can be chosen from a named drawable set and tinted with
 * a mask color filter. When cropToTop is set and the scale type is MATRIX, a custom matrix
 * positions the image with a bias toward the top. The view also remembers a scale type for
 * restoring, and actions posted while it is detached are queued and posted once it attaches.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayNightImageView extends AppCompatImageView implements DayNightThemeable {

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;
    /**
     * Actions posted while detached wait here until onAttachedToWindow. The null checks cover
     * calls made before this initializer runs, such as calls from the superclass constructor.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();

    private int srcSetsId;
    private ArrayList<DayNightDrawableItem> srcSets;
    private String currentSrc;

    private boolean maskEnabled;
    /**
     * Applied as the color filter when the mask is enabled. It is initialised from
     * R.color.imageview_mask_default_night in applyAttributes.
     */
    private int maskColor;

    /**
     * The scale type last set through setScaleType; restoreScaleType returns to it, and
     * setScaleTypeDirect leaves it untouched.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    /**
     * Reused by updateCropMatrix. It is created in applyAttributes, so it is null while the
     * superclass constructor runs.
     */
    private Matrix matrix;
    private boolean cropToTop = false;

    // Intrinsic size of the current drawable, -1 when there is none
    private int drawableWidth = -1;
    private int drawableHeight = -1;

    public DayNightImageView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        maskColor = getResources().getColor(R.color.imageview_mask_default_night);
        matrix = new Matrix();
        // Field initializers run after the superclass constructor. A scale type that constructor
        // set through the setScaleType override would have been overwritten with FIT_CENTER, so
        // reading it back restores the real one.
        this.scaleType = getScaleType();
        // The drawable size recorded during the superclass constructor is reset the same way.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            this.drawableWidth = drawable.getIntrinsicWidth();
            this.drawableHeight = drawable.getIntrinsicHeight();
        }
        // Receives the raw attribute set with id 0, before theme ids are known. applyTheme later
        // calls it with a null set and each resolved id.
        DayNightAttrApplier.applyDayNightImageViewAttrs(this,attributeSet, 0);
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
        // Queued actions are replayed through super.post, not this.post, after the theme is
        // applied. The list is then cleared, so each queued action is posted once.
        if (pendingRunnables != null) {
            for (int i = 0; i < pendingRunnables.size(); i++) {
                super.post(pendingRunnables.get(i));
            }
            pendingRunnables.clear();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Returns true for a queued action even though nothing has reached the message queue yet.
        boolean postIt = true;
        if (isAttachedToWindow()) {
            postIt = super.post(action);
        } else {
            if (pendingRunnables != null) {
                pendingRunnables.add(action);
            }
        }
        return postIt;
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        boolean result = super.removeCallbacks(action);
        if (pendingRunnables != null) {
            // List.remove drops only the first matching entry, so an action queued twice is still
            // queued once.
            result |= pendingRunnables.remove(action);
        }
        return result;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        applyTheme(DayNightManager.getInstance().getThemeName());
    }

    @Override
    public void applyTheme(@NonNull String currentTheme) {
        // A repeated name is skipped, and a name with no id is still recorded, so later
        // setThemeColor calls for it wait for a different name first.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
            if (themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
                DayNightAttrApplier.applyImageViewAttrs(this, themeId);
                DayNightAttrApplier.applyDayNightImageViewAttrs(this, null, themeId);
            }
        }
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }

    public void setSrcSets(int srcSets){
        // srcSetsId starts at 0, so setSrcSets(0) on a new view is ignored. Repeating the current
        // id neither reparses nor redraws.
        if(this.srcSetsId != srcSets) {
            this.srcSetsId = srcSets;
            this.srcSets = DayNightDrawableItem.parseItems(getResources(),this.srcSetsId);
            updateDrawable();
        }
    }

    public void setCurrentSrc(String srcId){
        // While currentSrc is null, every call updates, including a call with null. Otherwise an
        // equal name is skipped.
        if(this.currentSrc == null || !this.currentSrc.equals(srcId)) {
            this.currentSrc = srcId;
            updateDrawable();
        }
    }

    public String getCurrentSrc(){
        return this.currentSrc;
    }

    /**
     * A null or empty list clears the image. Otherwise a null or empty name, or a name that no
     * entry has, falls back to the first entry.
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

    public void setMaskEnable(boolean enable) {
        // Enabling sets the view's color filter and disabling clears it. Repeating the current
        // value does nothing.
        if (this.maskEnabled != enable) {
            this.maskEnabled = enable;
            if (this.maskEnabled) {
                setColorFilter(this.maskColor);
            } else {
                clearColorFilter();
            }
        }
    }

    /**
     * Only stores the color. If the mask is already on, the new color shows only after the mask is
     * disabled and enabled again.
     */
    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            drawable.setColorFilter(getColorFilter()); // give the new drawable the view's current color filter
            // A drawable without an intrinsic size reports -1, which updateCropMatrix treats the
            // same as having no drawable.
            this.drawableWidth = drawable.getIntrinsicWidth();
            this.drawableHeight = drawable.getIntrinsicHeight();
        } else {
            this.drawableWidth = -1;
            this.drawableHeight = -1;
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs on every setFrame call, and this is the only place the crop matrix is recomputed.
        // setCrop2Top or a new drawable is therefore reflected only when setFrame runs again.
        boolean changed = super.setFrame(l, t, r, b);
        if (cropToTop && getScaleType() == ScaleType.MATRIX) {
            updateCropMatrix();
        }
        return changed;
    }

    public void setCrop2Top(boolean crop2Top) {
        // Only sets the flag; the matrix is built at the next setFrame, and only while the scale
        // type is MATRIX.
        this.cropToTop = crop2Top;
    }

    /**
     * Scales the drawable to cover the padded content box. Wider images are then centered
     * horizontally, while taller images are shifted up by only an eighth of their overflow, so the
     * top stays mostly visible.
     */
    private void updateCropMatrix() {
        if (this.drawableWidth <= 0 || this.drawableHeight <= 0) {
            return;
        }
        this.matrix.reset();
        final int drawableWidth = this.drawableWidth;
        final int drawableHeight = this.drawableHeight;

        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        final float scale;
        float dx = 0, dy = 0;

        // Compares aspect ratios by cross-multiplying. A 200x100 drawable in a 100x100 box gives
        // 20000 > 10000, so scale = 1.0 and dx = (100 - 200) * 0.5 = -50. A 100x200 drawable gives
        // 10000 <= 20000, so scale = 1.0 and dy = (100 - 200) * 0.125 = -12.5, which rounds to
        // -12.
        if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
            scale = viewHeight / (float) drawableHeight;
            dx = (viewWidth - drawableWidth * scale) * 0.5f;
        } else {
            scale = viewWidth / (float) drawableWidth;
            dy = (viewHeight - drawableHeight * scale) * 0.125f;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(matrix);
    }

    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        this.scaleType = scaleType;
    }

    @Deprecated
    public void setScaleTypeDirect(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    @Deprecated
    public void restoreScaleType() {
        // Reapplies the remembered scale type only when the current one differs from it.
        if (this.scaleType != getScaleType()) {
            super.setScaleType(this.scaleType);
        }
    }
}
