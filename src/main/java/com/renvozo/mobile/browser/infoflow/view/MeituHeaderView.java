/*
 * Pull-to-refresh header whose look and height are driven from outside: the list calls
 * setHeaderHeight while the finger drags, and setState as the gesture and the refresh progress.
 * setState swaps which of the loading, count and no-network sublayouts is visible, and starts or
 * stops the frame animation. Success and failure start a chain of fadeOut, then collapseHeader,
 * then a return to idle. expandHeader runs the reverse chain into fadeIn and, if asked, fadeOut
 * again. Both chains resize the container from inside custom interpolators rather than by
 * animating a view property.
 */
package com.renvozo.mobile.browser.infoflow.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.utils.ColorParser;

public class MeituHeaderView extends LinearLayout {
    /**
     * Read by setHeaderHeight to choose its height floor, and exposed through getCurrentState.
     */
    private PullRefreshState currentState = PullRefreshState.STATE_IDLE;

    private RelativeLayout headerContainer;
    private LinearLayout loadingLayout;
    private LinearLayout numsLayout;
    private LinearLayout noNetLayout;
    private ImageView loadingImage;
    private TextView statusText;
    private TextView numsText;
    private AnimationDrawable loadingAnimation;
    /**
     * The height in pixels that the expand and collapse interpolators move between. It is also the
     * minimum height while refreshing or failed.
     */
    private int maxHeight;

    public MeituHeaderView(Context context) {
        super(context);

        initViews();
    }

