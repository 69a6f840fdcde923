/*
 * Wraps the window's content in a SlidingPaneLayout so that dragging the page right finishes the
 * activity. A black left pane sits beneath the content pane and fades as the panel slides; opening
 * the panel calls finish with a slide-out animation. Wrapping happens before super.onCreate. After
 * that, the layout's bottom margin is adjusted for the navigation bar on focus and orientation
 * changes.
 */
package com.renvozo.mobile.browser.lib.common.sliding;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.mobile.browser.lib.common.R;
import com.renvozo.mobile.browser.lib.common.util.NavBarHelper;

import java.lang.reflect.Field;

/**
 * 将DecorView下的内容布局放入SlidingPaneLayout中，实现滑动关闭页面。
 */

@Keep
@Deprecated
public abstract class MeituSlidingBaseActivity extends FragmentActivity {

    /**
     * Created in initSwipeBackFinish; onDestroy and the resize code use it without a null check.
     */
    private SlidingPaneLayout mSlidingPaneLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The decor's first child is moved into the sliding layout before the superclass's
        // onCreate runs.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clears the listener, whose anonymous class holds this activity.
        mSlidingPaneLayout.setPanelSlideListener(null);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bottom margin is recomputed on every focus change, whether gained or lost.
        resizeSlidingPaneLayout();
    }

    private void resizeSlidingPaneLayout() {
        View decorView = getWindow().getDecorView();
        View navigationBarBackground = decorView.findViewById(android.R.id.navigationBarBackground);
        // When there is no navigation bar background view, the margin is left unchanged.
        if (navigationBarBackground != null) {
            int navBarHeight = NavBarHelper.getNavBarHeight(this);
            // Portrait uses the background view's measured height, while landscape uses
            // NavBarHelper's value.
            int bottomMargin =
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                            ? navigationBarBackground.getHeight() : navBarHeight;
            // The cast holds because the sliding layout was added straight to the decor view,
            // which is a FrameLayout.
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mSlidingPaneLayout.getLayoutParams();
            params.bottomMargin = bottomMargin;
            mSlidingPaneLayout.requestLayout();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape clears the margin, but a later focus change in landscape sets it to
        // NavBarHelper's height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mSlidingPaneLayout.getLayoutParams();
            params.bottomMargin = 0;
            mSlidingPaneLayout.requestLayout();
        } else {
            resizeSlidingPaneLayout();
        }
    }

    private void initSwipeBackFinish() {
        mSlidingPaneLayout = new SlidingPaneLayout(this);

        try {
            // Set overhang size to 0 via reflection
            Field overhang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");

            // mOverhangSize is the part of the sliding pane that stays visible when open; setting
            // it to zero lets the content slide fully off.
            overhang.setAccessible(true);
            overhang.set(mSlidingPaneLayout, 0);
        } catch (Exception e) {
            // If this fails, for example because the field is not found, the error is only printed
            // and the default overhang stays.
            e.printStackTrace();
        }

        // First: The left-most pane is for swiping back.
        View leftPane = new View(this);
        leftPane.setBackgroundColor(Color.BLACK);
        leftPane.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The second pane (on top) is for content.
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override public void onPanelOpened(View panel) {
                // A fully open pane means the content was dragged away, so the activity finishes;
                // an enter animation of 0 gives the page below no animation.
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }

            @Override public void onPanelSlide(View panel, float slideOffset) {
                // Alpha falls from 0.8 at offset 0 to 0 when fully open; for example, offset 0.5
                // gives 0.4.
                leftPane.setAlpha((float) ((1.0f - slideOffset) * 0.8));
            }
        });
        // A transparent fade color stops the layout from dimming the pane beneath.
        mSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        mSlidingPaneLayout.addView(leftPane, 0);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorView.getChildAt(0);
        // The moved child gets a white background so the black pane does not show through the
        // content.
        child.setBackgroundColor(Color.WHITE);
        // The child is removed from the decor first because a view can have only one parent; index
        // 1 then places it above the left pane.
        decorView.removeView(child);
        decorView.addView(mSlidingPaneLayout);
        mSlidingPaneLayout.addView(child, 1);
    }
}
