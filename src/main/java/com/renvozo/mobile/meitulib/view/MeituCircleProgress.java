/*
 * Draws a circular progress indicator: an outer full ring, a filled pie wedge whose sweep follows
 * mProgress/mTotalProgress, and in the paused state a stroked arc plus a pause bitmap scaled by
 * mScaleRate. onDraw recomputes the center from the current view size on every frame and picks the
 * wedge or the pause arc from mIsPause and mIsPauseAnimationEnd. setPause starts animators that
 * change the bitmap scale and the pause ring stroke width together. When the unpause animation
 * ends it clears the transition flag and replays the progress from 0 through the "progress"
 * property. Radii, stroke widths and colors come from XML attributes, so the view is built only
 * through the layout-inflation constructor.
 */
package com.renvozo.mobile.meitulib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.renvozo.mobile.meitulib.R;

/*
 * 带有动画的、可自定义属性的圆形进度条
 */
public class MeituCircleProgress extends View {

    private int mCircleColor;
    private float mCircleRadius;
    private int mLargestSizeRingColor;
    private float mLargestSizeRingRadius;
    private float mLargestSizeStrokeWidth;
    private float mPauseStrokeWidth;
    private int mXCenter;
    private int mYCenter;
    private Paint mCirclePaint;
    private Paint mPauseRingPaint;
    private Paint mLargestRingPaint;
    private int mProgress;
    /**
     * Denominator of the sweep fraction; with progress 25 and the default 100 the wedge covers 90
     * degrees.
     */
    private int mTotalProgress = 100;
    /**
     * Starts at 0, so the pause bitmap is drawn at zero size and stays invisible until a pause
     * animation grows it.
     */
    private float mScaleRate = 0.0f;
    private Bitmap mPauseBitmap;
    private float mPauseBitmapRadius;
    private Paint mPausePaint;
    private boolean mIsPause;
    /**
     * False from the start of the pause animation until the unpause animation finishes, or until
     * setPause(false, false) is called; while false, the wedge is hidden and the pause ring is
     * drawn.
     */
    private boolean mIsPauseAnimationEnd = true;

