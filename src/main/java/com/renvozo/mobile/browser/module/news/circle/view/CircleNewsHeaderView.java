/*
 * Pull-to-refresh header that grows and collapses one inflated container by rewriting its layout
 * height, and reports refresh results through a tips banner or a toast. A caller feeds drag
 * distances to setPullDistance and lifecycle changes to setState, and the current state decides
 * whether the header may shrink below the refresh height. Collapses run through a view animator
 * whose interpolator resizes the header, and the animator's end or cancel sets the state back to
 * idle.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.refresh.RefreshState;

public class CircleNewsHeaderView extends LinearLayout {

    private static final long TIPS_DURATION_MS = 5000;
    private static final long ANIMATION_DURATION_MS = 500;

    private RelativeLayout headerContainer;
    private ProgressBar progressBar;
    private RefreshState state = RefreshState.STATE_IDLE;
    private Handler handler;

    /**
     * Full header height while refreshing, read once from a dimension resource; also the divisor
     * for the progress alpha.
     */
    private int refreshHeight;
    private ViewGroup tipsContainer;

    private String emptyMessage;
    private Toast toast;


    public CircleNewsHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CircleNewsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleNewsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        headerContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_news_header_view, this, false);
        addView(headerContainer);
        progressBar = (ProgressBar) headerContainer.findViewById(R.id.pb_refresh);

        refreshHeight = getResources().getDimensionPixelSize(R.dimen.module_news_circle_refresh_header_height);
        // Created on the constructing thread's looper, and only ever carries the delayed task that
        // hides tips.
        handler = new Handler();
        setHeaderHeight(0);
    }

    public void setState(RefreshState state, int count) {
        switch (state) {
            case STATE_SUCCESS:
                this.state = state;
                // With a visible header, the collapse animation ends in idle; with no height there
                // is nothing to animate, so idle is set directly. The result tip is shown either
                // way.
                if (headerContainer.getHeight() > 0) {
                    animateCollapse();
                } else {
                    setState(RefreshState.STATE_IDLE, -1);
                }
                showRefreshResult(count);
                break;
            case STATE_REFRESHING:
                this.state = state;
                setHeaderHeight(refreshHeight);
                break;
            case STATE_PULLING_DOWN:
                this.state = state;
                break;
            case STATE_RELEASE_TO_REFRESH:
                this.state = state;
                break;
            case STATE_FAILED:
                this.state = state;
                // Collapses whatever the header height is, and shows the no-network toast instead
                // of a tip.
                animateCollapse();
                showNetworkError();
                break;
            case STATE_IDLE:
                // Idle resets the indicator alpha and collapses the header; internal callers pass
                // -1 as count because no result is shown.
                this.state = state;
                progressBar.setAlpha(1.0f);
                setHeaderHeight(0);
                break;
        }
    }

    public void setPullDistance(int distance) {
        LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Negative pulls clamp to 0; while refreshing or failed the header may not shrink below
        // refreshHeight, so a drag to 20 with refreshHeight 60 stays at 60.
        if (distance < 0) {
            distance = 0;
        } else if ((state == RefreshState.STATE_REFRESHING || state == RefreshState.STATE_FAILED) && distance < refreshHeight) {
            distance = refreshHeight;
        }

        // Alpha fades in with the pull, so 30 of 60 pixels gives 0.5, and it stays at 1 beyond the
        // full height.
        float ratio = (float) distance / refreshHeight;
        progressBar.setAlpha(Math.min(ratio, 1f));
        setHeaderHeight(distance);
        // Reaching zero height returns to idle, whatever the previous state was.
        if (distance == 0) {
            setState(RefreshState.STATE_IDLE, -1);
        }
    }

    public RefreshState getCurrentState() {
        return state;
    }

    private void setHeaderHeight(int distance) {
        if (distance < 0) {
            distance = 0;
        }
        LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();
        layoutParams.height = distance;
        headerContainer.setLayoutParams(layoutParams);
    }

    private void animateCollapse() {
        // The animator sets no view property; the interpolator resizes the header on each call,
        // and both end and cancel reset to idle so a cancelled collapse also ends idle.
        headerContainer.animate()
                .setInterpolator(new DecelerateHeaderInterpolator())
                .setDuration(ANIMATION_DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(RefreshState.STATE_IDLE, -1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setState(RefreshState.STATE_IDLE, -1);
            }
        }).start();
    }

    private void showRefreshResult(int count) {
        // Any network-error toast still showing is cancelled first; with no new items and no empty
        // message, nothing is shown.
        cancelToast();
        if (count > 0) {
            showTips(getResources().getString(R.string.module_news_header_new_tips));
        } else if (emptyMessage != null) {
            showTips(emptyMessage);
        }
    }

    private void showTips(String text) {
        // Drops a pending hide so an earlier tip's timer cannot cut this one short; nothing is
        // shown until a tips container is supplied.
        handler.removeCallbacksAndMessages(null);
        if (tipsContainer != null) {
            ViewGroup container = tipsContainer.findViewById(R.id.fl_header_tips);
            // The tip view is inflated into the container on first use and only made visible again
            // after that.
            if (container == null) {
                container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_toast_layout, tipsContainer);
            } else {
                container.setVisibility(VISIBLE);
            }
            TextView textView = container.findViewById(R.id.tv_toast);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_translate_anim);
            textView.startAnimation(anim);
            textView.setText(text);
            handler.postDelayed(new HideTipsRunnable(), 1500L);
        }
    }


    public void setEmptyMessage(String message) {
        this.emptyMessage = message;
    }


    private void showNetworkError() {
        cancelToast();
        toast = Toast.makeText(getContext(), R.string.no_network_pleas_check_network, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void setHeaderTipsContainer(ViewGroup container) {
        this.tipsContainer = container;
    }

    public void hideTips() {
        if (tipsContainer != null) {
            View container = tipsContainer.findViewById(R.id.fl_header_tips);
            if (container != null) {
                container.setVisibility(GONE);
            }
        }
    }

    public void cancelHideTips() {
        // The handler only ever holds the hide task, so removing everything stops the pending
        // hide.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    class DecelerateHeaderInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float result;
            // Ease-out curve: result = 1 - (1 - input)^2 and height = refreshHeight * (1 -
            // input)^2, so at input 0.5 with refreshHeight 60 the result is 0.75 and the header is
            // 15 pixels high.
            result = (float) (1 - Math.pow((1 - input), 2 * 1));
            int curHeight = (int) (refreshHeight * (1 - result));
            setHeaderHeight(curHeight);
            return result;
        }
    }

    class HideTipsRunnable implements Runnable {
        @Override
        public void run() {
            hideTips();
        }
    }
}
