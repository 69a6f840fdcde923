/*
 * Builds and drives a bottom navigation bar that is inflated from a layout, attached to the bottom
 * of a FrameLayout container and slid into view with a translation animation. The constructor
 * inflates the views, binds click listeners, hooks the tab-count listener and adds the bar to the
 * container, in that order. updateNavState picks a display mode from the current tab and page,
 * applyType lays out the icons and labels for that mode, and onClick reads the stored mode to
 * decide what the back and forward slots do. Bubble tips point at the home and circle icons, and a
 * weakly held ThemeManager listener toggles the tab badge dot.
 */
package com.renvozo.mobile.browser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.android.browser.BaseUi;
import com.renvozo.mobile.browser.BrowserController;
import com.android.browser.BrowserSettings;
import com.android.browser.BrowserTab;
import com.android.browser.TabController;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.module.widget.bubble.BubbleTip;
import com.renvozo.mobile.browser.util.EventTracker;

/**
 * MeituBottomBar. The browser's bottom navigation bar with back/forward, home, tabs and menu entries.
 */
public class MeituBottomBar extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {

	private static final String LOG_TAG = "MeituBottomBar2";
	private static final float INTERPOLATOR_FACTOR = 2.5f;

	protected LinearLayout bottomBarLayout;

	protected TextView tabCountText;

	protected ImageView tabsIcon;

	protected ImageView menuIcon;

	protected ImageView homeIcon;

	protected ImageView backIcon;

	protected ImageView forwardIcon;

	protected ImageView newsIcon;
	
	protected ImageView circleIcon;
	
	protected ImageView refreshIcon;
	
	/**
	 * Current display mode, 1 to 4; starts at 1 to match the layout that applyType(1) produces,
	 * and onClick reads it to route the back and forward slots.
	 */
	private int type = 1;

	private TextView backText;

	private TextView forwardText;

	private View backLayout;

	private View forwardLayout;

	private View menuLayout;

	private View tabsLayout;

	private View homeLayout;

	private Animator animator;

	private Context context;
	
	/**
	 * Set as soon as the show animation starts, not when it ends, so a second showBottomBar call
	 * during the animation does nothing.
	 */
	private boolean shown;
	
	private BrowserHost controller;

	private TabController tabController;

	private FrameLayout container;

	private BaseUi baseUi;

	/**
	 * Fixed content height read from a dimension resource; this is what getMeituBottomBarHeight
	 * reports, not the measured height.
	 */
	private int contentHeight;
	private View tipsView;
	private TipsVisibilityListener tipsListener;
	private BubbleTip backToHomeBubble;
	private BubbleTip intoCircleBubble;

	/**
	 * Requires a non-null controller, because bindListeners immediately asks it for the tab count.
	 */
	public MeituBottomBar(Context ctx, BrowserHost controller, BaseUi ui, TabController tabControler,
			FrameLayout container) {
		super(ctx, null);
		this.context = ctx;
		this.controller = controller;
		this.baseUi = ui;
		this.tabController = tabControler;
		this.container = container;

		// Views must be inflated before bindListeners and addToContainer, which use the view
		// fields; tipsListener is created afterwards because it needs tipsView.
		inflateViews(ctx);
		bindListeners();
		addToContainer();

		contentHeight = context.getResources().getDimensionPixelOffset(R.dimen.bottombar_content_height);
		tipsListener = new TipsVisibilityListener(tipsView);
		// The listener is registered with the ThemeManager singleton; it holds the badge view only
		// weakly.
		ThemeManager.getInstance().addListener(tipsListener);
	}

	/**
	 * Swapping controllers reruns bindListeners, which re-registers the tab-count listener on the
	 * new TabController and refreshes the count text.
	 */
	public void setController(BrowserHost controller, TabController tabControler) {
		this.controller = controller;
		this.tabController = tabControler;
		bindListeners();
	}

