/*
 * Moves a content view along with a header view, found by id, inside a CoordinatorLayout. On each
 * header change the content takes the header's translationY, raised to at least the header's
 * maximum. An inner pager and the tab bar are shifted and recoloured by the fraction of that
 * maximum reached, and a display_channels event is logged at the limit. layoutDependsOn caches
 * both views so refreshOffset can restyle the tabs without a layout pass.
 */
package com.renvozo.mobile.browser.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.ColorUtils;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;
import com.renvozo.mobile.browser.util.EventTracker;

import java.lang.ref.SoftReference;
import java.util.List;

public class MeituContentBehavior extends MeituBaseBehavior {

    private static final String TAG = "MeituContentBehavior";
    /**
     * Filled lazily by getMaxTranslationY. A value of zero or less counts as not yet computed and
     * is recomputed on the next call.
     */
    private int headerHeight;
    private int tabHeight;
    private int whiteColor;
    private int bgColor;
    private int nightBgColor;
    private int nightCloseBgColor;
    /**
     * Soft references let the cached header and content be reclaimed; refreshOffset then does
     * nothing.
     */
    private SoftReference<View> dependencyRef;
    private SoftReference<View> childRef;

    /**
     * Cleared after logging and set again only when translationY exceeds the maximum. This stops
     * repeat events while the header stays at or below it.
     */
    private boolean displayChannelsReported = true;

    public MeituContentBehavior() {
        initResources();
    }

    public MeituContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        Context context = AppContextProvider.getContext();
        whiteColor = context.getResources().getColor(R.color.white);
        bgColor = context.getResources().getColor(R.color.browser_bg_color);
        nightCloseBgColor = context.getResources().getColor(R.color.browser_header_view_close_bg_night);
        nightBgColor = context.getResources().getColor(R.color.browser_bg_color_night);
        int tabHeight = AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.module_news_circle_detail_tab_height) + 1;
        this.tabHeight = tabHeight;
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Comparing for equality with the vertical flag alone rejects scrolls whose axes also
        // include horizontal.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Keeps the latest pair passed in with the header as dependency, as soft references, so
        // refreshOffset can use them later without keeping the views alive.
        boolean isHeader = isHeaderView(dependency);
        if (isHeader) {
            dependencyRef = new SoftReference<>(dependency);
            childRef = new SoftReference<>(child);
        }
        return isHeader;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        offsetChild(parent, child, dependency);
        // False tells the parent that the child's size and position were not changed; only its
        // translation was.
        return false;
    }

    private void offsetChild(CoordinatorLayout parent, View child, View tabView) {
        float translationY = tabView.getTranslationY();
        Log.v(TAG, "offsetChildAsNeeded: dependencyTranslationY=" + translationY);
        // Fraction of the maximum reached: a max of 300 and a header at 150 give 0.5. Anything
        // from 0.999 up becomes exactly 1, while negative values pass through.
        float offsetRange = translationY / getMaxTranslationY();
        if (1 - offsetRange <= 0.001) {
            offsetRange = 1;
        }

        int maxTranslationY = getMaxTranslationY();
        // The fraction above is taken before this clamp. A header at 120 with max 300 still styles
        // the tabs at 0.4 while the content stays at 300.
        if (translationY <= maxTranslationY) {
            translationY = maxTranslationY;
            if (displayChannelsReported) {
                EventTracker.getInstance().logEvent("display_channels");
                displayChannelsReported = false;
            }
        } else {
            displayChannelsReported = true;
        }
        child.setTranslationY(translationY);
        applyOffsetToTabs(child, offsetRange);
        Log.v(TAG, "offsetChildAsNeeded end : dependencyTranslationY=" + translationY + ",maxTranslationY:" + maxTranslationY + ",offsetRange:" + offsetRange);
    }

    @Override
    protected View findDependency(List<View> dependencies) {
        for (int i = 0, count = dependencies.size(); i < count; i++) {
            View view = dependencies.get(i);
            if (isHeaderView(view)) {
                return view;
            }
        }
        return null;
    }

    /**
     * get header view height
     */
    private int getMaxTranslationY() {
        // The header offset dimension plus the status bar height, read from the application
        // context's resources.
        if (headerHeight <= 0) {
            Context context = AppContextProvider.getContext();
            Resources resources = context.getResources();
            headerHeight = resources.getDimensionPixelOffset(R.dimen.meitu_homepage_header_offset) + DisplayUtils.getStatusBarHeight(resources);
        }
        return headerHeight;
    }

    private int getTabHeight() {
        return tabHeight;
    }


    /**
     * whether the view is the header page
     */
    private boolean isHeaderView(View view) {
        return view != null && view.getId() == R.id.meitu_header_page;
    }

    /**
     * apply offset to viewpager
     */
    private void applyOffsetToTabs(View child, float offsetRange) {
        // The child must contain both ids, since the lookups are used without a null check.
        if (child != null) {
            View tabsViewPager = child.findViewById(R.id.feeds_viewpager);
            View tabContainer = child.findViewById(R.id.tab_container);
            // The pager shift is tabHeight times the fraction, so 121 and 0.5 give 60.5. The tab
            // bar background blends the day or night colour pair by the same fraction.
            tabsViewPager.setTranslationY(getTabHeight() * offsetRange);
            if (BrowserSettings.getInstance().isNightMode()) {
                tabContainer.setBackgroundColor(ColorUtils.blendColors(nightBgColor, nightCloseBgColor, offsetRange));
            } else {
                tabContainer.setBackgroundColor(ColorUtils.blendColors(bgColor, whiteColor, offsetRange));
            }
        }
    }


    /**
     * Reapplies only the tab offset and colour from the cached header's current translation,
     * leaving the content's translation and the event flag untouched. Nothing happens if either
     * view was never cached or has been reclaimed.
     */
    public void refreshOffset() {
        View child = null;
        if (childRef != null) {
            child = childRef.get();
        }
        View dependency = null;
        if (dependencyRef != null) {
            dependency = dependencyRef.get();
        }
        if (child != null && dependency != null) {
            float maxTranslationY = getMaxTranslationY();
            float translationY = dependency.getTranslationY();
            float offsetFactor = translationY / maxTranslationY;
            if (1 - offsetFactor <= 0.001) {
                offsetFactor = 1;
            }
            applyOffsetToTabs(child, offsetFactor);
        }
    }
}