    public MeituCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.mtsCircleProgress, 0, 0);
        // getDimension returns these defaults unchanged, so they are raw pixels, not dp.
        mCircleRadius = typeArray.getDimension(R.styleable.mtsCircleProgress_mtsRadius, 41);
        mLargestSizeStrokeWidth = typeArray.getDimension(R.styleable.mtsCircleProgress_mtsStrokeWidth, 4);
        mLargestSizeRingRadius = typeArray.getDimension(R.styleable.mtsCircleProgress_mtsLargestRingRadius, 50);
        mPauseStrokeWidth = typeArray.getDimension(R.styleable.mtsCircleProgress_mtsPauseRingStrokeWidth, 23);
        // ARGB white with alpha 0xb2, about 70 percent opaque.
        mCircleColor = typeArray.getColor(R.styleable.mtsCircleProgress_mtsCircleColor, 0xb2ffffff);
        mLargestSizeRingColor = typeArray.getColor(R.styleable.mtsCircleProgress_mtsRingColor, 0xb2ffffff);
    }

    private void initVariable() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Style.FILL);

        mPauseRingPaint = new Paint();
        mPauseRingPaint.setAntiAlias(true);
        mPauseRingPaint.setColor(mCircleColor);
        mPauseRingPaint.setStyle(Style.STROKE);
        // Initial width only; the pause animators overwrite this paint's stroke width on every
        // frame.
        mPauseRingPaint.setStrokeWidth(mPauseStrokeWidth);

        mLargestRingPaint = new Paint();
        mLargestRingPaint.setAntiAlias(true);
        mLargestRingPaint.setColor(mLargestSizeRingColor);
        mLargestRingPaint.setStyle(Style.STROKE);
        mLargestRingPaint.setStrokeWidth(mLargestSizeStrokeWidth);

        mPausePaint = new Paint();
        mPausePaint.setAntiAlias(true);

        // Decoded once here; onDraw reads its width on every frame to size and center it.
        mPauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mts_ic_pause_download);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, so a 45 px wide view gives a center x of 22.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        mPauseBitmapRadius = mPauseBitmap.getWidth() / 2;

        drawLargestSizeRing(canvas);

        // The wedge needs positive progress, no pause, and no running pause or unpause transition.
        if (mProgress > 0 && !mIsPause && mIsPauseAnimationEnd) {
            drawLoadingCircle(canvas);
        }

        // The ring also stays visible while the unpause animation runs, because mIsPause is
        // already false at that point but the end flag is not yet set.
        if (mIsPause || !mIsPauseAnimationEnd) {
            drawPauseRing(canvas);
        }

        // Always drawn, even when not paused; at scale 0 nothing shows.
        drawPauseBitmap(canvas);
    }

    private void drawLargestSizeRing(Canvas canvas) {
        RectF oval2 = new RectF();
        oval2.left = (mXCenter - mLargestSizeRingRadius);
        oval2.top = (mYCenter - mLargestSizeRingRadius);
        // Equals mXCenter + radius, so the rectangle is a square of side 2 * radius centered on
        // the view; the stroke straddles that radius.
        oval2.right = ((mXCenter - mLargestSizeRingRadius) + mLargestSizeRingRadius * 2);
        oval2.bottom = ((mYCenter - mLargestSizeRingRadius) + mLargestSizeRingRadius * 2);
        canvas.drawArc(oval2, -90, 360, false, mLargestRingPaint);
    }

    private void drawLoadingCircle(Canvas canvas) {
        RectF oval = new RectF();
        oval.left = (mXCenter - mCircleRadius);
        oval.top = (mYCenter - mCircleRadius);
        oval.right = ((mXCenter - mCircleRadius) + mCircleRadius * 2);
        oval.bottom = ((mYCenter - mCircleRadius) + mCircleRadius * 2);
        // The sweep starts at -90 degrees (12 o'clock), and useCenter true fills the wedge back to
        // the center. For example, progress 30 of 100 sweeps 108 degrees.
        canvas.drawArc(oval, -90, 360 * (mProgress / (float) mTotalProgress), true,
            mCirclePaint);
    }

    private void drawPauseRing(Canvas canvas) {
        // Pulls the stroke center inward by half the full pause width, so the full-width stroke
        // ends at mCircleRadius. With the defaults this gives 41 - 11.5 = 29.5, and the stroke
        // covers 18 to 41. During the animations the width changes around this fixed center.
        float radius = mCircleRadius - mPauseStrokeWidth / 2;
        RectF oval0 = new RectF();
        oval0.left = (mXCenter - radius);
        oval0.top = (mYCenter - radius);
        oval0.right = ((mXCenter - radius) + radius  * 2);
        oval0.bottom = ((mYCenter - radius) + radius * 2);
        // Starts at -93 rather than -90 and uses no center line, so it draws an open stroked arc
        // of the same sweep as the wedge.
        canvas.drawArc(oval0, -93,  360 * (mProgress / (float) mTotalProgress), false,
                mPauseRingPaint);
    }

    private void drawPauseBitmap(Canvas canvas) {
        float transferX = mXCenter - mPauseBitmapRadius;
        float transferY = mYCenter - mPauseBitmapRadius;
        Matrix matrix = new Matrix();
        // Scales about half the bitmap width on both axes, which is the bitmap's center when the
        // bitmap is square.
        matrix.postScale(mScaleRate, mScaleRate, mPauseBitmapRadius, mPauseBitmapRadius);
        // Moves the origin so that the unscaled bitmap's center lands on the view center.
        canvas.translate(transferX, transferY);
        canvas.drawBitmap(mPauseBitmap, matrix, mPausePaint);
        canvas.translate(0, 0);
    }

    @SuppressWarnings("unused")
    public float getScaleRate() {
        return mScaleRate;
    }

    @SuppressWarnings("unused")
    public void setScaleRate(float rate) {
        mScaleRate = rate;
    }

    /**
     * Paused with animation grows the icon and ring, and unpaused with animation shrinks them and
     * then replays progress. Without animation, unpausing only clears the transition flag, so the
     * wedge returns at once. Pausing without animation leaves mScaleRate at its last value, 0 at
     * first.
     */
    public void setPause(boolean isPause, boolean isNeedAnimation) {
        mIsPause = isPause;
        if (isNeedAnimation) {
            if (isPause) {
                startTurnPauseAnimation();
            } else {
                startTurnClosePauseAnimation();
            }
        } else if (!isPause) {
            mIsPauseAnimationEnd = true;
        }
        postInvalidate();
    }

    // Set progress Common way
    public void setProgress(int progress) {
        // Also called by ObjectAnimator through the "progress" property name in
        // startProgressAnimation.
        mProgress = progress;
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMaxProgress(int totalProgress) {
        // Does not invalidate; the new maximum shows on the next draw.
        mTotalProgress = totalProgress;
    }

    public void startProgressAnimation(int start) {
        // The end value is the current mProgress, read now, so the wedge animates from start up to
        // its present value over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "progress", start, mProgress);
        anim.setInterpolator(new DecelerateInterpolator(1.1f));
        anim.setDuration(500);
        anim.start();
    }

    // to start pause animation
    private  void startTurnPauseAnimation() {
        // Set before the animators start so the very next frame already shows the ring instead of
        // the wedge.
        mIsPauseAnimationEnd = false;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setInterpolator(new DecelerateInterpolator(1.1f));
        anim.setDuration(500);
        anim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curValue = (Float) valueAnimator.getAnimatedValue();
                mScaleRate = curValue;
                postInvalidate();
            }
        });

        // Ring stroke grows from 0 to the full pause width while the icon scales from 0 to 1 over
        // the same 500 ms.
        ValueAnimator anim2 = ValueAnimator.ofFloat(0, mPauseStrokeWidth);
        anim2.setInterpolator(new DecelerateInterpolator(1.1f));
        anim2.setDuration(500);
        anim2.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curValue = (Float) valueAnimator.getAnimatedValue();
                mPauseRingPaint.setStrokeWidth(curValue);
                postInvalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim2);
        set.start();
     }

    // to start close pause animation
    private  void startTurnClosePauseAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
        anim.setInterpolator(new DecelerateInterpolator(1.1f));
        anim.setDuration(500);
        anim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curValue = (Float) valueAnimator.getAnimatedValue();
                mScaleRate = curValue;
                postInvalidate();
            }
        });
        // The end listener sits only on the scale animator; both animators last 500 ms.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mIsPauseAnimationEnd = true;
                // Replays the wedge from 0 up to the current progress after the pause visuals have
                // collapsed.
                startProgressAnimation(0);
                postInvalidate();
            }
        });

        ValueAnimator anim2 = ValueAnimator.ofFloat(mPauseStrokeWidth, 0);
        // Accelerates while the scale decelerates, so the ring thins slowly at first and vanishes
        // near the end.
        anim2.setInterpolator(new AccelerateInterpolator(1.1f));
        anim2.setDuration(500);
        anim2.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curValue = (Float) valueAnimator.getAnimatedValue();
                mPauseRingPaint.setStrokeWidth(curValue);
                postInvalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim2);
        set.start();
    }
}
