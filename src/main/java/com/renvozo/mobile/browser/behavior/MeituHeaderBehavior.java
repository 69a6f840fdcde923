/*
 * Moves a collapsible home-page header inside a CoordinatorLayout by setting the child's
 * translationY anywhere from 0 (expanded) to getCollapsedOffset() (collapsed), then restyles the
 * search bar, banner, logo and icons to match that position. Upward content scrolls move the
 * header up in onNestedPreScroll, and downward drags the content cannot use pull it back down in
 * onNestedScroll. When the scroll stops, onStopNestedScroll either commits the state or finishes
 * the move with one shared ValueAnimator. While that animator runs, the flinging flag makes the
 * behavior accept and swallow nested scrolls and blocks the public collapse and expand calls.
 * State changes are pushed to AppSettings and the phone UI, and some paths also send reporting
 * calls.
 */
package com.renvozo.mobile.browser.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.MeituPhoneUi;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.common.eventbus.HeaderEventTracker;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.ColorUtils;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReporter;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.lang.ref.SoftReference;
import java.util.Date;

public class MeituHeaderBehavior extends ViewOffsetBehavior{

	private static final String TAG = "MeituHeaderBehavior";
	public static final int STATE_EXPANDED = 0;
	public static final int STATE_COLLAPSED = 1;

	public static final int ANIMATION_DURATION = 300;

	/**
	 * Written through updateState each time the header settles.
	 */
	private int state = STATE_EXPANDED;
	/**
	 * Captured on every layout pass; collapse(), expand(), refresh() and isHeaderCollapsed() read
	 * them, so before the first layoutChild they do nothing or report false.
	 */
	private SoftReference<CoordinatorLayout> parentRef;
	private SoftReference<View> childRef;

	/**
	 * The single animator shared by animateCollapse and animateExpand; starting one cancels any
	 * that is still running.
	 */
	private ValueAnimator flingAnimator;

	/**
	 * Direction of the most recent nested scroll; the two flags are always set as an opposite pair
	 * and tell onStopNestedScroll which way to settle.
	 */
	private boolean scrollingUp = false;
	private boolean scrollingDown = false;
	
	private boolean locked;
	/**
	 * True from an animation's start until its end or cancel; it gates collapse/expand and makes
	 * onStartNestedScroll accept scrolls.
	 */
	private boolean flinging = false;
	/**
	 * Snapshot of flinging taken when a nested scroll starts, so a gesture begun during an
	 * animation keeps having its upward deltas eaten and its downward leftovers ignored, even
	 * after the animation ends.
	 */
	private boolean wasFlinging = false;
	/**
	 * Read and re-armed by updateState to decide whether a collapse is reported.
	 */
	private boolean newsPending = true;
	
	private MeituPhoneUi phoneUi;
	
	private float searchBgMaxHeight; //search back ground maxVisibleHeight
	private float searchBgMinHeight; //search back ground minVisibleHeight
	
	private float titleBarHeight;//topbar max height
	private float titleBarMinHeight;//topbar min height
	private float iconMaxMarginStart;//top bar search bar icon marin start,Not collapses
	private float iconMinMarginStart;//top bar search bar icon marin start,Already collapsed
	private float searchMaxMarginLeft;//search maring,Not collapses
	private float searchMinMarginLeft;//search maring,Already collapsed
	
	private float textMaxSize;//text size ,Not collapses
	private float textMinSize;//text size,Already collapsed
	
	private float navIconMarginTop;
	
	private int colorWhite;
	private int colorBackground;
	private int colorBackgroundNightClose;
	private int colorBackgroundNight;

	private Activity activity;
	
