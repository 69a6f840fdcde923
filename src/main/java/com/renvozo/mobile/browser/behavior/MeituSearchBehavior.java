/*
 * Moves a search bar view with the header page and restyles it from the header's translation. The
 * bar is pushed up by the header's movement from its resting top margin until it reaches 0, and
 * its fill fades from white to light gray. Its background turns opaque white past a threshold, and
 * the header's top banner fades out. When statusBarAdaptive is set, the status bar tint switches
 * halfway through that fade.
 */
package com.renvozo.mobile.browser.behavior;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;

public class MeituSearchBehavior extends CoordinatorLayout.Behavior<View> {

	private static final String TAG = "SearchBehavior";

	private boolean statusBarAdaptive;

	private Activity activity = null;

	public MeituSearchBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Resolved once for status bar tinting; null when the context chain holds no Activity.
		activity = findActivity(context);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency != null ? dependency.getId() == R.id.meitu_header_page : false;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

		float denpendencyTranslationY = dependency.getTranslationY();
		// Example: a 100 px resting margin with the header at -40 puts the bar at 60; a header
		// below -100 would give a negative value, which is floored at 0.
		int cfa = (int) (getMarginTop() + denpendencyTranslationY);
		Log.v(TAG, "onDependentViewChanged: translationY=" + cfa + " dependencyTranslationY" + denpendencyTranslationY);

		// The background is opaque white once the header has risen at least getAlphaHeight()
		// pixels, and transparent otherwise.
		if (-denpendencyTranslationY >= getAlphaHeight()) {
			child.setBackgroundColor(0xffffffff);
		} else {
			child.setBackgroundColor(0x00000000);
		}

		if (cfa < 0)
			cfa = 0;
		child.setTranslationY(cfa);

		// 0 at the resting margin and 1 at the top; 60 of 100 gives 0.4 and a gray level of 249.
		float offset = 1.0f - (float) cfa / (float) getMarginTop();

		// search bar color
		View sectionLayout = child.findViewById(R.id.search_layout);
		GradientDrawable gd = (GradientDrawable) sectionLayout.getBackground();
		gd.setColor(blendColor(offset));

		View topBannerLayout = dependency.findViewById(R.id.topbanner);
		View sectionLayout_ = child.findViewById(R.id.search_layout);
		// The header's upward travel over the banner height minus the search layout height; 75 px
		// against 200 - 50 gives 0.5, so the banner is half transparent and the tint below is
		// passed false.
		float alpha = -denpendencyTranslationY / (topBannerLayout.getMeasuredHeight() - sectionLayout_.getMeasuredHeight());
		topBannerLayout.setAlpha(1.0f - alpha);

		if (statusBarAdaptive) {
			if (alpha < 0.5) {
				StatusBarUtils.tintStatusBar(activity, true);
			} else {
				StatusBarUtils.tintStatusBar(activity, false);
			}
		}

		return false;
	}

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

	private float getMarginTop() {
		return AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_margin_top);
	}

	private int blendColor(float offset) {

		// The gray level runs from 255 at offset 0 to 242 at offset 1.
		int b = (int) (255 - (255 - 242) * offset);
		return Color.argb(255, b, b, b);
	}

	private int getAlphaHeight() {
		return AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_search_change_alpha_height);
	}

	public void setStatusBarAdaptive(boolean statusBarAdaptive) {
		this.statusBarAdaptive = statusBarAdaptive;
	}
}
