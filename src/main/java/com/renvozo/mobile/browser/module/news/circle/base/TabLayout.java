/*
 * Provides a horizontally scrolling tab strip. Tabs go into an inner LinearLayout and are
 * registered with a TabIndicator in the same order, so positions in both match. A pager feeds
 * onPageScrolled, which moves the indicator and scrolls the strip to keep it in view, and
 * dispatchDraw paints the indicator over the tabs. setCurrentTab marks the selected child and
 * colours text tabs for day or night mode, and applyTheme redraws so the indicator uses the
 * matching drawable.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightThemeable;

public class TabLayout extends HorizontalScrollView implements DayNightThemeable {
    private LinearLayout tabContainer;
    private TabIndicator indicator;
    /**
     * Left and right padding of the tab row. They also serve as the margins kept when scrolling
     * the indicator into view.
     */
    private int[] edgePadding;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgePadding = new int[2];
        tabContainer = new LinearLayout(context);
        // This LinearLayout is the scroll view's single child, and every tab lives inside it.
        addView(tabContainer);
        indicator = new TabIndicator(context, this);
    }


    public int getTabIndicatorMinWidth() {
        return indicator != null ? indicator.getMinWidth() : 0;
    }

    public void setTabIndicatorMinWidth(int minWidth) {
        if (indicator != null) indicator.setMinWidth(minWidth);
    }

    public void setTabIndicatorDrawable(Drawable day, Drawable night) {
        if (indicator != null) indicator.setIndicatorDrawables(day, night);
    }

    public int getTabIndicatorBottomMargin() {
        return indicator != null ? indicator.getBottomMargin() : 0;
    }

    public void setTabIndicatorBottomMargin(int bottomMargin) {
        if (indicator != null) indicator.setBottomMargin(bottomMargin);
    }

    public void setTabIndicatorHeight(int indicatorHeight) {
        if (indicator != null)
            indicator.setIndicatorHeight(indicatorHeight);
    }

    public void setIndicatorEdgePadding(int left, int right) {
        edgePadding[0] = left;
        edgePadding[1] = right;
        tabContainer.setPadding(left, 0, right, 0);
    }

    /**
     * Adding to both keeps container and indicator positions aligned. removeTab relies on that
     * alignment to remove the same view from each.
     */
    public void addTab(View tab) {
        tabContainer.addView(tab);
        indicator.addTabView(tab);
    }

    public void removeTab(int position) {
        tabContainer.removeViewAt(position);
        indicator.removeTabViewAt(position);
    }

    public View getTabAt(int position) {
        return tabContainer.getChildAt(position);
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }


    /**
     * Sets every child's selected flag, but changes the colour only of TextView children. A
     * position outside the range deselects every tab.
     */
    public void setCurrentTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            boolean selected = (i == position);
            child.setSelected(selected);

            if (child instanceof TextView) {
                int seletedTextColor = DayNightManager.getInstance().isNightMode() ? R.color
                        .module_news_color_white : R.color.module_news_color_192031_90;
                int unseleteTextColor =
                        DayNightManager.getInstance().isNightMode() ? R.color.module_news_color_white_80 : R
                                .color.module_news_color_192031_30;

                ((TextView) child).setTextColor(
                        i == position ? getResources().getColor(seletedTextColor) : getResources().getColor(unseleteTextColor));

            }
        }

    }

    public void onPageScrolled(int position, float positionOffset) {
        indicator.setPositionOffset(position, positionOffset);
        scrollToSelectedTab();
    }

    /**
     * Uses a new rect so the shared one stays untouched. Example: scrollX 0, width 400, right
     * padding 16; an indicator right edge of 430 is past 384, so the strip scrolls to 430-400+16 =
     * 46.
     */
    private void scrollToSelectedTab() {
        Rect indicatorRect = indicator.getIndicatorRect(false);
        if (indicatorRect.left < getScrollX() + edgePadding[0]) {
            smoothScrollTo(indicatorRect.left - edgePadding[0], getScrollY());
        } else if (indicatorRect.right > getScrollX() + getWidth() - edgePadding[1]) {
            smoothScrollTo(indicatorRect.right - getWidth() + edgePadding[1], getScrollY());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the indicator appears on top of the tabs.
        indicator.draw(canvas);
    }

    @Override
    public void applyTheme(String themeNightMode) {
        // Only redraws, so the indicator picks the current drawable. Text colours change on the
        // next setCurrentTab call.
        invalidate();
    }

    @Override
    public void setThemeColor(String key, int color) {

    }
}