	/**
	 * Reads every size and color once, in pixels; the minimum search background height includes
	 * the status bar height.
	 */
	public MeituHeaderBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = findActivity(context);
		searchBgMaxHeight = context.getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_bg_max_visible_height);
		searchBgMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_bg_min_visible_height)+DisplayUtils.getStatusBarHeight(context.getResources());
		
		titleBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.home_titlebar_height);
		titleBarMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.home_titlebar_min_height);
		iconMaxMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.meitu_home_search_bar_icon_max_margin_start);
		iconMinMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.meitu_home_search_bar_icon_min_margin_start);
		searchMaxMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_margin_left);
		searchMinMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_min_margin_left);
		
		textMaxSize = context.getResources().getDimensionPixelOffset(R.dimen.meitu_home_search_bar_text_font_max_size);
		textMinSize = context.getResources().getDimensionPixelOffset(R.dimen.meitu_home_search_bar_text_font_min_size);
		
		navIconMarginTop =  context.getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_nav_icon_margin_search_bar_top);
		colorWhite =  context.getResources().getColor(R.color.white);
		colorBackground =  context.getResources().getColor(R.color.browser_bg_color);
		colorBackgroundNightClose =  context.getResources().getColor(R.color.browser_header_view_close_bg_night);
		colorBackgroundNight =  context.getResources().getColor(R.color.browser_bg_color_night);
	}


	@Override
	protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// Lays the child out normally, then keeps soft references for the animation callbacks and
		// the public methods.
		parent.onLayoutChild(child, layoutDirection);
		parentRef = new SoftReference<CoordinatorLayout>(parent);
		childRef = new SoftReference<View>(child);
	}
	
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
		// Recorded before answering, so the rest of this gesture is handled by the animation state
		// at its start.
		wasFlinging = flinging;

		// Vertical scrolls are taken only while AppSettings reports open or an animation is
		// running; otherwise the header ignores the gesture.
		return (AppSettings.getInstance().isOpen() || flinging) && nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
		Log.v(TAG, "onStopNestedScroll:mScrollUp=" + scrollingUp + " mScrollDown=" + scrollingDown+ " ty:" + child.getTranslationY() + " or:" + getCollapsedOffset());
		// Settling is skipped while an animation runs, because that animation's end listener
		// commits the state.
		if (!flinging) {
			if (this.scrollingUp) {
				// A partly collapsed header after an upward drag is finished by animation; one
				// that the drag itself brought exactly to the collapsed offset is committed at
				// once.
				if (child.getTranslationY() > getCollapsedOffset()) {
					animateCollapse(child);
				} else if (child.getTranslationY() == getCollapsedOffset()) {
					// Reports only when AppSettings did not already report closed, checked before
					// close() is called.
					if(!AppSettings.getInstance().isClosed())
						FeedReporter.getInstance().reportFeedActive(7);
					AppSettings.getInstance().close();
					notifyPhoneUi(true);
					HeaderEventTracker.getInstance().postCode(3);
				}
			}

			if (this.scrollingDown) {
				// Any position short of 0 animates the rest of the way down; exactly 0 commits the
				// open state directly.
				if (child.getTranslationY() != 0) {
					animateExpand(child);
				} else if (child.getTranslationY() == 0) {
					AppSettings.getInstance().open();
					notifyPhoneUi(false);
					ActionLogger.getInstance().trackFeedsActive(new Date().toString());
				}
			}
		}
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
		// Only upward content scrolls (dy > 0) are handled here; downward movement arrives through
		// onNestedScroll once the content can scroll no further.
		if (dy > 0) {
			if (wasFlinging) {
				consumed[1] = dy; // If flinging, eat the event
			} else {
				this.scrollingUp = true;
				this.scrollingDown = false;
				float traY = child.getTranslationY();
				float cfTraY;
				// Example with a collapsed offset of -120: at -100 with dy 10 the header moves to
				// -110 and consumes all 10; with dy 30 it would pass -120, so it snaps to -120 and
				// leaves dy for the scrolling content.
				if (!canOffset(child, dy))
				{
					cfTraY = getCollapsedOffset();
					child.setTranslationY(cfTraY);
				} else {
					cfTraY = traY - dy;
					child.setTranslationY(cfTraY);
					consumed[1] = dy;
				}
				Log.v(TAG, "onNestedPreScroll: translationY=" + traY + " dy=" + dy + " finalTraY=" + cfTraY);

				// Restyles the header for the new position on every scroll step.
				applyOffset(child, cfTraY);
			}
		}
	}
	
	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		Log.v(TAG, "onNestedScroll: dyConsumed=" + dyConsumed  + "  dyUnconsumed= " + dyUnconsumed + " mIsFling=" + flinging);
		// A negative dyUnconsumed is a downward drag the content could not use, so it pulls the
		// header down.
		if (!wasFlinging && dyUnconsumed < 0) {
			this.scrollingDown = true;
			this.scrollingUp = false;

			// Example: at -50 with dyUnconsumed -20 the header goes to -30; at -10 it would reach
			// 10, so it is clamped to 0, the fully expanded position.
			float cfTraY = child.getTranslationY() - dyUnconsumed;

			if (cfTraY > 0)
			{
				cfTraY = 0;
			}
			Log.v(TAG, "onNestedScroll: translationY=" + cfTraY);
		    child.setTranslationY(cfTraY);
		    applyOffset(child, cfTraY);
			
			// Commits a state right away when the drag lands exactly on either end of the travel.
			if (child.getTranslationY() == getCollapsedOffset())
			{
				AppSettings.getInstance().close();
				notifyPhoneUi(true);
				HeaderEventTracker.getInstance().postCode(3);
				
			}else if (child.getTranslationY() == 0) {
				AppSettings.getInstance().open();
				notifyPhoneUi(false);
			} 
						
		}
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
		
		// Returning true consumes the fling before the scrolling content can act on it.
		boolean nscFling = isViewCollapsed(child);
		Log.v(TAG, "onNestedPreFling nscFling=" + nscFling +"  velocityY=" + velocityY);
		
		// Let the fling through only when the header is collapsed and not animating
		if (nscFling && !flinging) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isViewCollapsed(View view) { 

		// Exact float comparison; the snap in onNestedPreScroll and collapseNow set translationY
		// to the collapsed offset itself, which lets this match.
		return view.getTranslationY() == getCollapsedOffset();
	}

	public boolean isHeaderCollapsed() {

		// False until layoutChild has stored the child.
		return childRef != null && childRef.get().getTranslationY() == getCollapsedOffset();
	}

	private void setState(int state) {

		if (this.state == state)
			return;

		this.state = state;
	}

	/*
	 * only used to offset up
	 */
	private boolean canOffset(View child, float offsetY) {

		// Accepts the move only if the resulting position, truncated to whole pixels, stays
		// between getCollapsedOffset() and 0, the header's full travel.
		int cfta = (int) (child.getTranslationY() - offsetY);// use for
																// defensive
																// purpose when
																// use
																// getTranslationY
																// multiple
																// times.
		if (cfta >= getCollapsedOffset() && cfta <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recomputed from resources on each call: the header offset dimension plus the status bar
	 * height, which is the translationY of the fully collapsed header.
	 */
	private int getCollapsedOffset() {
		Resources resources = AppContextProvider.getContext().getResources();
		int  headerOffset = resources.getDimensionPixelOffset(R.dimen.meitu_homepage_header_offset);
		int navHeight = DisplayUtils.getStatusBarHeight(resources);
		
		return headerOffset + navHeight;
	}

	/**
	 * Called after each settle; reports a feed activation when the header ended collapsed and
	 * newsPending is set, then sets newsPending back to true, so setNewsPending(false) skips only
	 * the next report.
	 */
	private void updateState(CoordinatorLayout parent, View child) {
		setState(isViewCollapsed(child) ? STATE_COLLAPSED : STATE_EXPANDED);
		if(isViewCollapsed(child) && newsPending) {
			FeedReporter.getInstance().reportFeedActive(7);
		}
		newsPending = true;
	}

	public void collapse() {

		// No-op before layout, while an animation runs, or when the header is already collapsed.
		final View child = childRef == null ? null : childRef.get();
		if(child != null && !flinging && !isViewCollapsed(child)) {
			animateCollapse(child);
		}
	} 
	
	public void collapseNow() {
		final View child = childRef == null ? null : childRef.get();
		if(child != null && !flinging && !isViewCollapsed(child)) {
			// A leftover animator is cancelled so it cannot move the header after the jump.
			if(flingAnimator != null && flingAnimator.isRunning()) {
				flingAnimator.cancel();
			}
			// Jumps straight to the collapsed offset and commits the closed state, without the
			// animation or the header event code.
			child.setTranslationY(getCollapsedOffset());
			applyOffset(child, getCollapsedOffset());
			flinging = false;
			scrollingUp = false;
			updateState(parentRef.get(), childRef.get());
			AppSettings.getInstance().close();
			notifyPhoneUi(true);
		}
	}

	private void animateCollapse(final View child) {

		Log.v(TAG, "startFlingUp");
		if (flingAnimator != null && flingAnimator.isRunning()) {
			flingAnimator.cancel();
		}

		// Animates from the current position, so the duration stays 300 ms however short the
		// remaining distance.
		flingAnimator = ValueAnimator.ofFloat(child.getTranslationY(), getCollapsedOffset());
		flingAnimator.setDuration(ANIMATION_DURATION);
		flingAnimator.setInterpolator(new DecelerateInterpolator());
		flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				child.setTranslationY(value);
				applyOffset(child, value);
			}
		});

		flingAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Set on start so collapse(), expand() and onStopNestedScroll leave the header
				// alone while it moves.
				flinging = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Commits the collapsed state once the header arrives: clears the flags, updates
				// state and reporting, and informs AppSettings, the phone UI and the header event
				// tracker.
				flinging = false;
				scrollingUp = false;
				updateState(parentRef.get(), childRef.get());
				AppSettings.getInstance().close();
				
				notifyPhoneUi(true);
				HeaderEventTracker.getInstance().postCode(3);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancel only clears the flag and commits no state.
				flinging = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		flingAnimator.start();
	}

	public void expand() {

		final View child = childRef == null ? null : childRef.get();
		// Acts only on a fully collapsed header; a partly collapsed one is left where it is.
		if(child != null && !flinging && isViewCollapsed(child)) {
			animateExpand(child);
		}
	}
	
	public void expandNow() {

		final View child = childRef == null ? null : childRef.get();
		if(child != null && !flinging && isViewCollapsed(child)) {
			if(flingAnimator != null && flingAnimator.isRunning()) {
				flingAnimator.cancel();
			}
			// Jumps to 0 and commits the open state without animating or logging.
			child.setTranslationY(0);
			applyOffset(child, 0);
			updateState(parentRef.get(), childRef.get());
			flinging = false;
			scrollingDown = false;
			AppSettings.getInstance().open();
			notifyPhoneUi(false);
		}
	}

	private void animateExpand(final View child) {

		Log.v(TAG, "startFlingDown");
		if (flingAnimator != null && flingAnimator.isRunning()) {
			flingAnimator.cancel();
		}

		// Same animation as animateCollapse but toward 0; its end opens AppSettings and logs the
		// current time through trackFeedsActive.
		flingAnimator = ValueAnimator.ofFloat(child.getTranslationY(), 0);
		flingAnimator.setDuration(ANIMATION_DURATION);
		flingAnimator.setInterpolator(new DecelerateInterpolator());
		flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				child.setTranslationY(value);
				applyOffset(child, value);
			}
		});

		flingAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				flinging = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.v(TAG, "startFlingDown -onAnimationEnd");
				updateState(parentRef.get(), childRef.get());
				flinging = false;
				scrollingDown = false;
				AppSettings.getInstance().open();
				notifyPhoneUi(false);
				
				ActionLogger.getInstance().trackFeedsActive(new Date().toString());
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				Log.v(TAG, "startFlingDown -onAnimationCancel");
				flinging = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		flingAnimator.start();
	}
	
	private void notifyPhoneUi(boolean collapsed) {
		// Skipped until setPhoneUi has been called and while no tab is current; otherwise passes
		// the collapsed flag with the current tab's state.
		if(phoneUi != null && phoneUi.getCurrentTab() != null) {
			phoneUi.setHeaderState(false, collapsed, phoneUi.getCurrentTab().getTabState());
		}
	}
	
	/**
	 * Does nothing unless the child contains both the search background container and the search
	 * layout.
	 */
	private void applyOffset(View child, float value) {
		if (child == null) {
			return;
		}

		View frameBG = child.findViewById(R.id.top_search_bg_container);
		View sectionLayout = child.findViewById(R.id.search_layout);

		if (frameBG != null && sectionLayout != null) {

			// Progress from 0 (value 0, expanded) to 1 (value equal to getCollapsedOffset(),
			// collapsed); every size, margin, color and scale below is interpolated linearly with
			// it.
			float offset = value / getCollapsedOffset();//offset=0 :part visible  offset=1:not visible

			RelativeLayout.LayoutParams searchBarParam = (RelativeLayout.LayoutParams) sectionLayout.getLayoutParams();
			// Example: heights of 48 and 36 px at offset 0.5 give 48 - 0.5 * 12 = 42 px; both side
			// margins use the same max-minus-span pattern.
			searchBarParam.height = (int) (titleBarHeight - (offset*(titleBarHeight - titleBarMinHeight)));

			searchBarParam.leftMargin = (int) (searchMaxMarginLeft - ((searchMaxMarginLeft - searchMinMarginLeft)* offset));
			searchBarParam.rightMargin = (int) (searchMaxMarginLeft - ((searchMaxMarginLeft - searchMinMarginLeft)* offset));

			sectionLayout.setLayoutParams(searchBarParam);
			
			// set container margin top
			float alphaYOffset = -value- offset*(searchBgMaxHeight - searchBgMinHeight);		
			// -value undoes the header's translation, then the span between the max and min
			// background heights is subtracted in proportion to offset.
			FrameLayout.LayoutParams paramFL = (FrameLayout.LayoutParams) frameBG.getLayoutParams();
			paramFL.topMargin = (int)alphaYOffset;
			frameBG.setLayoutParams(paramFL);
	
			//search bar
			GradientDrawable gd = (GradientDrawable) sectionLayout.getBackground();
			gd.setColor(blendColor(offset));
	
			//top banner
			View topbanner = child.findViewById(R.id.topbanner);
			
			// The top banner blends from the page background toward the collapsed color, with a
			// separate color pair in night mode.
			if ( BrowserSettings.getInstance().isNightMode()){
				topbanner.setBackgroundColor(ColorUtils.blendColors(colorBackgroundNight, colorBackgroundNightClose, offset));
			} else {
				topbanner.setBackgroundColor(ColorUtils.blendColors(colorBackground, colorWhite, offset));
			}
			
			
			
			//dismiss ad banner container
			View adBannerContainer = child.findViewById(R.id.ll_ad_banner_container);
			//show home logo
			View homeLogo = child.findViewById(R.id.iv_browser_logo);

			int[] loc = new int[2];
			int[] loc2 = new int[2];
			adBannerContainer.getLocationOnScreen(loc);
			sectionLayout.getLocationOnScreen(loc2);
			
			// Logo alpha is the on-screen gap between the ad banner and the search layout, divided
			// by navIconMarginTop and floored at 0; the two ends are pinned to 1 and 0 so the logo
			// is fully shown when expanded and hidden when collapsed.
			int approximate = loc[1] - loc2[1];
			approximate = Math.max(approximate, 0);
			float ft = (approximate/navIconMarginTop);
			if (value == 0){
				ft = 1;
			}else if(value == getCollapsedOffset()){
				ft = 0;
			}

			// The ad banner fades out linearly with offset.
			adBannerContainer.setAlpha(1- offset );
			homeLogo.setAlpha(ft );

			// The background container blends by the logo's progress 1 - ft, not by offset.
			if ( BrowserSettings.getInstance().isNightMode()){
				frameBG.setBackgroundColor(ColorUtils.blendColors(colorBackgroundNight, colorBackgroundNightClose, 1- ft));
			} else {
				frameBG.setBackgroundColor(ColorUtils.blendColors(colorBackground, colorWhite, 1- ft));
			}
			
			//search icon
			View ivleftIcon = sectionLayout.findViewById(R.id.search_img);

			RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) ivleftIcon.getLayoutParams();	
			// Interpolated like the search margins, from iconMaxMarginStart to iconMinMarginStart.
			iconParam.leftMargin = (int) (iconMaxMarginStart - ((iconMaxMarginStart - iconMinMarginStart) * offset));
			ivleftIcon.setLayoutParams(iconParam);
			
	
			//text size
			TextView textView = (TextView) sectionLayout
					.findViewById(R.id.search_txt);
			
			// The text is scaled rather than resized: the scale runs from 1 when expanded to
			// textMinSize/textMaxSize when collapsed, pivoting on the left edge at mid height.
			// Sizes 14 and 18 give a ratio of about 0.78, and offset 0.5 gives about 0.89.
			float pre = textMinSize /textMaxSize;
			
			textView.setPivotY(textView.getHeight() / 2);
			textView.setPivotX(0);
			textView.setScaleX(pre + (1 - pre) * (1 - offset));
			textView.setScaleY(pre + (1 - pre) * (1 - offset));

		}

	}

	/**
	 * By day the gray level runs from 255 at offset 0 to 242 at offset 1 (offset 0.5 gives 248);
	 * night mode returns one fixed color whatever the offset.
	 */
	private int blendColor(float offset) {
		
		if (DayNightManager.getInstance().isNightMode()){
			return Color.argb(255, 51 + 30, 52 + 30, 54 + 30);
		}else{
			int b = (int)(255 - (255 - 242) * offset);
			return Color.argb(255, b, b, b);
		}
		
	}

	/**
	 * Unwraps ContextWrapper layers until it reaches an Activity; returns null if the chain ends
	 * without one.
	 */
	private Activity findActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return findActivity(((ContextWrapper) context).getBaseContext());
		} else {
			return null;
		}
	}


	private int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Uses scaledDensity and adds 0.5 before truncating, so the result is rounded; 10 dp at
		// 3.0 gives 30 px.
		return (int) ((dp * displayMetrics.scaledDensity) + 0.5f);
	}
	
	public void setPhoneUi(MeituPhoneUi phoneUi) {
		this.phoneUi = phoneUi;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void setNewsPending(boolean newsPending) {
		this.newsPending = newsPending;
	}
	
	public void refresh(){
		/*
		 * Re-applies the current offset to update the header bar UI colors manually.
		 */
		final View child = childRef == null ? null : childRef.get();
		// No-op before the first layout.
		if (child != null){
			applyOffset(child, child.getTranslationY() );
		}
	}
}
