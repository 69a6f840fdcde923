/*
 * LinearLayout variant of the day/night views. Construction stores the "default" and "custom"
 * theme ids from resolveThemeIds and applies the manager's current theme. Attaching and ending a
 * temporary detach apply it again, and only nonzero ids reach applyViewAttrs. While the layout is
 * detached, post queues actions in a list. onAttachedToWindow applies the theme and then hands
 * that list to the real queue; removeCallbacks and clearPendingRunnables can drop queued actions
 * before then.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayNightLinearLayout extends LinearLayout implements DayNightThemeable {

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;
    /**
     * The null checks below cover calls made before this initializer runs, such as calls from the
     * superclass constructor.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();


    public DayNightLinearLayout(@NonNull Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DayNightLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        int[] themeIds = {0, 0};
        if (DayNightAttrApplier.resolveThemeIds(context, attributeSet,
                defStyleAttr, themeIds)) {
            setThemeColor("default", themeIds[0]);
            setThemeColor("custom", themeIds[1]);
            applyTheme(DayNightManager.getInstance().getThemeName());
        }
    }

    // Keeps the existing padding when the background is replaced
    @Override
    public void setBackground(Drawable background) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        super.setBackground(background);
        // Padding is restored only when some side is nonzero. A layout with all-zero padding
        // therefore takes whatever padding the new background drawable brings.
        if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTheme(DayNightManager.getInstance().getThemeName());
        if (pendingRunnables != null) {
            // Queued actions are replayed through super.post so they are not queued again. The
            // list is cleared afterwards, so each action is posted once.
            for (int i = 0; i < pendingRunnables.size(); i++) {
                super.post(pendingRunnables.get(i));
            }
            pendingRunnables.clear();
        }
    }

    /**
     * Drops only actions still queued while detached; actions already passed to super.post are
     * unaffected.
     */
    public void clearPendingRunnables(){
        if (pendingRunnables != null) {
            pendingRunnables.clear();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Returns true for a queued action even though it is not in the message queue yet.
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
        // A repeated name is skipped even if it had no id when first applied. applyThemeDirect has
        // no such check.
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
            if (themeId != 0) {
                DayNightAttrApplier.applyViewAttrs(this, themeId);
            }
        }
    }

    /**
     * Runs applyViewAttrs even when the name matches the last one applied, so an id registered
     * since can take effect. A name with no entry, or with id 0, still does nothing.
     */
    public void applyThemeDirect(@NonNull String currentTheme) {
        this.currentTheme = currentTheme;
        int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
        if (themeId != 0) {
            DayNightAttrApplier.applyViewAttrs(this, themeId);
        }
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }
}