    public MeituHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MeituHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the container takes the layout params set below: full width
        // and height 0, which makes it start collapsed.
        headerContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.meitu_infoflow_header, null);
        addView(headerContainer);

        loadingLayout = (LinearLayout) headerContainer.findViewById(R.id.nx_loading_layout);
        numsLayout = (LinearLayout) headerContainer.findViewById(R.id.nx_loading_nums_layout);
        noNetLayout = (LinearLayout) headerContainer.findViewById(R.id.nx_loading_no_net);
        loadingImage = (ImageView) headerContainer.findViewById(R.id.nx_laoding_imageview);
        statusText = (TextView) headerContainer.findViewById(R.id.nx_loading_tv);
        numsText = (TextView) headerContainer.findViewById(R.id.nx_loading_nums_tv);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerContainer.setLayoutParams(lp);

        // The image's drawable must be an AnimationDrawable or null; the null checks in setState
        // cover the null case.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        maxHeight = ColorParser.dpToPx(getContext(), 30.0F);
    }

    /**
     * num is read only for STATE_SUCCESS. Each branch resets alpha to 1, because a fade may have
     * left it at 0.
     */
    public void setState(PullRefreshState state, int num) {
        switch (state) {
            // The pulling states leave the height alone, since setHeaderHeight tracks the finger.
            case STATE_PULLING_DOWN:
            case STATE_RELEASE_TO_REFRESH:
                currentState = state;

                headerContainer.setAlpha(1);

                if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }

                loadingLayout.setVisibility(View.VISIBLE);
                numsLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);

                updateStatusText(state);
                break;
            case STATE_REFRESHING:
                currentState = state;
                headerContainer.setAlpha(1);
                statusText.setText("正在刷新");

                if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }

                LayoutParams lpRefreshing  = (LayoutParams) headerContainer.getLayoutParams();
                if (lpRefreshing != null) {
                    // A fixed 90 pixels that is not converted from dp, unlike maxHeight.
                    lpRefreshing.height = 90;
                    headerContainer.setLayoutParams(lpRefreshing);
                }

                loadingLayout.setVisibility(View.VISIBLE);
                numsLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                currentState = state;
                headerContainer.setAlpha(1);
                // %1s formats num as a string of minimum width 1, so 12 shows as "12". The height
                // stays as it is, and fadeOut later collapses it.
                numsText.setText(String.format("为您更新%1s条内容", num));
                numsLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);

                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                fadeOut();
                break;
            case STATE_FAILED:
                currentState = state;
                headerContainer.setAlpha(1);
                noNetLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                numsLayout.setVisibility(View.GONE);

                // As with success, the header keeps its height, fades after a 600 ms pause and
                // then collapses to idle.
                fadeOut();
                break;
            case STATE_IDLE:
                currentState = state;
                headerContainer.setAlpha(1);

                LayoutParams lpIdle = (LayoutParams) headerContainer.getLayoutParams();
                if (lpIdle != null) {
                    // Idle is the only state that sets the height to 0 here. It also restores the
                    // pull prompt text and stops the animation.
                    lpIdle.height = 0;
                    headerContainer.setLayoutParams(lpIdle);
                }

                statusText.setText("下拉刷新");

                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                loadingLayout.setVisibility(View.VISIBLE);
                numsLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                break;
        }
    }


    public void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        if (lp == null) {
            return;
        }

        // A negative height is forced to 0 in every state, even while refreshing, and so it also
        // resets the header to idle below. While refreshing or failed, a positive height below
        // maxHeight is raised to it: with maxHeight 90, a request of 40 gives 90.
        if (height < 0) {
            height = 0;
        } else if (currentState == PullRefreshState.STATE_REFRESHING || currentState == PullRefreshState.STATE_FAILED) {
            if (height < maxHeight) {
                height = maxHeight;
            }
        }

        lp.height = height;
        headerContainer.setLayoutParams(lp);

        // Reaching 0 switches the header to idle, which sets height 0 again and resets the text
        // and the animation.
        if (height == 0) {
            setState(PullRefreshState.STATE_IDLE, -1);
        }
    }

    public void fadeOut() {
        // Any pending header animation is cancelled before this one is queued. After a 600 ms
        // delay, the header fades to transparent over 100 ms. Both end and cancel lead to
        // collapseHeader, so the header collapses even if the fade is interrupted.
        headerContainer.animate().cancel();
        headerContainer.animate().alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .setStartDelay(600)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseHeader();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        collapseHeader();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    private void collapseHeader() {
        // No view property is targeted. Each sampled frame calls CollapseInterpolator, which
        // shrinks the height over 250 ms. The end or cancel callback then sets idle, which
        // restores alpha 1 at height 0.
        headerContainer.animate().setInterpolator(new CollapseInterpolator())
                .setStartDelay(0)
                .setDuration(250)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setState(PullRefreshState.STATE_IDLE, -1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setState(PullRefreshState.STATE_IDLE, -1);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    public void expandHeader(final boolean shouldFadeOut) {
        // Grows the height from 0 to maxHeight over 200 ms through ExpandInterpolator, then fadeIn
        // raises alpha. With shouldFadeOut true, the chain continues into fadeOut and collapse.
        headerContainer.animate().cancel();
        headerContainer.animate().setInterpolator(new ExpandInterpolator())
                .setStartDelay(0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeIn(shouldFadeOut);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        fadeIn(shouldFadeOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    private void fadeIn(final boolean shouldFadeOut) {
        // Alpha reaches 1 in 100 ms. fadeOut is chained on end or cancel only when it was
        // requested.
        headerContainer.animate().alpha(1)
                .setInterpolator(new AccelerateInterpolator())
                .setStartDelay(0)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (shouldFadeOut) {
                            fadeOut();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (shouldFadeOut) {
                            fadeOut();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    class CollapseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Ease-out curve 1-(1-t)^2. At t=0.5 the output is 0.75, so the height is maxHeight
            // times 0.25, and it reaches 0 at t=1; negatives are clamped to 0.
            float output = (float) (1.0 - Math.pow(1.0f - input, 2));
            int height = (int) (maxHeight * (1.0f - output));
            LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
            if (lp != null) {
                lp.height = height < 0 ? 0 : height;
                headerContainer.setLayoutParams(lp);
            }
            return output;
        }
    }

    class ExpandInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // The same curve as collapse, but rising: at t=0.5 the height is 0.75 times maxHeight,
            // capped at maxHeight.
            float output = (float) (1.0 - Math.pow(1.0f - input, 2));
            int height = (int) (maxHeight * output);
            LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
            if (lp != null) {
                lp.height = height > maxHeight ? maxHeight : height;
                headerContainer.setLayoutParams(lp);
            }
            return output;
        }
    }

    public PullRefreshState getCurrentState() {
        return currentState;
    }

    /**
     * Only the two pull states have a prompt; any other state leaves the text unchanged. The text
     * is set only when it differs, so repeated move events in one state don't reset it.
     */
    public void updateStatusText(PullRefreshState state) {
        String oldText = statusText.getText().toString();
        String newText = "";

        if (state == PullRefreshState.STATE_PULLING_DOWN) {
            newText = "下拉刷新";
        } else if (state == PullRefreshState.STATE_RELEASE_TO_REFRESH) {
            newText = "松开刷新";
        }

        if (!TextUtils.isEmpty(newText) && !newText.equals(oldText)) {
            statusText.setText(newText);
        }
    }
}
