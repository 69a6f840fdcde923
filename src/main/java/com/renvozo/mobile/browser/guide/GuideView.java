/*
 * Builds a frame with a tips label and a finger image from a layout, and shows it in a popup
 * window over an activity's content view. show() creates the view and opens the popup, then
 * returns the view so the caller can call startAnimation(). startAnimation() moves the finger
 * across the measured width of the tips label in a loop, using FingerAnimator.
 */
package com.renvozo.mobile.browser.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.browser.R;

class GuideView extends FrameLayout {

    private TextView tipsView;
    private ImageView fingerView;

    public GuideView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.meitu_guide_view, this);
        tipsView = (TextView) findViewById(R.id.tv_meitu_tips);
        // Measuring with unspecified size gives the label its natural width before layout, and
        // startAnimation reads that width.
        tipsView.measure(0, 0);
    }

    public void startAnimation() {
        // The finger view is looked up on first use and kept for later calls.
        if (fingerView == null) {
            fingerView = (ImageView) findViewById(R.id.iv_meitu_finger);
        }
        FingerAnimator.of(fingerView)
                .enableLooping()
                .setTranslationDistance(tipsView.getMeasuredWidth() - 180)
                .start();
    }

    public void stopAnimation() {
        if (fingerView != null) {
            fingerView.clearAnimation();
        }
    }

    public static GuideView show(Activity activity) {
        GuideView guideView = new GuideView(activity);

        PopupWindow mPopupWindow = new PopupWindow(activity.getApplicationContext(),
                null, 0, R.style.meitu_popwindowstyle);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(guideView);
        mPopupWindow.setFocusable(true);
        // The popup takes focus but receives no touch events, and touches outside it are allowed.
        mPopupWindow.setTouchable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(0);
        // A non-null background drawable lets the popup dismiss on outside touches.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Anchored to the activity's content view and placed at its top-left corner.
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return guideView;
    }
}
