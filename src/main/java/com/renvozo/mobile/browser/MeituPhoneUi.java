/*
 * Builds the whole phone window in its constructor from one layout and wires the title bar, bottom
 * bar, popup menu, home header, site grid and news feed to the controller. The current tab decides
 * which container shows: the home container for the home page, or the web container holding that
 * tab's web view. Tab changes and back presses pass through onTabStateChanged and onBackKey, and
 * every state change ends by refreshing the bottom bar's back and forward buttons. The tab
 * switcher is added over the root and removed again, and activity lifecycle calls are forwarded to
 * the news feed.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.browser.BaseUi;
import com.android.browser.BrowserTab;
import com.android.browser.BrowserWebView;
import com.android.browser.Controller;
import com.android.browser.TabController;
import com.android.browser.TitleBar;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.PageTracker;
import com.renvozo.mobile.browser.behavior.MeituHeaderBehavior;
import com.renvozo.mobile.browser.infoflow.InfoFlowViewPager;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.module.home.page.HomePageLoader;
import com.renvozo.mobile.browser.module.home.page.entity.PageBaseEntity;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;
import com.renvozo.mobile.browser.module.home.popupmenu.BottomPopupMenuHolder;
import com.renvozo.mobile.browser.module.home.section.HomeSectionController;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.search.SearchPresenter;
import com.renvozo.mobile.browser.views.HomeHeaderView;

import io.reactivex.functions.Consumer;

/**
 * The phone window: the home page (header with search box and links over the news feed), the
 * current tab's page, the address bar, the bottom bar with its menu, and the tab switcher.
 */
