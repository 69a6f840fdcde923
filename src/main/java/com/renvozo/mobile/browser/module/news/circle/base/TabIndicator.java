/*
 * Computes and draws the bar that marks the selected tab in a row of tab views. Tabs are
 * registered in order, and selectPosition or setPositionOffset set the selected index and a scroll
 * fraction toward a neighbour. getIndicatorRect places the bar under the selected tab, slides its
 * centre toward that neighbour by the fraction, and sizes it from the tab's text width. draw fills
 * that rect with the day or night drawable, chosen from DayNightManager at draw time.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;

public class TabIndicator {
    private Drawable dayDrawable;
    private Drawable nightDrawable;
    private ViewGroup container;
    private ArrayList<View> tabViews;
    /**
     * Optional per-tab widths. They are used only when their count equals the tab count, and
     * setTabWidths appends to them rather than replacing them.
     */
    private ArrayList<Integer> tabWidths;
    private Rect indicatorRect;
    private int indicatorHeight;
    private int bottomMargin;
    private int selectedIndex;
    /**
     * Fraction of the way toward the next tab (positive) or the previous tab (negative). Zero
     * keeps the indicator under the selected tab.
     */
    private float scrollOffset;
    /**
     * Fixed at 0. scrollOffset is compared against it to choose a neighbour.
     */
    private float noOffset;
    private int horizontalPadding;
    private int minWidth;


    public TabIndicator(Context context, ViewGroup parent) {
        indicatorRect = new Rect();
        // Default height in pixels until drawables or setIndicatorHeight change it.
        indicatorHeight = 20;
        selectedIndex = 0;
        noOffset = 0.0F;
        tabViews = new ArrayList<>();
        tabWidths = new ArrayList<>();
        container = parent;
    }


    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * A null day drawable leaves both drawables unchanged. Otherwise the height follows the day
     * drawable's intrinsic height, overriding any earlier setIndicatorHeight.
     */
    public void setIndicatorDrawables(Drawable dayDrawable, Drawable nightDrawable) {
        if (dayDrawable == null) {
            return;
        }
        this.dayDrawable = dayDrawable;
        this.nightDrawable = nightDrawable;
        indicatorHeight = this.dayDrawable.getIntrinsicHeight();
        if (container != null) {
            container.invalidate();
        }
    }

    /**
     * Zero or negative heights are ignored.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        if (indicatorHeight > 0) {
            this.indicatorHeight = indicatorHeight;
        }
    }


    public void selectPosition(int position) {
        if (container == null) {
            return;
        }
        selectedIndex = position;
        scrollOffset = 0.0F;
        container.invalidate();
    }

    public void addTabView(View tabView) {
        // Null and duplicate views are ignored, so each view appears at most once.
        if (tabView == null || tabViews.contains(tabView)) {
            return;
        }
        tabViews.add(tabView);
    }

    public void insertTabView(int position, View tabView) {
        if (tabView == null || tabViews.contains(tabView)) {
            return;
        }
        tabViews.add(position, tabView);
    }

    public void setTabWidths(int[] tabWidths) {
        if (tabWidths == null) {
            return;
        }
        for (int i = 0; i < tabWidths.length; i++) {
            this.tabWidths.add(tabWidths[i]);
        }
    }

    public boolean removeTabView(View tabView) {
        boolean removed = tabViews.remove(tabView);
        if (container != null) {
            container.invalidate();
        }
        return removed;
    }

    public boolean removeTabViewAt(int position) {
        return removeTabView(tabViews.get(position));
    }

    public void clearTabViews() {
        tabViews.clear();
        if (container != null) {
            container.invalidate();
        }
    }

    public void setPositionOffset(int position, float offset) {
        selectedIndex = position;
        scrollOffset = offset;
        if (container != null) {
            container.invalidate();
        }
    }

    /**
     * With reUseRect true it returns the shared indicatorRect, which the next call overwrites.
     * With false it returns a new Rect the caller can keep. An empty tab list yields an empty
     * rect, which draw treats as nothing to draw.
     */
    public Rect getIndicatorRect(boolean reUseRect) {
        int tabViewCount = tabViews.size();
        if (tabViewCount == 0) {
            indicatorRect.setEmpty();
            return indicatorRect;
        }
        // Clamps the selected index into range and keeps the clamped value.
        if (selectedIndex >= tabViewCount) {
            selectedIndex = tabViewCount - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        boolean hasTabWidths = (tabWidths.size() == tabViewCount);
        View currentTab = tabViews.get(selectedIndex);
        int currentTabWidth = hasTabWidths ? tabWidths.get(selectedIndex) : currentTab.getWidth();
        // A configured width that is negative or larger than the view is replaced by the view's
        // own width.
        if (currentTabWidth < 0 || currentTabWidth > currentTab.getWidth()) {
            currentTabWidth = currentTab.getWidth();
        }
        int currentTabHeight = currentTab.getHeight();
        int currentTabCenter = currentTab.getLeft() + currentTab.getWidth() / 2;
        View neighborTab = null;
        int neighborTabWidth = 0;
        // Picks the neighbour in the direction of the scroll. At the first or last tab there is no
        // neighbour that way, and the indicator stays centred on the current tab.
        if (scrollOffset > noOffset && selectedIndex < tabViewCount - 1) {
            neighborTab = tabViews.get(selectedIndex + 1);
            neighborTabWidth = hasTabWidths ? tabWidths.get(selectedIndex + 1) : neighborTab.getWidth();
            if (neighborTabWidth < 0 || neighborTabWidth > neighborTab.getWidth()) {
                neighborTabWidth = neighborTab.getWidth();
            }
        } else if (scrollOffset < noOffset && selectedIndex > 0) {
            neighborTab = tabViews.get(selectedIndex - 1);
            neighborTabWidth = hasTabWidths ? tabWidths.get(selectedIndex - 1) : neighborTab.getWidth();
            if (neighborTabWidth < 0 || neighborTabWidth > neighborTab.getWidth()) {
                neighborTabWidth = neighborTab.getWidth();
            }
        }
        float extendWidth = 0.0F;
        int indicatorCenter = currentTabCenter;
        if (neighborTab != null) {
            // Example: current tab centre 100 and width 60, neighbour centre 200 and width 80,
            // offset 0.25. This gives extendWidth (80-60)*0.25 = 5 and indicatorCenter
            // 100+100*0.25 = 125.
            extendWidth = (neighborTabWidth - currentTabWidth) * scrollOffset;
            int neighborTabCenter = neighborTab.getLeft() + neighborTab.getWidth() / 2;
            int offsetWidth = neighborTabCenter - currentTabCenter;
            indicatorCenter = (int) (currentTabCenter + offsetWidth * scrollOffset);
        }
        // The width is the current tab's text width plus padding on both sides plus extendWidth,
        // so tabWidths only affect the growth while scrolling. Tab views must be TextViews, or the
        // cast fails.
        int indicatorWidth = (int) ((int) TabTextMeasurer.measureTextWidth((TextView) currentTab) + horizontalPadding*2 + extendWidth);
        // The bar is indicatorHeight tall and ends bottomMargin above the tab's bottom edge.
        indicatorRect.set(indicatorCenter - indicatorWidth / 2, currentTabHeight - indicatorHeight - bottomMargin, indicatorCenter + indicatorWidth / 2, currentTabHeight - bottomMargin);
        if (reUseRect) {
            return indicatorRect;
        } else {
            return new Rect(indicatorCenter - indicatorWidth / 2, currentTabHeight - indicatorHeight - bottomMargin, indicatorCenter + indicatorWidth / 2, currentTabHeight - bottomMargin);
        }
    }

    public void draw(Canvas canvas) {
        Rect indicatorRect = getIndicatorRect(true);
        if (indicatorRect.isEmpty()) {
            return;
        }
        Drawable drawable = getCurrentDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setBounds(indicatorRect);
        // save and restore leave the canvas state unchanged for the caller.
        canvas.save();
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCurrentDrawable() {
        return (DayNightManager.getInstance().isNightMode() ? nightDrawable : dayDrawable);
    }

}
