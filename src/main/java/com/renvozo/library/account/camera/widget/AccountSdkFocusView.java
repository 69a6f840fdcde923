/*
 * Draws the focus indicator driven by MTCameraFocusManager callbacks: two concentric circles
 * centred on the focus area. Starting focus sets a colour and pulses alpha between 0 and 255 until
 * stopped. Success, failure or cancel stop the pulse and fade alpha to 0 over 300 ms. Both
 * animators write the same paint alpha, so each callback cancels the other animator before
 * starting its own. Nothing is drawn while the focus area is still empty.
 */
package com.renvozo.library.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.camera.component.focusmanager.MTCameraFocusManager;

/**
 * 相机对焦UI
 */
public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusView {
    private static final String TAG = AccountSdkFocusView.class.getSimpleName();
    private static final int FOCUS_SIZE = 80;
    private static final int STROKE_WIDTH = 5;
    private static final int ANIMATION_DURATION = 300;

    /**
     * 画笔
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 对焦开始动画
     */
    private ValueAnimator mFocusingAnimator = ValueAnimator.ofInt(0, 255);

    /**
     * 消索动画
     */
    private ValueAnimator mDismissAnimator = ValueAnimator.ofInt(255, 0);
    /**
     * 对焦区域
     */
    private Rect mFocusArea = new Rect();


    public AccountSdkFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AccountSdkFocusView(Context context) {
        this(context, null);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // With an infinite count and REVERSE mode, alpha runs 0→255→0 repeatedly, each leg taking
        // 300 ms.
        mFocusingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFocusingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mFocusingAnimator.setDuration(ANIMATION_DURATION);
        mFocusingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both animators are built with ofInt, so the animated value is an Integer.
                int currentAlpha = (Integer) valueAnimator.getAnimatedValue();
                mPaint.setAlpha(currentAlpha);
                invalidate();
            }
        });

        mDismissAnimator.setDuration(ANIMATION_DURATION);
        mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentAlpha = (Integer) valueAnimator.getAnimatedValue();
                mPaint.setAlpha(currentAlpha);
                invalidate();
            }
        });
    }

    /**
     * 通过 dp 获取 px
     *
     * @param dp dp
     * @return px
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void onAutoFocusStart(@NonNull Rect area) {
        // 对焦开始将focusArea对焦区域拷贝到全局bounds中
        mFocusArea.set(area);
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_ing));
        // Cancelling the fade first stops its updates from overwriting the pulsing alpha.
        mDismissAnimator.cancel();
        mFocusingAnimator.start();
    }


    @Override
    public void onAutoFocusSuccess(@NonNull Rect area) {
        mFocusArea.set(area);
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_success));
        // Stops the pulse before fading out in the success colour at the newly reported area.
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusFailed(@NonNull Rect area) {
        // The area is not updated, so the failure colour fades out at the last drawn position.
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_fail));
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusCanceled() {
        // Keeps the current colour and area and only fades them out.
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rect stays empty until the first start or success callback, so nothing is drawn
        // before then.
        if (!mFocusArea.isEmpty()) {
            final int radius = mFocusArea.width() / 2;
            final int x = mFocusArea.centerX();
            final int y = mFocusArea.centerY();
            canvas.drawCircle(x, y, radius, mPaint);
            // Integer division: a focus area 90 wide gives an outer radius of 45 and an inner
            // radius of 15.
            canvas.drawCircle(x, y, radius / 3, mPaint);
        }
    }
}
