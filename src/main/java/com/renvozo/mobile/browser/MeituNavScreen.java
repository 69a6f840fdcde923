/*
 * Full-screen tab switcher that shows each browser tab as a card in a horizontal list, with a
 * disabled seek bar that mirrors the list's scroll position, a "close all" button behind a
 * confirmation dialog and a "new tab" button. TabAdapter builds a MeituNavTabView per tab and
 * records its thumbnail view in tabViews, so thumbnail updates can redraw it. Closing a card plays
 * a fade, slide and width-shrink animation, and a Handler delayed by slideDuration + fadeDuration
 * then removes the tab through finishCloseTab. A blockEvents flag, mirrored in the static
 * MeituNavTabView.blockEvents, is set when an action starts, so taps during a dialog or animation
 * are dropped.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.android.browser.BrowserTab;
import com.android.browser.TabController;
import com.android.browser.UiController;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.analytics.PageTracker;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;
import com.renvozo.mobile.browser.views.HorizontalListView;
import com.renvozo.mobile.meitulib.dialog.AlertDialog;

import java.util.HashMap;

/**
 * Serves as the menu click listener (forwarding items to the controller), the thumbnail listener
 * (redrawing cached thumbnails) and the tab list listener (rebinding the adapter).
 */
public class MeituNavScreen extends RelativeLayout implements
        PopupMenu.OnMenuItemClickListener, TabController.OnThumbnailUpdatedListener,
        TabController.OnTabsChangedListener {
    UiController controller;
    Activity activity;
    HorizontalListView tabListView;
    private View  closeAllButton;
    private View  newTabButton;
    private SeekBar scrollSeekBar;
    private LinearLayout progressContainer;
    private int   seekBarWidth;
    private int   listMarginLeft;
    /**
     * Guard against overlapping actions: each handler returns early while it is true, and the code
     * that ends the action (dialog dismiss, finishCloseTab, refreshSelection) clears it.
     */
    private boolean blockEvents;
    /**
     * Static, so it is shared by every instance; createWidthAnimation resets it to 300 and the
     * delayed close uses it as part of its delay.
     */
    private static int    fadeDuration = 300;
    /**
     * Static and written by createCloseAnimation; callers read it right after building the
     * animation to time the delayed tab removal, so the animation must be created before the
     * Handler delay is computed.
     */
    private static int    slideDuration;
    /**
     * Maps each tab to its card's thumbnail view, not the whole card; removeTab casts the value to
     * ImageView to clear its bitmap.
     */
    HashMap<BrowserTab, View> tabViews;
    TabAdapter    tabAdapter;
    MeituPhoneUi  phoneUi;
    BrowserTab currentTab;
    private BrowserHost browserHost;
    private int orientation;

    /**
     * browserHost is set only when the controller implements BrowserHost; the new-tab button and
     * closeCurrentTab call it directly, so those paths rely on that.
     */
    public MeituNavScreen(Activity context, UiController controller, MeituPhoneUi ui) {
        super(context);
        this.activity = context;
        this.controller = controller;
        if (controller instanceof BrowserHost) {
            browserHost = (BrowserHost) controller;
        }
        phoneUi = ui;
        orientation = activity.getResources().getConfiguration().orientation;
        initViews();
    }

    /**
     * Returning true consumes every touch that reaches this layout itself, so touches on empty
     * areas do not pass through to the views behind the switcher.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return controller.onOptionsItemSelected(item);
    }

    protected float getToolbarHeight() {
        return activity.getResources().getDimension(R.dimen.toolbar_height);
    }

    /**
     * Rebuilds the cards, reopens input and scrolls the list so the active tab's position is
     * shown.
     */
    public void refreshSelection() {
        tabAdapter.notifyDataSetChanged();
        blockEvents = false;
        tabListView.setSelection(controller.getTabControl().getTabPosition(phoneUi.getActiveTab()));
    }

    private void initViews() {
        final Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.meitu_nav_screen, this);
        setContentDescription(
                context.getResources().getString(R.string.accessibility_transition_navscreen));
        tabListView = (HorizontalListView) findViewById(R.id.items_listview);

        // The cast requires the list's parent in meitu_nav_screen to be a LinearLayout; the top
        // margin equal to the status bar height keeps the cards below it.
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) tabListView
                .getLayoutParams();
        lp.topMargin = DisplayUtils.getStatusBarHeight(getResources());
        tabListView.requestLayout();

        TabController browserTabs = controller.getTabControl();
        // Registering here is what makes onThumbnailUpdated fire, which redraws the cached
        // thumbnail view for the tab.
        browserTabs.setOnThumbnailUpdatedListener((TabController.OnThumbnailUpdatedListener) this);
        tabViews = new HashMap<BrowserTab, View>(browserTabs.getTabCount());
        tabAdapter = new TabAdapter(context, browserTabs);
        tabListView.setAdapter(tabAdapter);
        closeAllButton = findViewById(R.id.ll_close_all_tab);
        newTabButton = findViewById(R.id.ll_new_tab);



        // The guard is set before the dialog opens and cleared in onDismiss, which runs whether
        // the user confirms, cancels or backs out.
        closeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockEvents) {
                    return;
                }
                blockEvents = true;
                Dialog dialog = createCloseAllDialog(activity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        blockEvents = false;
                    }
                });
                dialog.show();
                // The builder creates the library AlertDialog type, so the cast holds; the
                // day/night styling is applied after show().
                DayNightAlertDialog.applyDayNight((AlertDialog) dialog);
                ActionLogger.getInstance().trackClick("AllLabelCloseClick");
            }
        });
        // The guard set here is cleared inside closeCurrentTab only when no tab could be opened;
        // otherwise the screen is hidden while still blocked until something clears the flag
        // again.
        newTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockEvents) {
                    return;
                }
                blockEvents = true;
                closeCurrentTab();
                tabAdapter.notifyDataSetChanged();
                browserHost.onNewTabCreated();
                ActionLogger.getInstance().trackClick("NewLabelClick");
                logBackTabPage();
            }
        });

        scrollSeekBar = (SeekBar) findViewById(R.id.meitu_progress);
        progressContainer = (LinearLayout) findViewById(R.id.meitu_progress_container);
        seekBarWidth = activity.getResources()
                .getDimensionPixelOffset(R.dimen.meitu_seekbarwidth);
        listMarginLeft = activity.getResources()
                .getDimensionPixelOffset(R.dimen.meitu_nav_tab_list_margin_left);
        scrollSeekBar.setThumbOffset(0);
        // Only the indicator drawable is drawn (the progress drawable is null), and the bar is
        // disabled so it cannot be dragged; it only reflects the list's scroll.
        indicatorDrawable = activity.getResources().getDrawable(
                R.drawable.tab_scroller_indicator_drawable);
        scrollSeekBar.setThumb(indicatorDrawable);
        scrollSeekBar.setProgressDrawable(null);
        scrollSeekBar.setEnabled(false);
        tabListView
                .setOnScrollListener(new HorizontalListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(HorizontalListView view, int scrollState) {

                    }

                    // The range is recomputed before the progress is set, so the new progress is
                    // not clamped against a stale maximum.
                    @Override
                    public void onScroll(HorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        int progress = getListViewScrollX();
                        updateScrollRange();
                        setProgressValue(progress);
                    }

                    @Override
                    public void onItemClick(int position, View view) {
                        // Only taps on tab cards open a tab; any other child view is ignored.
                        if (view instanceof MeituNavTabView) {
                            onTabClick(position, (MeituNavTabView) view);
                        }
                    }
                });
        updatePadding();
    }

    /**
     * For the last tab a home-page tab is opened first, so closing it never leaves zero tabs.
     * Otherwise the current tab goes through the controller's closeCurrentTab, other tabs through
     * closeTab, and the cached thumbnail is cleared and dropped.
     */
    private void removeTab(BrowserTab tab) {
        if (tab != null) {
            if (controller.getTabs().size() == 1) {
                closeCurrentTab();
                controller.closeTab(tab);
            } else {
                if (tab == controller.getCurrentTab()) {
                    controller.closeCurrentTab();
                } else {
                    controller.closeTab(tab);
                }
                ImageView thumbView = (ImageView) tabViews.get(tab);
                if (thumbView != null) {
                    thumbView.setImageBitmap(null);
                }
                tabViews.remove(tab);
            }

        }
    }

    /**
     * Opens a tab on the home page through the controller and leaves the switcher without
     * animation onto that tab; controller input is blocked while switching. If no tab is returned,
     * the local guard is cleared so the buttons work again.
     */
    private void closeCurrentTab() {
        BrowserTab current = controller.openTabToHomePage();
        if (current != null) {
            browserHost.prepareNewTab();
            controller.setBlockEvents(true);
            // The tab position is passed to getChildTabView as a list child index, so the card
            // found is the one at that index among the list's current children.
            int tabIndex = phoneUi.tabControl.getTabPosition(current);
            phoneUi.hideNavScreen(tabIndex, false, (MeituNavTabView) getChildTabView(tabIndex));
            switchToTab(current);
            controller.setBlockEvents(false);
        } else {
            blockEvents = false;
        }
    }

    /**
     * Calls setActiveTab only when the tab differs from the UI's active one.
     */
    private void switchToTab(BrowserTab tab) {
        if (tab != phoneUi.getActiveTab()) {
            controller.setActiveTab(tab);
        }
    }

    protected void scrollToPosition(int position) {
        scrollTo(position, false);
    }

    protected void scrollTo(int position, boolean isSmoothScroll) {
        tabListView.scrollToItem(position);
    }

    @Override
    public void onThumbnailUpdated(BrowserTab tab) {
        // Tabs whose card has not been built yet have no entry and are ignored.
        View view = tabViews.get(tab);
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * The index counts the list's current child views, not adapter positions.
     */
    public View getChildTabView(int index) {
        return tabListView.getChildAt(index);
    }

    public void setProgressValue(int progress) {
        scrollSeekBar.setProgress(progress);
    }

    /**
     * The maximum is the total card width minus the visible list width plus the right padding. For
     * example 5 tabs of 300px, a 720px list with no left padding and 60px right padding give 1500
     * - 720 + 60 = 840. When the cards fit, the result is negative and the maximum stays 0;
     * nothing happens before the first card is laid out.
     */
    public void updateScrollRange() {
        updateProgressVisibility();
        int max = 0;
        View v = tabListView.getChildAt(0);
        if (v != null) {
            int childWidth = v.getMeasuredWidth();
            int contentWidth = (controller.getTabControl().getTabCount() * childWidth) - (tabListView.getMeasuredWidth()- tabListView.getPaddingLeft()) + tabListView.getPaddingRight();
            if (contentWidth >= 0) {
                max = contentWidth;
            }
            if (max != scrollSeekBar.getMax()) {
                scrollSeekBar.setMax(max);
                updateThumb();
            }
        }
    }


    private Drawable indicatorDrawable;

    /**
     * Re-applies the indicator drawable as the thumb after the seek bar's maximum changes.
     */
    private void updateThumb() {
        int tabWidth = seekBarWidth / controller.getTabControl().getTabCount();
        Drawable thumb = indicatorDrawable;
        scrollSeekBar.setThumb(thumb);
    }

    /**
     * The bar is hidden with 2 or fewer tabs in landscape and 1 or fewer in portrait; INVISIBLE
     * keeps its space in the layout.
     */
    private void updateProgressVisibility() {
        int minTabs = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        if (controller.getTabControl().getTabCount() <= minTabs) {
            progressContainer.setVisibility(View.INVISIBLE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes range, margin and padding for the new configuration, then rebinds the adapter so
     * the cards are rebuilt at their new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScrollRange();
        updateSeekBarMargin();
        updatePadding();
        requestLayout();
        tabAdapter.notifyDataSetChanged();
        tabListView.requestLayout();

    }
    /**
     * Keeps the left padding, zeroes top and bottom, and takes the right padding from resources;
     * updateScrollRange adds that right padding into the scroll range.
     */
    private void updatePadding() {
        Resources r = getResources();
        int pRight = r.getDimensionPixelOffset(R.dimen.meitu_nav_list_paddingright);
        tabListView.setPadding(tabListView.getPaddingLeft(), 0, pRight, 0);

    }

    /**
     * Showing the switcher repeats the configuration refresh, except for padding, so the range and
     * cards match tabs changed while it was hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateScrollRange();
            updateSeekBarMargin();
            requestLayout();
            tabAdapter.notifyDataSetChanged();
            tabListView.requestLayout();
        }
    }

    private void updateSeekBarMargin() {
        setMargin(progressContainer, Gravity.BOTTOM, activity.getResources().getDimensionPixelOffset(R.dimen.meitu_nav_tab_seekbar_marginbottom));
    }
    /**
     * Only TOP and BOTTOM change a margin; any other gravity reassigns the params unchanged. The
     * view's params must be LinearLayout.LayoutParams.
     */
    private void setMargin(View v, int gravity, int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (gravity == Gravity.TOP) {
            layoutParams.topMargin = margin;
        } else if (gravity == Gravity.BOTTOM) {
            layoutParams.bottomMargin = margin;
        }
        v.setLayoutParams(layoutParams);
    }
    /**
     * Runs from the delayed close runnable; it clears both guards, and the static one applies to
     * every MeituNavTabView.
     */
    private void finishCloseTab(BrowserTab tab) {
        removeTab(tab);
        tabAdapter.notifyDataSetChanged();
        MeituNavTabView.blockEvents = false;
        blockEvents = false;
    }

    /**
     * A close from rest lasts 250ms, or 200ms for the only tab in portrait. A dragged card gets a
     * duration scaled by the distance left to 1500px, with a 50ms floor: 600px gives
     * (1500-600)*250/1500 = 150ms, 1450px gives 8 and so 50ms. The width shrink starts after the
     * slide, so the whole set takes slideDuration + fadeDuration, the delay used for removal.
     */
    private AnimationSet createCloseAnimation(final int tabStartPosY, View tab) {
        slideDuration = 250;
        int tabCount = controller.getTabControl().getTabCount();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (tabStartPosY == 0 && tabCount == 1 && orientation == Configuration.ORIENTATION_PORTRAIT) {
            slideDuration = 200;
        }
        if (tabStartPosY != 0) {
            slideDuration = Math.max(50, (1500 - tabStartPosY) * slideDuration / 1500);
        }
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(slideDuration);
        alphaAnimation.setFillAfter(true);

        Animation slideAnimation = new TranslateAnimation(0, 0, 0, -1500);
        slideAnimation.setDuration(slideDuration);
        slideAnimation.setFillAfter(true);

        Animation widthAnimation = createWidthAnimation(tab);
        widthAnimation.setStartOffset(slideDuration);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(widthAnimation);

        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Moves the card by the negative of its current Y offset over 200ms, so it appears back at its
     * resting row; the adapter rebuild at the end then resets the real position.
     */
    private AnimationSet createSlideUpAnimation(float endPos) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation slideAnimation = new TranslateAnimation(0, 0, 0, -endPos);
        slideAnimation.setDuration(200);
        animationSet.addAnimation(slideAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    protected void onTabClick(int index, MeituNavTabView tab) {
        openTab(index, true, tab);
    }

    /**
     * Delegates to the phone UI, which leaves the switcher for the tab at this position, animating
     * when requested.
     */
    protected void openTab(int index, boolean isAnimate, MeituNavTabView tabView) {
        phoneUi.hideNavScreen(index, isAnimate, tabView);
    }

    /**
     * The confirm action only runs when the controller implements BrowserHost; it closes all tabs,
     * opens a home-page tab and leaves the switcher. Cancel does nothing, and the guard is cleared
     * by the dismiss listener set in the button handler.
     */
    private Dialog createCloseAllDialog(Context context) {

        AlertDialog.Builder builder = new DayNightAlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(R.string.meitu_closealltabtitle);
        builder.setMessage(R.string.meitu_closealltabhint);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialogInterface, int pWhich) {
                if (controller instanceof BrowserHost) {
                    ((BrowserHost) controller).closeAllTabs();
                    closeCurrentTab();
                    tabAdapter.notifyDataSetChanged();
                    logBackTabPage();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface pDialogInterface, int pWhich) {
            }
        });

        return builder.create();
    }

    /**
     * Ends the "BackTabPage" page timing; called when the switcher is left by the new-tab or
     * close-all actions.
     */
    private void logBackTabPage() {
        PageTracker.getInstance().markEnd("BackTabPage");
    }

    /**
     * The width is read once when the animation is created; each frame sets the layout width to
     * width times (1 - t), so a 300px card is 150px wide halfway through. willChangeBounds returns
     * true because the view's bounds change.
     */
    private Animation createWidthAnimation(final View view) {
        int duration;

        fadeDuration = 300;
        duration = fadeDuration;
        final int width = view.getMeasuredWidth();

        // Shrinks the view's width to zero
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation transformation) {
                view.getLayoutParams().width =
                        width - (int) (width * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Estimates horizontal scroll by assuming every card has the first child's width: first
     * visible position 2, 300px cards and a first child at left -100 with a 20px margin give 600 +
     * 120 = 720.
     */
    public int getListViewScrollX() {
        View v = tabListView.getChildAt(0);
        int scrollX = 0;
        if (v != null) {
            int firstVisibleIndex = tabListView.getFirstVisiblePosition();
            int leftGap = Math.abs(v.getLeft() - listMarginLeft);
            scrollX = firstVisibleIndex * v.getMeasuredWidth() + leftGap;
        }
        return scrollX;
    }
    /**
     * Propagates the block to the list and to the static flag shared by all cards, so every touch
     * path is blocked together.
     */
    public void setBlockEvents(boolean block) {
        blockEvents = block;
        tabListView.setBlockEvents(block);
        MeituNavTabView.blockEvents = block;
    }


    /**
     * Never recycles convertView: each getView builds a new card and overwrites the tab's tabViews
     * entry with that card's thumbnail view; item ids are positions.
     */
    class TabAdapter extends BaseAdapter {
        Context       context;
        TabController tabManager;
        BrowserTab     selectedTab;

        public TabAdapter(Context context, TabController tabManager) {
            this.context = context;
            this.tabManager = tabManager;
        }

        @Override
        public int getCount() {
            return tabManager.getTabCount();
        }

        public Object getItem(int position) {
            return getTab(position);
        }

        public BrowserTab getTab(int position) {
            return tabManager.getTab(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            final MeituNavTabView tabView = new MeituNavTabView(activity);
            final BrowserTab tab = getTab(pos);
            tabView.setWebView(tab);
            tabViews.put(tab, tabView.thumbnailView);
            tabView.setOnTouchCallBack(touchCallback);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the close button starts a close; the tab is kept in selectedTab, and
                    // the removal is delayed by the durations createCloseAnimation just set (250
                    // or 200 plus 300ms). clearAnimation removes the fill-after state before the
                    // tab is removed.
                    if (tabView.isCloseButton(view)) {
                        if (blockEvents) {
                            return;
                        }
                        blockEvents = true;

                        selectedTab = tab;
                        AnimationSet set = createCloseAnimation(0, tabView);
                        set.setAnimationListener(new TabAnimationListener(selectedTab, tabView));
                        tabView.startAnimation(set);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabView.clearAnimation();
                                finishCloseTab(selectedTab);
                            }
                        }, slideDuration + fadeDuration);

                    }
                    // Logged for every click on the card, whether or not it hit the close button
                    // or was blocked.
                    ActionLogger.getInstance().trackClick("LabelCloseClick");
                };
            });
            return tabView;
        }
    }
    /**
     * Handles card gestures: a single tap opens the tab at its controller position, and releasing
     * a card either closes it or slides it back depending on how far it was dragged.
     */
    private MeituNavTabView.OnTouchCallBack touchCallback = new MeituNavTabView.OnTouchCallBack() {
        @Override
        public void onSingleTap(MeituNavTabView pView) {
            if (blockEvents) {
                return;
            }
            blockEvents = true;
            int position = controller.getTabControl().getTabPosition(pView.getTab());
            onTabClick(position, pView);
        }

        @Override
        public void onTouchDown(final MeituNavTabView pView) {
        }


        @Override
        public void onTouchUp(final MeituNavTabView tab) {

            // Dragged far enough: close the tab, otherwise slide it back
            final int startPosY = Math.abs((int) tab.getY());
            // Cards dragged more than 350px in either direction close: at 420px the slide lasts
            // (1500-420)*250/1500 = 180ms and removal follows after 180 + 300 = 480ms. Shorter
            // drags animate back and rebuild the cards.
            if (startPosY > 350) {
                AnimationSet set = createCloseAnimation(startPosY, tab);
                set.setAnimationListener(new TabAnimationListener(tab.getTab(), tab));
                tab.startAnimation(set);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab.clearAnimation();
                        finishCloseTab(tab.getTab());
                    }
                }, slideDuration + fadeDuration);
            } else {
                float startY = tab.getY();
                AnimationSet set = createSlideUpAnimation(startY);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        blockEvents = true;
                        MeituNavTabView.blockEvents = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tabAdapter.notifyDataSetChanged();
                        MeituNavTabView.blockEvents = false;
                        blockEvents = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tab.startAnimation(set);
            }
        }

    };



    /**
     * Only the start callback does work, raising both guards; the end of a close is handled by the
     * delayed runnable that calls finishCloseTab.
     */
    class TabAnimationListener implements Animation.AnimationListener {
        private BrowserTab tab;
        private MeituNavTabView tabView;

        public TabAnimationListener(BrowserTab tab, MeituNavTabView tabView) {
            this.tab = tab;
            this.tabView = tabView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            blockEvents = true;
            MeituNavTabView.blockEvents = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Any change to the tab list rebinds the adapter so the cards match the controller's tabs.
     */
    @Override
    public void onTabsChanged() {
        tabAdapter.notifyDataSetChanged();
    }
}
