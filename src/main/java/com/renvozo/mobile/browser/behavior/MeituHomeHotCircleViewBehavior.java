/*
 * Ties a view to the header page, the view with id meitu_header_page, by copying the header's
 * translationY onto it whenever the header moves, and fades it as the header collapses. A clamp
 * limits how far it rises to the header height minus the tab height. The same difference is
 * reported to the base behavior as the header's overlap height. Any vertical nested scroll is
 * accepted.
 */
package com.renvozo.mobile.browser.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;

import java.util.List;

public class MeituHomeHotCircleViewBehavior extends MeituBaseBehavior {
	private final static String TAG = "HotSocialViewBehavior";
	private boolean enabled = true;

	public MeituHomeHotCircleViewBehavior() {
		super();
	}

	public MeituHomeHotCircleViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
		return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
	}
	
	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
		super.onStopNestedScroll(coordinatorLayout, child, target);
	}
	
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return this.isHeaderPage(dependency);
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// Re-offsets from the header's current translation on every change.
		this.offsetChild(parent, child, dependency);

        return false;
	}

	private void offsetChild(CoordinatorLayout parent,  View child, View dependency) {
        float denpendencyTranslationY = dependency.getTranslationY();
		
		Log.v(TAG ,"offsetChildAsNeeded: denpendencyTranslationY=" + denpendencyTranslationY + " denpendencyTranslationY=" + denpendencyTranslationY);
		
		// Example: a 600 px header with a 48 px tab gives -552, so a header translation of -700 is
		// applied as -552.
		int minAllowedTranslationY = -(dependency.getHeight() - getTabHeight());
	    if (denpendencyTranslationY <= minAllowedTranslationY) {
	      denpendencyTranslationY = minAllowedTranslationY;
	    }
		
		int cfTraY = (int)denpendencyTranslationY;
		
		child.setTranslationY(cfTraY);

		// Alpha is 1 at translation 0 and reaches 0 when the translation equals the collapsed
		// offset, which is computed as in the header behavior.
		float alpha = 1 - denpendencyTranslationY/getHeaderOffset();
		child.setAlpha(alpha);
	  }
	
	@Override
	protected View findDependency(List<View> dependencies) {
		// Returns the first header page in the list, or null when none is present.
		int len = dependencies.size();
		
		for(int i =0;i<len;i++){
			View v = dependencies.get(i);
			if(this.isHeaderPage(v)) return v;
		}
		
		return null;
	}
	
	@Override
	protected int getOverlapHeight(View child) {
		if(this.isHeaderPage(child)){ // header view: offset = header view height - tab height
			// Floored at 0 when the tab is taller than the measured header.
			return Math.max(0, child.getMeasuredHeight() - getTabHeight());
		}else{
			return super.getOverlapHeight(child);
		}
	}
	
	private int getHeaderOffset(){
		Resources resources = AppContextProvider.getContext().getResources();
		int  headerOffset = resources.getDimensionPixelOffset(R.dimen.meitu_homepage_header_offset);
		int navHeight = DisplayUtils.getStatusBarHeight(resources);
		
		return headerOffset + navHeight;
	}
	
	private int getTabHeight(){
		return AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.meitu_homepage_tab_height);
	}
	
	
	private boolean isHeaderPage(View dependency) {
		return dependency != null && dependency.getId() == R.id.meitu_header_page;
	}
}
