/*
 * Pull-to-refresh header whose visible height, alpha and sub-layouts follow a RefreshState.
 * showState switches among the loading, count and no-network layouts, records the state and sets
 * the height for the idle and refreshing states. setHeaderHeight follows the drag distance with
 * clamping. Success and failure start a chain: fadeOutHeader, then collapseHeader, then
 * STATE_IDLE. expandHeader runs expand, then fade-in, and optionally the same fade-out chain.
 * During expand and collapse the height is changed by custom interpolators, which resize the
 * header each time they are sampled.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.refresh.RefreshState;

public class NewsHeaderView extends LinearLayout {

    /**
     * Full header height in pixels. It is the minimum while refreshing or failed, and the target
     * of the expand and collapse interpolators.
     */
    private int headerHeight;
    private ImageView pullIcon;
    private LinearLayout loadingLayout;
    private LinearLayout loadingNumsLayout;
    private LinearLayout noNetLayout;
    private TextView loadingNumsText;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout headerLayout;
    /**
     * Starts as IDLE. Every branch of showState overwrites it, and setHeaderHeight reads it for
     * clamping.
     */
    private RefreshState state = RefreshState.STATE_IDLE;
    private Toast recommendToast;
    private View refreshView;
    private ImageView refreshIcon;

    public NewsHeaderView(Context context) {
        super(context);
        initViews();
    }

    public NewsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewsHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated against this view without attaching, so it gets LinearLayout params, then added
        // by hand.
        headerLayout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.module_news_meitu_infoflow_header,this,false);
        addView(headerLayout);
        loadingLayout = (LinearLayout) headerLayout.findViewById(R.id.nx_loading_layout);
        loadingNumsLayout = (LinearLayout) headerLayout.findViewById(R.id.nx_loading_nums_layout);
        noNetLayout = (LinearLayout) headerLayout.findViewById(R.id.nx_loading_no_net);
        loadingNumsText = (TextView) headerLayout.findViewById(R.id.nx_loading_nums_tv);

        // Height 0 keeps the header hidden until a drag or expand gives it height.
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerHeight = getResources().getDimensionPixelSize(R.dimen.module_news_circle_refresh_header_height);

        // Found through this view's tree, which now contains the inflated header.
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
    }

    /**
     * num is used only by STATE_SUCCESS for the recommendation toast. The internal resets pass −1.
     */
    public void showState(RefreshState newState, int num) {
        switch(newState) {
        // Alpha goes back to 1 because a finished fade-out leaves it at 0. Height drops to 0 so
        // the header is hidden again.
        case STATE_IDLE:
            state = newState;
            headerLayout.setAlpha(1.0f);
            LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
            if (params != null) {
                params.height = 0;
                headerLayout.setLayoutParams(params);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            loadingNumsLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            break;
        case STATE_PULLING_DOWN:
            state = newState;
            headerLayout.setAlpha(1.0f);
            if(!(loadingAnimation == null || loadingAnimation.isRunning())) {
            }
            // Spins the refresh icon while the user is still dragging.
            rotateRefreshIcon(true);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingNumsLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);

            updateStateText(RefreshState.STATE_PULLING_DOWN);
            break;
        case STATE_RELEASE_TO_REFRESH:
            state = newState;
            headerLayout.setAlpha(1.0f);
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
            rotateRefreshIcon(false);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingNumsLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);

            updateStateText(RefreshState.STATE_RELEASE_TO_REFRESH);
            break;
        // Pins the height to the full header size so the header stays open while loading, whatever
        // the drag position.
        case STATE_REFRESHING:
            state = newState;
            headerLayout.setAlpha(1.0f);
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
            rotateRefreshIcon(true);
            params = (LayoutParams) headerLayout.getLayoutParams();
            if (params != null) {
                params.height = getResources().getDimensionPixelSize(R.dimen.module_news_circle_refresh_header_height);
                headerLayout.setLayoutParams(params);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            loadingNumsLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            break;
        // The spinner is stopped, the header fades out and collapses, and a toast appears only if
        // num is positive.
        case STATE_SUCCESS:
            state = newState;
            headerLayout.setAlpha(1.0f);
            loadingLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }

            fadeOutHeader();
            showRecommendToast(num);
            break;
        // Shows the no-network layout, then runs the same fade-out and collapse chain as success.
        case STATE_FAILED:
            state = newState;
            headerLayout.setAlpha(1.0f);
            noNetLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingNumsLayout.setVisibility(View.GONE);

            fadeOutHeader();
            break;
        }
    }

    /**
     * Negative heights become 0. While REFRESHING or FAILED the height is at least headerHeight;
     * for example, with headerHeight 150 a drag of 80 gives 150. A final height of 0 resets the
     * view to IDLE.
     */
    public void setHeaderHeight(int pulledHeight) {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        if (params != null) {
            if (pulledHeight < 0) {
                pulledHeight = 0;
            } else if (state == RefreshState.STATE_REFRESHING || state == RefreshState.STATE_FAILED) {
                if(pulledHeight < headerHeight) {
                    pulledHeight = headerHeight;
                }
            }
            params.height = pulledHeight;
            headerLayout.setLayoutParams(params);
            
            if(pulledHeight == 0) {
                showState(RefreshState.STATE_IDLE, -1);
            }
        }
    }
    
    /**
     * Waits 600 ms, fades alpha to 0 over 100 ms, then collapses whether the fade ends or is
     * cancelled.
     */
    public void fadeOutHeader() {

            headerLayout.animate().cancel();
            headerLayout.animate()
                    .alpha(0.0f)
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
                    })
                    .start();
    }

    /**
     * Runs for 250 ms while HeaderCollapseInterpolator shrinks the height to 0. Either outcome
     * ends in IDLE, which restores alpha 1 and height 0 for the next pull.
     */
    private void collapseHeader() {

            headerLayout.animate()
                    .setInterpolator(new HeaderCollapseInterpolator())
                    .setStartDelay(0)
                    .setDuration(250)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showState(RefreshState.STATE_IDLE, -1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            showState(RefreshState.STATE_IDLE, -1);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();

    }

    /**
     * Over 200 ms HeaderExpandInterpolator grows the height to headerHeight, then the header fades
     * in. With fadeOutAfter true it continues into fadeOutHeader, collapse and IDLE.
     */
    public void expandHeader(final boolean fadeOutAfter) {

            headerLayout.animate().cancel();
            headerLayout.animate()
                    .setInterpolator(new HeaderExpandInterpolator())
                    .setStartDelay(0)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fadeInHeader(fadeOutAfter);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            fadeInHeader(fadeOutAfter);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
    }

    private void fadeInHeader(final boolean fadeOutAfter) {

        // Brings alpha back to 1 over 100 ms, undoing an earlier fade-out.
        headerLayout.animate()
                .alpha(1.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setStartDelay(0)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (fadeOutAfter) {
                            fadeOutHeader();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (fadeOutAfter) {
                            fadeOutHeader();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    public RefreshState getCurrentState() {
        return state;
    }

    public void updateStateText(RefreshState state) {
        String stateStr = "";
        if (state == RefreshState.STATE_PULLING_DOWN) {
            stateStr = "下拉刷新";
        } else if (state == RefreshState.STATE_RELEASE_TO_REFRESH) {
            stateStr = "松开刷新";
        }
        if (TextUtils.isEmpty(stateStr) || stateStr.equals("")) {
            return;
        }
    }
    
    /**
     * The toast's y offset is this view's top in its window plus a margin; for example, a top of
     * 200 and a margin of 40 give 240, centred horizontally. %1s formats the int num as its string
     * form.
     */
    private void showRecommendToast(int num) {
        if(num > 0) {
            recommendToast = new Toast(getContext());
            View recommendView = View.inflate(getContext(), R.layout.module_news_circle_toast_layout, null);
            recommendToast.setView(recommendView);
            int[] InScreenCoord = new int[2];
            getLocationInWindow(InScreenCoord);
            recommendToast.setDuration(Toast.LENGTH_SHORT);
            int paddingTop = InScreenCoord[1] + getResources().getDimensionPixelSize(R.dimen.module_news_circle_refresh_toast_top_margin);
            recommendToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, paddingTop);
            TextView toastTV = (TextView) recommendToast.getView().findViewById(R.id.tv_toast);
            toastTV.setText(String.format("为你推荐 %1s 组新内容", num));
            recommendToast.show();
        }
    }
    
    /**
     * Only up == true rotates. rotationBy adds 1080 degrees (three turns) over 1600 ms to the
     * current rotation.
     */
    private void rotateRefreshIcon(boolean up) {
        if(up) {
            refreshIcon.animate().rotationBy(360 * 3).setDuration(400 * 4).start();
        }
    }

    /**
     * Ease-out curve 1 − (1 − t)². At t = 0.5 complete is 0.75, so with headerHeight 150 the
     * height becomes 112. The same fraction is returned so any animated properties follow the same
     * curve, and the height never goes above headerHeight.
     */
    class HeaderExpandInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            float complete = (float)(1.0-Math.pow(1.0f-input,2));

            int value = (int) (complete * headerHeight);
            LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
            if (params != null) {
                params.height = value > headerHeight ? headerHeight : value;
                headerLayout.setLayoutParams(params);
            }
            return complete;
        }
    }

    /**
     * Mirror of the expand curve that shrinks the height. At t = 0.5, (1 − 0.75) × 150 gives 37,
     * reaching 0 at t = 1.
     */
    class HeaderCollapseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            float complete = (float)(1.0-Math.pow(1.0f-input,2));

            int value = (int) ((1.0f-complete) * headerHeight);
            LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
            if (params != null) {
                params.height = value < 0 ? 0 : value;
                headerLayout.setLayoutParams(params);
            }

            return complete;
        }
    }
}
