/*
 * Shows a scrollable row of tabs for a ViewPager and keeps it in step with the pager. Tabs are
 * built from the adapter either as plain text views (setViewPager) or as inflated icon-and-title
 * views (setTabsAdapter, paired with setViewPager2 so clicks have a pager to drive), and all of
 * them go into one ViewPagerTabStrip. As a page change listener it passes scroll progress to the
 * strip's underline, and on selection it marks the chosen tab and scrolls it to the centre. Tab
 * indexes are mirrored in right-to-left layouts, and a long press shows the tab's title as a
 * toast.
 */
package com.renvozo.mobile.browser.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.MeituComboViewActivity;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;

public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final static int TAB_PADDING_DP = 10;

    private static final int[] TAB_TEXT_ATTRS = new int[] {
        android.R.attr.textSize,
        android.R.attr.textStyle,
        android.R.attr.textColor,
        android.R.attr.textAllCaps
    };

    /**
     * Pager driven by tab clicks; it must be set before any tab is clicked.
     */
    ViewPager viewPager;
    // Index of the currently selected tab
    int selectedTab = -1;
    // cached attribute
    ColorStateList textColors;
    /**
     * Nothing in this class sets these styling fields, so at their defaults (0, 0, false and null
     * colours) the conditional styling steps in addTextTab are skipped.
     */
    int textSize;
    int textStyle;
    boolean allCaps;
    int tabPadding;
    private LayoutInflater inflater;
    private ViewPagerTabStrip tabStrip;

    public ViewPagerTabs(final Context context) {
        this(context, null);
    }


    public ViewPagerTabs(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ViewPagerTabs(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);

        // Lets the strip stretch to the full width when the tabs are narrower, so the weight of 1
        // on each tab spreads the spare space evenly.
        setFillViewport(true);

        // Horizontal padding on each side of a text tab: 10dp scaled by density, so 30px at
        // density 3.
        tabPadding = (int) (TAB_PADDING_DP * context.getResources()
            .getDisplayMetrics().density);

        this.inflater = LayoutInflater.from(context);

        // The strip is the scroll view's single child and the parent of every tab.
        tabStrip = new ViewPagerTabStrip(context);
        addView(tabStrip, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        setOutlineProvider(OUTLINE_PROVIDER);
    }

    /**
     * The outline is the view's full rectangle, so elevation shadows follow its bounds.
     */
    private final static ViewOutlineProvider OUTLINE_PROVIDER =
        new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRect(0, 0, view.getWidth(), view.getHeight());
            }
        };

    /**
     * Replaces all tabs with text tabs built from the pager's current adapter, so the adapter must
     * be set first.
     */
    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        populateTabs(viewPager.getAdapter());
    }

    private void populateTabs(final PagerAdapter adapter) {
        tabStrip.removeAllViews();
        final int totalTabs = adapter.getCount();
        for (int t = 0; t < totalTabs; t++) {
            CharSequence title = adapter.getPageTitle(t);
            addTextTab(title, t);
        }
    }

    private void addTextTab(final CharSequence title, final int position) {
        TextView tabTextView = new TextView(getContext());
        tabTextView.setText(title);
        tabTextView.setGravity(Gravity.CENTER);

        tabTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click selects the page at this tab's mirrored index.
                viewPager.setCurrentItem(mirrorIndex(position));
            }
        });

        tabTextView.setOnLongClickListener(
            new OnTabLongClickListener(position));
        if (textStyle > 0) {
            tabTextView.setTypeface(tabTextView.getTypeface(), textStyle);
        }
        if (textSize > 0) {
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColors != null) {
            tabTextView.setTextColor(textColors);
        }
        tabTextView.setAllCaps(allCaps);

        tabTextView.setPadding(tabPadding, 0, tabPadding, 0);

        tabStrip.addView(tabTextView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Only the first tab is marked selected when the tabs are built; later changes come from
        // onPageSelected.
        if (position == 0) {
            selectedTab = 0;
            tabTextView.setSelected(true);
        }
    }


    /**
     * Maps the pager position to a tab index and passes the fraction to the strip; events that
     * arrive before tabs exist, or for an index out of range, are dropped.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        int mirrorPosition = mirrorIndex(position);

        int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || mirrorPosition < 0
            || mirrorPosition >= tabCount) {
            return;
        }

        tabStrip.setScrollPosition(mirrorPosition, positionOffset,
            positionOffsetPixels);
    }

    /**
     * Moves the selected state from the previous tab to the new one and scrolls so the tab is
     * centred: with the tab at left 400 and 120 wide in a 720px view, the scroll target is 400 -
     * (720 - 120) / 2 = 100.
     */
    @Override
    public void onPageSelected(final int position) {
        int mirrorPosition = mirrorIndex(position);

        int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || mirrorPosition < 0
            || mirrorPosition >= tabCount) {
            return;
        }

        // Guards against no previous selection (-1) or a stored index beyond the current tab
        // count.
        if (selectedTab >= 0 && selectedTab < tabCount) {
            tabStrip.getChildAt(selectedTab).setSelected(false);
        }
        final View selectedChild = tabStrip.getChildAt(mirrorPosition);
        selectedChild.setSelected(true);

        smoothScrollTo(selectedChild.getLeft() - (getWidth()
            - selectedChild.getWidth()) / 2, 0);

        selectedTab = mirrorPosition;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // Do nothing
    }

    /**
     * In right-to-left layouts index i maps to count - 1 - i, so with 4 tabs 0 becomes 3; the
     * mapping is its own inverse.
     */
    private int mirrorIndex(final int position) {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL
            ? tabStrip.getChildCount() - 1 - position : position;
    }

    /**
     * A long press shows, as a short toast, the page title for the tab's own position, read from
     * the adapter at press time, and consumes the event.
     */
    private class OnTabLongClickListener implements OnLongClickListener {

        final int position;

        public OnTabLongClickListener(final int p) {
            position = p;
        }

        @Override
        public boolean onLongClick(final View v) {
            int[] screenPos = new int[2];
            getLocationOnScreen(screenPos);

            Context context = getContext();

            int width = getWidth();
            int height = getHeight();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;


            ToastUtil.showToast(context, viewPager.getAdapter().getPageTitle(position).toString(), Toast.LENGTH_SHORT);

            return true;
        }
    }

    /**
     * Only stores the pager; setTabsAdapter builds the tabs separately.
     */
    public void setViewPager2(final ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Rebuilds the strip with one icon tab per adapter page, in adapter order.
     */
    public void setTabsAdapter(MeituComboViewActivity.TabsAdapter adapter) {
        tabStrip.removeAllViews();
        final int totalTabs = adapter.getCount();
        for (int t = 0; t < totalTabs; t++) {
            final Drawable icon = adapter.getPageIcon(t);
            final CharSequence title = adapter.getPageTitle(t);
            addIconTab(icon, title, t);
        }
    }

    /**
     * The tab layout is inflated without a parent, so the LinearLayout params passed to addView
     * set its size; it must contain a TextView with id txt_tab.
     */
    private void addIconTab(Drawable icon, CharSequence title, final int position) {
        View tabRoot = inflater.inflate(R.layout.meitu_browser_action_bar_tab,
            null);
        tabRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                viewPager.setCurrentItem(mirrorIndex(position));
            }
        });
        tabRoot.setOnLongClickListener(new OnTabLongClickListener(position));
        tabStrip.addView(tabRoot, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView txtTab = (TextView) tabRoot.findViewById(R.id.txt_tab);
        txtTab.setText(title);
        // Puts the icon above the title; setCompoundDrawables does not set drawable bounds, so the
        // icon must already have them.
        txtTab.setCompoundDrawables(null, icon, null, null);
    }

}
