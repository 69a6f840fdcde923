/*
 * RecyclerView variant of the day/night views that also keeps its item views in step with the
 * theme. Its own theme handling matches the other views, and applying a nonzero id also tells the
 * adapter its data changed, so items rebind. Child views added or reattached through
 * addViewInLayout or attachViewToParent get the manager's current theme applied to their whole
 * subtree. Posts made while detached are queued and flushed on attach.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightAttrApplier;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayNightRecyclerView extends RecyclerView implements DayNightThemeable {

    private HashMap<String, Integer> themeValues = new HashMap<>(5);
    private String currentTheme;
    /**
     * The null checks below cover calls made before this initializer runs, such as calls from the
     * superclass constructor.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();

    public DayNightRecyclerView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DayNightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The two-argument form resolves theme ids against R.attr.dayNightViewTheme, the
        // three-argument form passes its defStyle through, and the one-argument form passes 0.
        applyAttributes(context, attrs, R.attr.dayNightViewTheme);
    }

    public DayNightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        ViewConfiguration.get(getContext());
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
        if (pendingRunnables != null) {
            for (int i = 0; i < pendingRunnables.size(); i++) {
                // Queued actions are replayed through super.post so they are not queued again. The
                // list is then cleared, so each action is posted once.
                super.post(pendingRunnables.get(i));
            }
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
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void applyTheme(@NonNull String currentTheme) {
        if (!currentTheme.equals(this.currentTheme)) {
            this.currentTheme = currentTheme;
            int themeId = themeValues.get(this.currentTheme) == null ? 0 : themeValues.get(this.currentTheme);
            if (themeId != 0) {
                // Rebinding every item through notifyDataSetChanged happens only when the name
                // changes and maps to a nonzero id. Without an adapter, only the list's own
                // attributes change.
                DayNightAttrApplier.applyViewAttrs(this, themeId);
                final Adapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setThemeColor(@NonNull String key, int themeId) {
        themeValues.put(key, themeId);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        // Item views put back through this path receive the current theme. Each themeable view
        // skips a name it already has, so reattaching without a theme change does no work.
        super.attachViewToParent(child, index, params);
        applyThemeToTree(child, DayNightManager.getInstance().getThemeName());
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // The child's subtree is themed after the superclass call, and the superclass result is
        // returned unchanged. The overload below does the same.
        boolean addInLayout = super.addViewInLayout(child, index, params);
        applyThemeToTree(child, DayNightManager.getInstance().getThemeName());
        return addInLayout;
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        boolean addInLayout = super.addViewInLayout(child, index, params, preventRequestLayout);
        applyThemeToTree(child, DayNightManager.getInstance().getThemeName());
        return addInLayout;
    }

    /**
     * Walks depth-first: the view itself, then each child in index order. Groups that are not
     * themeable are still descended, so themeable descendants are reached. A null view ends that
     * branch.
     */
    private void applyThemeToTree(View view, String currentTheme) {
        if (view == null) {
            return;
        }

        if (view instanceof DayNightThemeable) {
            final DayNightThemeable dayNightThemeable = (DayNightThemeable) view;
            dayNightThemeable.applyTheme(currentTheme);
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyThemeToTree(viewGroup.getChildAt(i), currentTheme);
            }
        }
    }
}
