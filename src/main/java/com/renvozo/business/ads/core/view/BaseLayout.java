/*
 * Frame layout that checks each finished tap and notifies a touch listener when the release counts
 * as a click. With the large interstitial picture present, the release must fall inside it and
 * outside a widened ad-signal label; it never consumes the event itself. It forwards the back key
 * to a listener. It also relays window attach/detach and shown/dismissed lifecycle calls to one
 * optional WindowAttachListener presenter, which only receives them once it has been set.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;

/**
 * 抬起触摸时判断点击区域，排除广告标识区域后回调点击监听
 */

public class BaseLayout extends FrameLayout implements ViewLifecycleListener {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "BaseLayout";
    /**
     * Optional; every forward checks it for null, so lifecycle calls made before setPresenter are
     * dropped.
     */
    private WindowAttachListener presenter;
    private OnTouchOutsideListener touchInterceptListener;
    private OnKeyBackListener keyBackListener;
    /**
     * Id looked up among descendants to find the ad-signal label on each release.
     */
    public static final int AD_SIGNAL_VIEW_ID = R.id.txt_ad_signal;

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(WindowAttachListener presenter) {
        this.presenter = presenter;
    }

    public WindowAttachListener getWindowAttachPresenter() {
        return presenter;
    }

    public void setTouchInterceptListener(OnTouchOutsideListener listener) {
        this.touchInterceptListener = listener;
    }

    public void setKeyBackListener(OnKeyBackListener keyBackListener) {
        this.keyBackListener = keyBackListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG) {
            LogUtils.d(TAG, "onKeyDown " + keyCode);
        }
        if (keyBackListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // The listener is told, but the key still goes through the default handling below.
            keyBackListener.onKeyBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bounds start at the target's location on screen. ex and ey widen only the right and
     * bottom edges, and edge points count as inside. Example: a target at (100, 50), 40×20, with
     * ex = ey = 20 accepts x from 100 to 160 and y from 50 to 90.
     */
    private boolean isTouchInScope(MotionEvent event, View target, int ex, int ey) {
        int[] location = new int[2];
        // The bounds and the event's raw coordinates are both in screen space, so the check does
        // not depend on where the target sits in the view hierarchy.
        target.getLocationOnScreen(location);
        float l = location[0];
        float t = location[1];
        float r = l + target.getWidth() + ex;
        float b = t + target.getHeight() + ey;
        float tx = event.getRawX();
        float ty = event.getRawY();
        boolean ret = true;
        if (DEBUG) {
            LogUtils.d(TAG, "r= " + r + " b= " + b + " l= " + l + " t= " + t + " tx= " + tx + " ty= " + ty + " " +
                    "exW= " + ex + " exH=" + ey);
        }
        if (tx > r || tx < l || ty > b || ty < t) {
            ret = false;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "isScope = " + ret + " in view " + target);
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // ViewGroup calls this for a gesture's later events only after some child has taken its
        // ACTION_DOWN, so a release over an area no child handles may never arrive here.
        if (MotionEvent.ACTION_UP == action) {
            boolean isCanClick = true;
            // 广告标识视图
            View adSignal = findViewById(AD_SIGNAL_VIEW_ID);
            // 大图
            View readyImg = findViewById(R.id.mtb_interstitial_img_large_picture);
            // 同时存在
            if (null != readyImg && null != adSignal) {
                // With both views present, the release must land in the picture and not in the
                // label widened by 20 px right and down. Example: a picture at (0, 200) sized
                // 1080×600 and a label at (980, 210) sized 60×30 make the label zone x 980–1060, y
                // 210–260. A release at (1050, 250) lies in both and is rejected.
                isCanClick = isTouchInScope(ev, readyImg, 0, 0);
                if (isCanClick) {
                    // 说明点击时间同时在readyImg与signView，因此对signView特殊处理
                    isCanClick = !isTouchInScope(ev, adSignal, 20, 20);
                }
            } else if (null != readyImg) {
                // Without the label, any release inside the picture counts.
                isCanClick = isTouchInScope(ev, readyImg, 0, 0);
            } else if (null != adSignal) {
                // Without the picture, any release outside the widened label counts; when neither
                // view is found, every release counts.
                if (isTouchInScope(ev, adSignal, 20, 20)) {
                    isCanClick = false;
                }
            }
            if (touchInterceptListener != null && isCanClick) {
                touchInterceptListener.onTouchOutside(this, ev);
            }
        }

        // Only observes: the decision to intercept stays with the default implementation.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.onWindowAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onWindowDetached();
        }
    }

    @Override
    public void onAttached() {
        if (presenter != null) {
            presenter.onAttached();
        }
    }

    @Override
    public void onDetached() {
        if (presenter != null) {
            presenter.onDetached();
        }
    }

    @Override
    public void onShown() {
        if (presenter != null) {
            presenter.onShown();
        }
    }

    @Override
    public void onDismissed() {
        if (presenter != null) {
            // Dismissal reaches the presenter through its round-ending method.
            presenter.onDismissedRound();
        }
    }

    public interface OnKeyBackListener {
        void onKeyBack(View view);
    }

    /**
     * 抬起触摸且点击区域有效时回调
     */
    public interface OnTouchOutsideListener {
        void onTouchOutside(View view, MotionEvent event);
    }
}