public class MeituPhoneUi extends BaseUi implements SearchPresenter.SearchCallback,
        MeituNavigationBarPhone.StateListener {

    /** Set by a news-list push: the window opens the news feed when it next checks. */
    public static boolean openNewsListFromPush;

    /** Whether the news feed takes part (the bridge of the feed asks). */
    public interface FeedsController {
        boolean isEnabled();
    }

    /**
     * Taken once from the controller in the constructor; every current-tab lookup goes through it.
     */
    TabController tabControl;
    private final Controller controller;
    private final FrameLayout root;
    private final FrameLayout webContainer;
    private final View homeContainer;
    private final FrameLayout titleBarContainer;
    private final TitleBar titleBar;
    private final HomeHeaderView headerView;
    private final InfoFlowViewPager infoFlow;
    private final MeituHeaderBehavior headerBehavior;
    private final MeituBottomBar bottomBar;
    private final BottomPopupMenuHolder menuHolder;
    private final HomeSectionController homeSections;
    /**
     * Created with the field and released in onDestroy.
     */
    private final HomePageLoader homePageLoader = HomePageLoader.create(false);
    private MeituNavScreen navScreen;
    /**
     * False until the last step of the constructor, so anything asking during construction sees an
     * unfinished window.
     */
    private boolean ready;
    private final FeedsController feedsController = new FeedsController() {
        @Override
        public boolean isEnabled() {
            // infoFlow is final and set in the constructor, so this reports whether the layout
            // contained the feed pager.
            return infoFlow != null;
        }
    };

    public MeituPhoneUi(Activity activity, Controller controller) {
        super(activity, controller);
        this.controller = controller;
        this.tabControl = controller.getTabControl();
        // The layout must be set before any of the findViewById calls below; otherwise they would
        // return null.
        activity.setContentView(R.layout.meitu_browser_main);
        root = (FrameLayout) activity.findViewById(R.id.browser_root);
        webContainer = (FrameLayout) activity.findViewById(R.id.web_container);
        homeContainer = activity.findViewById(R.id.home_container);
        headerView = (HomeHeaderView) activity.findViewById(R.id.meitu_header_page);
        infoFlow = (InfoFlowViewPager) activity.findViewById(R.id.feeds_viewpager);
        // The header must sit in a CoordinatorLayout with a behavior of this type in its layout
        // params, or the cast fails.
        headerBehavior = (MeituHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerView.getLayoutParams()).getBehavior();
        headerBehavior.setPhoneUi(this);

        titleBarContainer = (FrameLayout) activity.findViewById(R.id.title_bar_container);
        // The title bar is built in code and added to its container instead of coming from the
        // layout.
        titleBar = new TitleBar(activity);
        titleBarContainer.addView(titleBar);
        MeituNavigationBarPhone navigationBar = titleBar.getNavigationBar();
        navigationBar.setSearchPresenter(new SearchPresenter(this));
        navigationBar.setStateListener(this);
        // The refresh button reloads whatever tab is current when pressed; with no tab it does
        // nothing.
        navigationBar.setRefreshAction(new Runnable() {
            @Override
            public void run() {
                BrowserTab tab = getCurrentTab();
                if (tab != null) {
                    tab.reload();
                }
            }
        });

        bottomBar = new MeituBottomBar(activity, controller, this, tabControl,
                (FrameLayout) activity.findViewById(R.id.bottom_bar_container));
        menuHolder = new BottomPopupMenuHolder(root, controller);

        // Network availability is read once here and passed to the header.
        headerView.bindPhoneUi(this, NetUtil.isNetworkAvailable(activity));
        headerView.restoreBanners();
        headerView.refreshSearchWord();
        headerView.loadNavigation();
        // The home page's site grid below the header: the bundled page, then the server's.
        homeSections = HomeSectionController.create(homeContainer)
                .addSection(R.id.homepage_gridview, new HomeSectionController.ItemClickListener() {
                    @Override
                    public void onItemClick(PageBaseEntity data, String fromSection) {
                        openUrl(data.getUrl(), fromSection, data.getId());
                    }
                });
        // Sections must be added before build.
        homeSections.build();
        // Every page the loader emits replaces the grid's contents; 30 * 60 is passed through to
        // the loader unchanged.
        homePageLoader.subscribe(new Consumer<PageEntity>() {
            @Override
            public void accept(PageEntity page) {
                homeSections.update(page);
            }
        }, 30 * 60);
        infoFlow.setMtPhoneUi(this);
        // Applies the theme at startup when night mode is already on, since nothing else triggers
        // it at creation.
        if (DayNightManager.getInstance().isNightMode()) {
            applyNightMode();
        }
        // Set last, after every view and listener above is in place.
        ready = true;
    }

    /**
     * Same result as getCurrentTab; both read the tab controller.
     */
    public BrowserTab getActiveTab() {
        return tabControl.getCurrentTab();
    }

    public BrowserTab getCurrentTab() {
        return tabControl.getCurrentTab();
    }

    public Controller getBrowserController() {
        return controller;
    }

    public FeedsController getFeedsController() {
        return feedsController;
    }

    public boolean isReady() {
        return ready;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public MeituBottomBar getBottomBar() {
        return bottomBar;
    }

    public boolean isNavScreenShowing() {
        return navScreen != null;
    }

    @Override
    public void setActiveTab(BrowserTab tab) {
        // Emptying the web container forces onTabStateChanged to attach the new tab's web view.
        webContainer.removeAllViews();
        onTabStateChanged(tab);
    }

    @Override
    public void onTabStateChanged(BrowserTab tab) {
        // Ignores updates from tabs that are not current, so a tab loading in the background never
        // changes the visible containers.
        if (tab == null || tab != getCurrentTab()) {
            return;
        }
        MeituNavigationBarPhone navigationBar = titleBar.getNavigationBar();
        if (tab.isHomePage()) {
            homeContainer.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
            // On the home page the title bar stays visible only while it is in search state.
            if (navigationBar.getState() != MeituNavigationBarPhone.NavigationBarItem.SEARCH) {
                titleBarContainer.setVisibility(View.GONE);
            }
            navigationBar.setTitle(null);
        } else {
            BrowserWebView webView = tab.getWebView();
            // A view can have only one parent, so the web view is detached from any earlier parent
            // before it is added full-size here.
            if (webView != null && webView.getParent() != webContainer) {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webContainer.removeAllViews();
                webContainer.addView(webView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            homeContainer.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            titleBarContainer.setVisibility(View.VISIBLE);
            navigationBar.setTitle(tab.getTitle());
        }
        // Runs for both branches so back and forward match the tab just shown.
        updateBottomBar();
    }

    private void updateBottomBar() {
        BrowserTab tab = getCurrentTab();
        // With no tab both buttons are disabled.
        bottomBar.updateNavState(tab != null && tab.canGoBack(), tab != null && tab.canGoForward());
    }

    /** Shows the tab switcher over the window, the current tab's view drawn into its thumbnail. */
    public void showTabSwitcher() {
        // Only one switcher at a time; a second call does nothing.
        if (navScreen != null) {
            return;
        }
        // The menu closes without animation so it is not left over the switcher.
        setMenuShowing(false);
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            // The thumbnail is drawn from what is on screen: the home container for the home page,
            // else the web view.
            tab.captureThumbnail(tab.isHomePage() ? homeContainer : tab.getWebView());
        }
        navScreen = new MeituNavScreen(activity, controller, this);
        // The switcher hears tab changes only while it is shown; hideNavScreen sets the listener
        // back to null.
        tabControl.setOnTabsChangedListener(navScreen);
        root.addView(navScreen, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        navScreen.refreshSelection();
        // Paired with markEnd in hideNavScreen to time the switcher page.
        PageTracker.getInstance().markStart("BackTabPage");
    }

    /** Leaves the tab switcher onto the tab at the position. */
    public void hideNavScreen(int position, boolean animate, MeituNavTabView tabView) {
        // Teardown runs only when a switcher is shown, but a tab is activated either way.
        if (navScreen != null) {
            tabControl.setOnTabsChangedListener(null);
            tabControl.setOnThumbnailUpdatedListener(null);
            root.removeView(navScreen);
            navScreen = null;
            PageTracker.getInstance().markEnd("BackTabPage");
        }
        // An unknown position gives null and, like picking the current tab, re-shows the current
        // tab through setActiveTab. Any other tab goes through the controller.
        BrowserTab tab = tabControl.getTab(position);
        if (tab != null && tab != getCurrentTab()) {
            controller.setActiveTab(tab);
        } else {
            setActiveTab(getCurrentTab());
        }
    }

    /** The header's behavior holds the header once the home page has been laid out. */
    private boolean isHomeLaidOut() {
        // True once the header has gone through layout since it was attached.
        return ViewCompat.isLaidOut(headerView);
    }

    /** The home page shows the news channels (its header collapsed), not the circle page. */
    public boolean isChannelPage() {
        // Collapsed header alone is not enough: the circle page also collapses it, so it is
        // excluded.
        return headerBehavior.isHeaderCollapsed() && !isDiscoveryPage();
    }

    /** The home page shows the circle (discovery) page. */
    public boolean isDiscoveryPage() {
        return infoFlow.canPullToRefresh();
    }

    /** Shows the menu, or closes it (without animation) when false. */
    public void setMenuShowing(boolean showing) {
        // Both branches check the menu's state first, so repeated calls do nothing.
        if (showing) {
            if (!menuHolder.isShowing()) {
                menuHolder.show();
            }
        } else if (menuHolder.isShowing()) {
            menuHolder.hideMenu(false);
        }
    }

    /** The bottom bar's menu button: opens the menu, or closes it with its animation. */
    public void toggleMenu() {
        // Bubbles are dismissed first so they do not stay over the menu.
        bottomBar.dismissBubbles();
        if (menuHolder.isShowing()) {
            menuHolder.hideMenu(true);
        } else {
            menuHolder.show();
        }
    }

    public void hideMenu(boolean animate) {
        menuHolder.hideMenu(animate);
    }

    /** The header collapsed or expanded (the feed's channels show when collapsed). */
    public void setHeaderState(boolean fromUser, boolean collapsed, int tabState) {
        updateBottomBar();
    }

    public void openUrl(String url, String source, String id) {
        // Loads through the controller, always with true as its second argument.
        controller.openUrl(url, true);
    }

    public void openNewsFeed() {
        // The circle page closes before the header collapses, so the channels become what is
        // shown.
        if (isDiscoveryPage()) {
            infoFlow.setCircleViewVisible(false);
        }
        if (isHomeLaidOut()) {
            // The header is collapsed only after layout; before that the behavior is left alone.
            headerBehavior.collapse();
        }
        updateBottomBar();
    }

    public void openCircle() {
        if (isHomeLaidOut()) {
            // Collapses at once, not animated, before the circle view is shown.
            headerBehavior.collapseNow();
        }
        infoFlow.setCircleViewVisible(true);
        updateBottomBar();
    }

    public void refreshChannels() {
        infoFlow.onRefreshNews();
    }

    /** Back on the home page: the circle page closes and the header opens. */
    public void goHome() {
        // The reverse of openNewsFeed: the circle closes and the header expands, then the search
        // hint is reloaded.
        if (isDiscoveryPage()) {
            infoFlow.setCircleViewVisible(false);
        }
        if (isHomeLaidOut()) {
            headerBehavior.expand();
        }
        headerView.refreshSearchWord();
        updateBottomBar();
    }

    /** Night mode was switched: the window takes the new theme. */
    public void applyNightMode() {
        // The night flag is read once and used for the activity theme, the view tree, the status
        // bar and the background color, so they all agree.
        boolean night = DayNightManager.getInstance().isNightMode();
        DayNightManager.applyActivityTheme(activity, night);
        DayNightManager.applyThemeToView(root, DayNightManager.getInstance().getThemeName());
        DayNightManager.setStatusBarMode(activity, night);
        root.setBackgroundColor(activity.getResources().getColor(night ? R.color.browser_bg_color_night : R.color.browser_bg_color));
        // Re-applying the bar's current type makes it redraw in the new theme's colors.
        bottomBar.applyType(bottomBar.getType());
    }

    /** Runs what a push asked of the window (the news list). */
    public void checkPushRequests() {
        if (openNewsListFromPush) {
            // Cleared before acting, so a later check does not open the feed again.
            openNewsListFromPush = false;
            BrowserTab tab = getCurrentTab();
            if (tab != null && !tab.isHomePage()) {
                // A tab showing a web page is sent home first, so the feed opens on the home page.
                tab.goHome();
            }
            // The header's behavior acts once the home page is laid out.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    openNewsFeed();
                }
            });
        }
    }

    @Override
    public boolean onBackKey() {
        // Back is consumed in this order: tab switcher, menu, search state, circle page, collapsed
        // header. Each step consumes one press, and false means the window took none.
        if (navScreen != null) {
            // The switcher closes onto the current tab without animation.
            hideNavScreen(tabControl.getTabPosition(getCurrentTab()), false, null);
            return true;
        }
        if (menuHolder.isShowing()) {
            menuHolder.hideMenu(true);
            return true;
        }
        MeituNavigationBarPhone navigationBar = titleBar.getNavigationBar();
        if (navigationBar.getState() == MeituNavigationBarPhone.NavigationBarItem.SEARCH) {
            navigationBar.setState(MeituNavigationBarPhone.NavigationBarItem.TITLE);
            return true;
        }
        BrowserTab tab = getCurrentTab();
        // The circle and header steps apply only on the home page or when there is no tab.
        if (tab == null || tab.isHomePage()) {
            if (isDiscoveryPage()) {
                infoFlow.setCircleViewVisible(false);
                updateBottomBar();
                return true;
            }
            if (isHomeLaidOut() && headerBehavior.isHeaderCollapsed()) {
                headerBehavior.expand();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSearch(String text, Bundle appData, String source, boolean newTab) {
        // The second argument is true when there is no tab or the current tab shows the home page.
        controller.loadUrlOrSearch(text, getCurrentTab() == null || getCurrentTab().isHomePage());
    }

    @Override
    public void onStateChanged(MeituNavigationBarPhone.NavigationBarItem state) {
        BrowserTab tab = getCurrentTab();
        boolean onPage = tab != null && !tab.isHomePage();
        // The title bar shows on a web page, or on the home page only while searching; this keeps
        // the rule used in onTabStateChanged.
        titleBarContainer.setVisibility(onPage || state == MeituNavigationBarPhone.NavigationBarItem.SEARCH
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        infoFlow.onStart();
    }

    @Override
    public void onResume() {
        infoFlow.onResume();
        // A resume reloads the home page only when the loader says it is due, and always refreshes
        // the search hint and badges.
        homePageLoader.refreshIfDue();
        headerView.refreshSearchWord();
        ThemeManager.getInstance().refreshBadges();
    }

    @Override
    public void onPause() {
        infoFlow.onPause();
    }

    @Override
    public void onStop() {
        infoFlow.onStop();
    }

    @Override
    public void onDestroy() {
        infoFlow.onDestroy();
        // Pending work of the header, loader, grid and bottom bar is stopped after the feed is
        // destroyed.
        headerView.cancelNavigationRequest();
        homePageLoader.dispose();
        homeSections.release();
        bottomBar.clearBubbles();
    }
}