	private void inflateViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.meitu_bottom_bar, this);

		bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom_bar);

		menuIcon = (ImageView) findViewById(R.id.iv_bottom_bar_menu);
		homeIcon = (ImageView) findViewById(R.id.iv_bottom_bar_home);
		backIcon = (ImageView) findViewById(R.id.iv_bottom_bar_back);

		forwardIcon = (ImageView) findViewById(R.id.iv_bottom_bar_forward);

		tabsIcon = (ImageView) findViewById(R.id.iv_bottom_bar_tabs);
		tabCountText = (TextView) findViewById(R.id.tv_bottom_bar_tab_count);

		backText = (TextView) findViewById(R.id.tv_bottom_bar_back);
		forwardText = (TextView) findViewById(R.id.tv_bottom_bar_forward);

		backLayout = findViewById(R.id.ll_bottom_bar_back);
		forwardLayout = findViewById(R.id.ll_bottom_bar_forward);
		menuLayout = findViewById(R.id.ll_bottom_bar_menu);
		tabsLayout = findViewById(R.id.ll_bottom_bar_tabs);
		homeLayout = findViewById(R.id.ll_bottom_bar_home);

		newsIcon = (ImageView) findViewById(R.id.iv_bottom_bar_news);
		circleIcon = (ImageView) findViewById(R.id.iv_bottom_bar_circle);
		refreshIcon = (ImageView) findViewById(R.id.iv_bottom_bar_refresh);
		
		// Back and forward start disabled and unclickable until updateNavState or applyType
		// enables them.
		backIcon.setEnabled(false);
		backLayout.setClickable(false);

		forwardIcon.setEnabled(false);
		forwardLayout.setClickable(false);

		// Placeholder count; bindListeners overwrites it with the real tab count straight away.
		tabCountText.setText("1");

		tipsView = findViewById(R.id.iv_tips);
		// Initial badge state only; later changes arrive through TipsVisibilityListener.
		tipsView.setVisibility(ThemeManager.getInstance().getBadgeCount(ThemeManager.BADGE_TAB) > 0 ? VISIBLE : GONE);
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		forwardLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		tabsLayout.setOnClickListener(this);
		menuLayout.setOnClickListener(this);

		// The initial count comes from the controller's own tab controller, while the change
		// listener below is set on the tabController field, so both are expected to refer to the
		// same tabs.
		tabCountText.setText(String.valueOf(controller.getTabController().getTabCount()));
		tabController.setTabCountListener(new TabController.TabCountListener() {

			@Override
			public void onTabCountChanged() {
				tabCountText.setText(String.valueOf(tabController.getTabCount()));
			}
		});
	}

	private void addToContainer() {
		// The bar is detached from any earlier parent before being added, because a view that
		// already has a parent cannot be added to another one.
		ViewGroup parentView = (ViewGroup) MeituBottomBar.this.getParent();
		showBottomBar();
		if (parentView != null) {
			parentView.removeView(MeituBottomBar.this);
		}

		container.addView(this, createLayoutParams());
	}

	void setupBottomBarAnimator(Animator animator) {
	    int duration = context.getResources().getInteger(R.integer.titlebar_animation_duration);
	    animator.setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
	    animator.setDuration(duration);
	}

	/**
	 * Slides the bar up by the height of its inner layout from wherever it currently sits, e.g.
	 * translationY 0 and a 144 px bar animate to -144.
	 */
	void showBottomBar() {
	    if (shown) return;
	    
	    // Cancelling first keeps a running animation from fighting the new one over translationY.
	    cancelAnimation();
	    
	    if (shown) return;

	    setVisibility(View.VISIBLE);
	    
	    final int visibleHeight = getVisibleBottomHeight();
	    final float startPos = getTranslationY();
	    
	    Log.i(LOG_TAG, "bottombar show(): visibleHeight: " + visibleHeight
	                + " show(): startPos: " + startPos);
	    
	    // A hardware layer lets the translation animate without redrawing the children every
	    // frame.
	    setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    animator = ObjectAnimator.ofFloat(this, "translationY", startPos, startPos - visibleHeight);

	    setupBottomBarAnimator(animator);
	    animator.start();
        shown = true;
	}

	boolean isBottomBarShown() {
		return shown;
	}

	void cancelAnimation() {
	    if (animator != null) {
	        // Clearing the reference means the next show always builds a fresh animator.
	        animator.cancel();
	        animator = null;
	    }
	}
	
	private int getVisibleBottomHeight() {
		return bottomBarLayout.getHeight();
	}

	/**
	 * Full width, wrap-content height, pinned to the bottom edge of the container.
	 */
	private MarginLayoutParams createLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		return params;
	}

	/**
	 * b and f are the raw back and forward capabilities; forward is forced off for tabs opened
	 * from the home page. The mode is then chosen from the UI page and the tab, e.g. on the
	 * channel page with the current tab on its home page applyType(3) runs, while any non-home tab
	 * on a non-discovery page gives 4.
	 */
	public void updateNavState(boolean b, boolean f) {
		boolean canGoForward, fromHP;

		BrowserTab tab = tabController != null ? tabController.getCurrentTab() : null;

		canGoForward = f;
		fromHP = tab != null ? tab.isFromHomePage() : false;

		if (fromHP) {
			canGoForward = false;
		}
		forwardIcon.setEnabled(canGoForward);
		forwardLayout.setClickable(canGoForward);

		backIcon.setEnabled(b);
		backLayout.setClickable(b);

		// Assumes the controller's UI is a MeituPhoneUi; any other UI type would throw a
		// ClassCastException here.
		if (((MeituPhoneUi) controller.getUi()).isChannelPage()) {
			if (tab != null && !tab.isHomePage()) {
				applyType(4);
			} else {
				applyType(3);
			}
		} else if (((MeituPhoneUi)controller.getUi()).isDiscoveryPage()){
			applyType(2);
		} else {
			if (tab != null && !tab.isHomePage()) {
				applyType(4);
			} else {
				applyType(1);
			}
		}

	}

	public int getType() {
		return type;
	}

	/**
	 * Each case toggles the same five icons and rewrites both labels. Text colours are only
	 * changed in night mode, so in day mode the labels keep whatever colour they last had. A value
	 * outside 1 to 4 is stored but changes no views.
	 */
	public void applyType(int type) {
		this.type = type;
		boolean isNightMode = (BrowserSettings.getInstance().isNightMode());
		switch (type) {
		case 1:
			// 资讯,送达形式
			newsIcon.setVisibility(View.VISIBLE);
			backIcon.setVisibility(View.GONE);
			circleIcon.setVisibility(View.VISIBLE);
			circleIcon.setImageResource(isNightMode? R.drawable.ic_circle_night_normal :R.drawable.ic_circle_normal);
			forwardIcon.setVisibility(View.GONE);
			refreshIcon.setVisibility(View.GONE);
			
			backText.setText(getResources().getString(R.string.home_bottom_bar_news));
			backText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			forwardText.setText(getResources().getString(R.string.home_bottom_bar_discovery));
			forwardText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			// Modes 1 to 3 reuse the back and forward slots for other actions, so they are made
			// clickable even when navigation is not possible.
			backLayout.setClickable(true);
			forwardLayout.setClickable(true);
			
			if(isNightMode) {
				backText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
				forwardText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
			}			
			break;
		case 2:
			//发现首页
			newsIcon.setVisibility(View.GONE);
			backIcon.setVisibility(View.GONE);
			circleIcon.setVisibility(View.VISIBLE);
			circleIcon.setImageResource(isNightMode? R.drawable.ic_circle_night_normal :R.drawable.ic_circle_normal);
			forwardIcon.setVisibility(View.GONE);
			refreshIcon.setVisibility(View.VISIBLE);
			
			if(isNightMode) {
				backText.setTextColor(getResources().getColor(R.color.white));
				forwardText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
			}
			
			backText.setText(getResources().getString(R.string.home_bottom_bar_refresh));
			backText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			forwardText.setText(getResources().getString(R.string.home_bottom_bar_discovery));
			forwardText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			backLayout.setClickable(true);
			forwardLayout.setClickable(true);
			break;
		case 3:
			// 频道
			newsIcon.setVisibility(View.VISIBLE);
			backIcon.setVisibility(View.GONE);
			circleIcon.setVisibility(View.VISIBLE);
			circleIcon.setImageResource(isNightMode? R.drawable.ic_circle_night_selected :R.drawable.ic_circle_selected);
			forwardIcon.setVisibility(View.GONE);
			refreshIcon.setVisibility(View.GONE);
			
			if(isNightMode) {
				backText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
				forwardText.setTextColor(getResources().getColor(R.color.white));
			}
			
			backText.setText(getResources().getString(R.string.home_bottom_bar_news));
			backText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			forwardText.setText(getResources().getString(R.string.home_bottom_bar_discovery));
			forwardText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			backLayout.setClickable(true);
			forwardLayout.setClickable(true);
			break;
		case 4:
			// 详情
			newsIcon.setVisibility(View.GONE);
			backIcon.setVisibility(View.VISIBLE);		
			circleIcon.setVisibility(View.GONE);	
			forwardIcon.setVisibility(View.VISIBLE);
			refreshIcon.setVisibility(View.GONE);
			
			if(isNightMode) {
				backText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
				forwardText.setTextColor(getResources().getColor(R.color.browser_bottomBar_text_color_night));
			}
			
			backText.setText(getResources().getString(R.string.back));
			forwardText.setText(getResources().getString(R.string.forward));
			
			// In mode 4, bold labels mirror whether the matching icon was enabled by
			// updateNavState; applyType runs after those icons are set, so this order must be
			// kept.
			backText.setTypeface(backIcon.isEnabled()? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
			forwardText.setTypeface(forwardIcon.isEnabled()? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
			
			break;
		}

	}

	public int getMeituBottomBarHeight() {		
		return contentHeight;
	}
	
	/**
	 * Forwards dismissal of any popup this bar was set as listener for to the controller.
	 */
	@Override
	public void onDismiss() {
		controller.onPopupDismissed();
	}
	
	/**
	 * The meaning of the back and forward slots depends on the current mode: in modes 1 and 3 back
	 * opens the news feed, in mode 2 it refreshes channels, and in any other mode it navigates
	 * back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bottom_bar_back:
			if(type == 1
					|| type == 3) {
				controller.openNewsFeed();
				ActionLogger.getInstance().trackClick("FeedClick");
			} else if(type == 2) {
				controller.refreshChannels();
				EventTracker.getInstance().logEvent("click_channels_refresh");
				ActionLogger.getInstance().trackClick("RefreshClick");
			} else {
				((BrowserController)controller).goBack();
				ActionLogger.getInstance().trackClick("BackClick");
			}
			
			break;
		case R.id.ll_bottom_bar_forward:
			if(type == 1
					|| type == 3
					|| type == 2){
				//into circle
				controller.openCircle();
				ActionLogger.getInstance().trackClick("SocialClick");
			} else {
				// Forward is guarded against a missing controller or tab, but the click is logged
				// either way.
				if (controller != null && controller.getCurrentTab() != null){
					controller.getCurrentTab().goForward();
				}
				ActionLogger.getInstance().trackClick("ForwardClick");
			}
			break;
		case R.id.ll_bottom_bar_home:
			ActionLogger.getInstance().trackClick("HomeClick");
			// The click is logged before this check, so a home tap that is ignored on the home
			// page when the AppSettings flag is open still counts.
			if(controller.getCurrentTab() != null && controller.getCurrentTab().isHomePage()) {
				if(AppSettings.getInstance().isOpen()) {
					return;
				}
			}
			
			// A non-home page is left before going home; when already on the home page with the
			// flag closed, goHome runs again without leaving.
			if(controller.getCurrentTab() != null && !controller.getCurrentTab().isHomePage()) {
				controller.leaveCurrentPage();
			}
			
			controller.goHome();
			break;
		case R.id.ll_bottom_bar_menu:
			controller.prepareMenu();
			controller.toggleMenu();
			break;
		case R.id.ll_bottom_bar_tabs:
			EventTracker.getInstance().logEvent("click_tabs");
			((MeituPhoneUi) baseUi).showTabSwitcher();
			ActionLogger.getInstance().trackClick("LabelClick");
			break;
		}
	}
	
	/**
	 * Unlike dismissBubbles, this also drops the references, so later calls create new bubbles.
	 */
	public void clearBubbles() {
		if(backToHomeBubble != null) {
			backToHomeBubble.dismiss();
			backToHomeBubble = null;
		}
		
		if(intoCircleBubble != null) {
			intoCircleBubble.dismiss();
			intoCircleBubble = null;
		}
	}
	
	public void showBackToHomeBubble() {
		// Any visible instance is dismissed before a new bubble replaces the reference, so only
		// one is on screen.
		if(backToHomeBubble != null && backToHomeBubble.isShowing()) {
			backToHomeBubble.dismiss();
		}
		backToHomeBubble = createBubble(getResources().getString(R.string.bottom_bar_tips_back_to_home),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(controller != null) {
					controller.goHome();					
				}
				
				dismissBubbles();
			}
		});
		
		// Horizontal offset is the offset dimension plus half the bubble content width, e.g. 12 px
		// and a 200 px bubble give 112; the vertical offset is the same dimension negated, -12.
		int offset = getResources().getDimensionPixelSize(R.dimen.bubble_back_to_home_offset) + (backToHomeBubble.getContentWidth()/2);
		int yOffset = getResources().getDimensionPixelSize(R.dimen.bubble_back_to_home_offset);
		backToHomeBubble.show(homeIcon, Gravity.TOP, offset, -yOffset);
	}
	
	public void showIntoCircleBubble() {
		if(intoCircleBubble != null && intoCircleBubble.isShowing()) {
			intoCircleBubble.dismiss();
		}
		intoCircleBubble = createBubble(getResources().getString(R.string.bottom_bar_tips_into_circle),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(controller != null) {
					controller.openCircle();					
				}
				dismissBubbles();
			}
		});
		
		intoCircleBubble.show(circleIcon, Gravity.TOP);
	}
	
	
	/**
	 * Only the text view receives the click listener, so taps elsewhere in the bubble do not
	 * trigger the action.
	 */
	private BubbleTip createBubble(String text, OnClickListener clickLis) {
		BubbleTip tip = new BubbleTip(context);
		View content = LayoutInflater.from(context).inflate(R.layout.layout_bubble_content, null);
		content.setBackgroundResource(R.drawable.drawable_bubble_bg);
		TextView tv = (TextView) content.findViewById(R.id.tv_content);
		tv.setText(text);
		tv.setOnClickListener(clickLis);
		tip.setBubbleContent(content);
		return tip;
	}
	
	/**
	 * Hides both bubbles but keeps the references; isShowing checks in the show methods still work
	 * afterwards.
	 */
	public void dismissBubbles() {
		if(backToHomeBubble != null) {
			backToHomeBubble.dismiss();
		}
		
		if(intoCircleBubble != null) {
			intoCircleBubble.dismiss();
		}
	}
	
	/**
	 * Static so the ThemeManager singleton does not keep an implicit reference to the bar. The
	 * view is held weakly, so it can be collected even while the listener stays registered.
	 */
	private static class TipsVisibilityListener implements ThemeManager.Listener {

		private final WeakReference<View> tipsViewRef;

		TipsVisibilityListener(View tipsView) {
			tipsViewRef = new WeakReference<View>(tipsView);
		}

		@Override
		public void onStateChanged(int type, int count) {
			View tipsView = tipsViewRef.get();
			// Events for other badge types are ignored, and nothing happens once the view has been
			// collected.
			if(tipsView != null && type == ThemeManager.BADGE_TAB) {
				tipsView.setVisibility(count > 0 ? VISIBLE : GONE);
			}
		}
		
	}
	
}
