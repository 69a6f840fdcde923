/*
 * Animates a loading ring of six arcs, two each in blue, purple and pink, all drawn on one shared
 * rectangle. Each arc has a head animator that moves its end angle from -90 to 270 degrees. A
 * short pause animator starts with the head, and when the pause ends a tail animator moves the
 * start angle over the same range, so the arc grows and then shrinks as the tail catches up. One
 * AnimatorSet chains every animator, and its end listener resets the angles and starts the set
 * again. The animators only write angle fields; redraws come from onDraw invalidating itself while
 * mLoading is true, so start and stop begin and end the loop.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoadingView extends View {

    private RectF mViewRectF = new RectF();

    /**
     * Head animators: each writes the matching EndAngle field, the leading edge of its arc.
     */
    private ValueAnimator mBlueOneAnimator;
    private ValueAnimator mBlueTwoAnimator;
    private ValueAnimator mPurpleOneAnimator;
    private ValueAnimator mPurpleTwoAnimator;
    private ValueAnimator mPinkOneAnimator;
    private ValueAnimator mPinkTwoAnimator;

    /**
     * Pause animators draw nothing. Each only holds back its tail animator, which starts when the
     * pause ends, e.g. 120 ms into a 400 ms head sweep.
     */
    private ValueAnimator mBlueOnePauseAnimator;
    private ValueAnimator mBlueTwoPauseAnimator;
    private ValueAnimator mPurpleOnePauseAnimator;
    private ValueAnimator mPurpleTwoPauseAnimator;
    private ValueAnimator mPinkOnePauseAnimator;
    private ValueAnimator mPinkTwoPauseAnimator;

    /**
     * Timers of 40 and 80 ms that start together with blue's first head; purple's and pink's first
     * arcs start when each one ends.
     */
    private ValueAnimator mSpaceAnimator;
    private ValueAnimator mSpace2Animator;

    /**
     * Tail animators: each writes the matching StartAngle field, the trailing edge of its arc.
     */
    private ValueAnimator mBlueOneEndAnimator;
    private ValueAnimator mBlueTwoEndAnimator;
    private ValueAnimator mPurpleOneEndAnimator;
    private ValueAnimator mPurpleTwoEndAnimator;
    private ValueAnimator mPinkOneEndAnimator;
    private ValueAnimator mPinkTwoEndAnimator;


    /**
     * Holds every animator above, and mLoopListener restarts it each time it ends.
     */
    private AnimatorSet mLoadingAnimatorSet;
    /**
     * Kept in a field so stop can re-add it after clearing the set's listeners.
     */
    private AnimatorListenerAdapter mLoopListener;
    /**
     * Angles are in degrees as Canvas.drawArc takes them, clockwise from 3 o'clock, so -90 is 12
     * o'clock. Each start/end pair is equal, giving zero sweep, until its animators move it.
     */
    private float mBlueOneStartAngle;//设置角度
    private float mBlueOneEndAngle;

    private float mBlueTwoStartAngle;
    private float mBlueTwoEndAngle;

    private float mPurpleOneStartAngle;
    private float mPurpleOneEndAngle;

    private float mPurpleTwoStartAngle;
    private float mPurpleTwoEndAngle;

    private float mPinkOneStartAngle;
    private float mPinkOneEndAngle;

    private float mPinkTwoStartAngle;
    private float mPinkTwoEndAngle;

    private Paint mBluePaint;
    private Paint mPurplePaint;
    private Paint mPinkPaint;

    /**
     * True between start and stop. It blocks a second start and keeps onDraw requesting frames.
     */
    private boolean mLoading = false;
    /**
     * init replaces this 12 with DeviceUtils.dip2px(context, 4).
     */
    private int mCicleWidth = 12; //圆弧到边界的间距

    public AccountSdkLoadingView(Context context) {
        super(context);
        init(context);
    }

    public AccountSdkLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountSdkLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The init* calls must run before the set is built, because play() reads the animator fields
     * and they must already hold the animators.
     */
    private void init(Context context) {
        mCicleWidth = DeviceUtils.dip2px(context, 4);
        // Puts every arc at 12 o'clock with zero sweep before anything runs.
        reSet();
        initBlueOneAnimator();
        initBlueTwoAnimator();

        initPurpleOneAnimator();
        initPurpleTwoAnimator();

        initPinkOneAnimator();
        initPinkTwoAnimator();

        mSpaceAnimator = new ValueAnimator();
        mSpaceAnimator.setFloatValues(0, 1);
        mSpaceAnimator.setDuration(40);

        mSpace2Animator = new ValueAnimator();
        mSpace2Animator.setFloatValues(0, 1);
        mSpace2Animator.setDuration(80);

        mLoadingAnimatorSet = new AnimatorSet();
        // Timeline after the delay, in ms. Blue one: head 0-400, tail 120-560. Purple one: head
        // 40-440, tail 160-640. Pink one: head 80-480, tail 200-680. Each Two arc starts when its
        // One head ends. Blue two: head 400-800, tail 560-1000. Purple two: head 440-840, tail
        // 560-1040. Pink two: head 480-880, tail 600-1080, which ends the set.
        mLoadingAnimatorSet.setStartDelay(320);
        mLoadingAnimatorSet.play(mBlueOneAnimator).with(mBlueOnePauseAnimator).with(mSpaceAnimator).with(mSpace2Animator);
        mLoadingAnimatorSet.play(mBlueOneEndAnimator).after(mBlueOnePauseAnimator);

        mLoadingAnimatorSet.play(mPurpleOneAnimator).with(mPurpleOnePauseAnimator).after(mSpaceAnimator);
        mLoadingAnimatorSet.play(mPurpleOneEndAnimator).after(mPurpleOnePauseAnimator);

        mLoadingAnimatorSet.play(mPinkOneAnimator).with(mPinkOnePauseAnimator).after(mSpace2Animator);
        mLoadingAnimatorSet.play(mPinkOneEndAnimator).after(mPinkOnePauseAnimator);

        mLoadingAnimatorSet.play(mBlueTwoAnimator).with(mBlueTwoPauseAnimator).after(mBlueOneAnimator);
        mLoadingAnimatorSet.play(mBlueTwoEndAnimator).after(mBlueTwoPauseAnimator);

        mLoadingAnimatorSet.play(mPurpleTwoAnimator).with(mPurpleTwoPauseAnimator).after(mPurpleOneAnimator);
        mLoadingAnimatorSet.play(mPurpleTwoEndAnimator).after(mPurpleTwoPauseAnimator);

        mLoadingAnimatorSet.play(mPinkTwoAnimator).with(mPinkTwoPauseAnimator).after(mPinkOneAnimator);
        mLoadingAnimatorSet.play(mPinkTwoEndAnimator).after(mPinkTwoPauseAnimator);

        // On each end, all angles go back to -90 before the restart, so a new cycle begins from
        // empty arcs instead of full rings left at 270.
        mLoopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                reSet();
                mLoadingAnimatorSet.start();
            }
        };
        mLoadingAnimatorSet.addListener(mLoopListener);
    }

    /**
     * Collapses every arc to zero sweep at 12 o'clock. It is used before the first run, before
     * each loop and on stop.
     */
    private void reSet() {
        mBlueOneStartAngle = -90;//设置角度
        mBlueOneEndAngle = -90;

        mBlueTwoStartAngle = -90;
        mBlueTwoEndAngle = -90;

        mPurpleOneStartAngle = -90;
        mPurpleOneEndAngle = -90;

        mPurpleTwoStartAngle = -90;
        mPurpleTwoEndAngle = -90;

        mPinkOneStartAngle = -90;
        mPinkOneEndAngle = -90;

        mPinkTwoStartAngle = -90;
        mPinkTwoEndAngle = -90;
    }

    /**
     * Also creates mPinkPaint, which both pink arcs share, so initPinkTwoAnimator builds no paint.
     */
    private void initPinkOneAnimator() {
        mPinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPinkPaint.setStrokeCap(Paint.Cap.ROUND);
        mPinkPaint.setColor(Color.parseColor("#F84990"));
        // The stroke width is in raw pixels and is not scaled by density the way mCicleWidth is.
        mPinkPaint.setStrokeWidth(12);
        mPinkPaint.setStyle(Paint.Style.STROKE);

        mPinkOneAnimator = new ValueAnimator();
        mPinkOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkOneAnimator.setDuration(400);
        // Float objects give a float sweep from -90 to 270, one full turn, and the listener casts
        // each animated value back to float.
        mPinkOneAnimator.setObjectValues(-90.00f, 270.00f);
        mPinkOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only stores the angle; onDraw's self-invalidation shows it on the next frame.
                mPinkOneEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

        mPinkOnePauseAnimator = new ValueAnimator();
        mPinkOnePauseAnimator.setFloatValues(0, 1);
        mPinkOnePauseAnimator.setDuration(120);

        mPinkOneEndAnimator = new ValueAnimator();
        mPinkOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The tail runs 480 ms against the head's 400 ms, so the trailing edge keeps moving after
        // the head stops. For pink one the head stops at 480 ms and the arc closes at 270 at 680
        // ms.
        mPinkOneEndAnimator.setDuration(480);
        mPinkOneEndAnimator.setObjectValues(-90.00f, 270.00f);
        mPinkOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPinkOneStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    private void initPinkTwoAnimator() {
        mPinkTwoAnimator = new ValueAnimator();
        mPinkTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoAnimator.setDuration(400);
        mPinkTwoAnimator.setObjectValues(-90.00f, 270.00f);
        mPinkTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPinkTwoEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

        mPinkTwoPauseAnimator = new ValueAnimator();
        mPinkTwoPauseAnimator.setFloatValues(0, 1);
        mPinkTwoPauseAnimator.setDuration(120);

        mPinkTwoEndAnimator = new ValueAnimator();
        mPinkTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoEndAnimator.setDuration(480);
        mPinkTwoEndAnimator.setObjectValues(-90.00f, 270.00f);
        mPinkTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPinkTwoStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    private void initPurpleOneAnimator() {
        mPurplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPurplePaint.setStrokeCap(Paint.Cap.ROUND);
        mPurplePaint.setColor(Color.parseColor("#784FFF"));
        // Shared by both purple arcs, like the pink paint.
        mPurplePaint.setStrokeWidth(12);
        mPurplePaint.setStyle(Paint.Style.STROKE);

        mPurpleOneAnimator = new ValueAnimator();
        mPurpleOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneAnimator.setDuration(400);
        mPurpleOneAnimator.setObjectValues(-90.00f, 270.00f);
        mPurpleOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPurpleOneEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

        mPurpleOnePauseAnimator = new ValueAnimator();
        mPurpleOnePauseAnimator.setFloatValues(0, 1);
        mPurpleOnePauseAnimator.setDuration(120);

        mPurpleOneEndAnimator = new ValueAnimator();
        mPurpleOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneEndAnimator.setDuration(480);
        mPurpleOneEndAnimator.setObjectValues(-90.00f, 270.00f);
        mPurpleOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPurpleOneStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    private void initPurpleTwoAnimator() {
        mPurpleTwoAnimator = new ValueAnimator();
        mPurpleTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoAnimator.setDuration(400);
        mPurpleTwoAnimator.setObjectValues(-90.00f, 270.00f);
        mPurpleTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPurpleTwoEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
        mPurpleTwoPauseAnimator = new ValueAnimator();
        mPurpleTwoPauseAnimator.setFloatValues(0, 1);
        mPurpleTwoPauseAnimator.setDuration(120);

        mPurpleTwoEndAnimator = new ValueAnimator();
        mPurpleTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoEndAnimator.setDuration(480);
        mPurpleTwoEndAnimator.setObjectValues(-90.00f, 270.00f);
        mPurpleTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPurpleTwoStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    private void initBlueOneAnimator() {
        mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBluePaint.setStrokeCap(Paint.Cap.ROUND);
        mBluePaint.setColor(Color.parseColor("#02C0F7"));
        // Shared by both blue arcs.
        mBluePaint.setStrokeWidth(12);
        mBluePaint.setStyle(Paint.Style.STROKE);

        mBlueOneAnimator = new ValueAnimator();
        mBlueOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueOneAnimator.setDuration(400);
        mBlueOneAnimator.setObjectValues(-90.00f, 270.00f);
        mBlueOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBlueOneEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

        mBlueOnePauseAnimator = new ValueAnimator();
        mBlueOnePauseAnimator.setFloatValues(0, 1);
        mBlueOnePauseAnimator.setDuration(120);

        mBlueOneEndAnimator = new ValueAnimator();
        mBlueOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Blue tails run 440 ms, shorter than the 480 ms purple and pink tails.
        mBlueOneEndAnimator.setDuration(440);
        mBlueOneEndAnimator.setObjectValues(-90.00f, 270.00f);
        mBlueOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBlueOneStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

    }

    private void initBlueTwoAnimator() {

        mBlueTwoAnimator = new ValueAnimator();
        mBlueTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoAnimator.setDuration(400);
        mBlueTwoAnimator.setObjectValues(-90.00f, 270.00f);
        mBlueTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBlueTwoEndAngle = (float) valueAnimator.getAnimatedValue();
            }
        });

        mBlueTwoPauseAnimator = new ValueAnimator();
        mBlueTwoPauseAnimator.setFloatValues(0, 1);
        // The 160 ms pause makes blue two's tail start at 560 ms, the same moment as purple two's.
        mBlueTwoPauseAnimator.setDuration(160);

        mBlueTwoEndAnimator = new ValueAnimator();
        mBlueTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoEndAnimator.setDuration(440);
        mBlueTwoEndAnimator.setObjectValues(-90.00f, 270.00f);
        mBlueTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBlueTwoStartAngle = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    /**
     * A second call while loading does nothing. invalidate starts the onDraw frame loop, and the
     * set then feeds angles into it.
     */
    public void start() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        invalidate();
        if (mLoadingAnimatorSet != null) {
            mLoadingAnimatorSet.start();
        }
    }

    /**
     * Collapses the arcs and clears mLoading, so onDraw stops requesting frames.
     */
    public void stop() {
        reSet();
        mLoading = false;
        try {
            // Clears only Animator listeners from head and tail animators. The angle update
            // listeners are a separate list that removeAllListeners leaves in place, so a later
            // start still moves the arcs.
            removePinkAnimatorListener();
            removePurpleAnimatorListener();
            removeBlueAnimatorListener();
            if (mLoadingAnimatorSet != null) {
                // The loop listener is removed before cancel because cancel also delivers
                // onAnimationEnd, which would reset and restart the set. It is re-added afterward
                // so a later start loops again.
                mLoadingAnimatorSet.removeAllListeners();
                mLoadingAnimatorSet.cancel();
                mLoadingAnimatorSet.addListener(mLoopListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removePinkAnimatorListener() {
        if (mPinkOneAnimator != null) {
            mPinkOneAnimator.removeAllListeners();
        }
        if (mPinkOneEndAnimator != null) {
            mPinkOneEndAnimator.removeAllListeners();
        }
        if (mPinkTwoAnimator != null) {
            mPinkTwoAnimator.removeAllListeners();
        }
        if (mPinkTwoEndAnimator != null) {
            mPinkTwoEndAnimator.removeAllListeners();
        }
    }

    private void removePurpleAnimatorListener() {
        if (mPurpleOneAnimator != null) {
            mPurpleOneAnimator.removeAllListeners();
        }
        if (mPurpleOneEndAnimator != null) {
            mPurpleOneEndAnimator.removeAllListeners();
        }
        if (mPurpleTwoAnimator != null) {
            mPurpleTwoAnimator.removeAllListeners();
        }
        if (mPurpleTwoEndAnimator != null) {
            mPurpleTwoEndAnimator.removeAllListeners();
        }
    }

    private void removeBlueAnimatorListener() {
        if (mBlueOneAnimator != null) {
            mBlueOneAnimator.removeAllListeners();
        }
        if (mBlueOneEndAnimator != null) {
            mBlueOneEndAnimator.removeAllListeners();
        }
        if (mBlueTwoAnimator != null) {
            mBlueTwoAnimator.removeAllListeners();
        }
        if (mBlueTwoEndAnimator != null) {
            mBlueTwoEndAnimator.removeAllListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the arc rectangle by mCicleWidth on every side. For example, a 100x100 view with
        // an 8 px inset gives the rectangle (8, 8, 92, 92).
        mViewRectF.set(mCicleWidth, mCicleWidth, w - mCicleWidth, h - mCicleWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Arcs are drawn in this order, so the Two arcs, ending with blue, paint over the One arcs
        // where they overlap. abs keeps each sweep non-negative; for example, end 200 and start 50
        // draw 150 degrees clockwise from 50.
        canvas.drawArc(mViewRectF,
                mPinkOneStartAngle,
                Math.abs(mPinkOneEndAngle - mPinkOneStartAngle),
                false, mPinkPaint);

        canvas.drawArc(mViewRectF,
                mPurpleOneStartAngle,
                Math.abs(mPurpleOneEndAngle - mPurpleOneStartAngle),
                false, mPurplePaint);

        canvas.drawArc(mViewRectF,
                mBlueOneStartAngle, Math.abs(mBlueOneEndAngle - mBlueOneStartAngle),
                false, mBluePaint);

        canvas.drawArc(mViewRectF,
                mPinkTwoStartAngle,
                Math.abs(mPinkTwoEndAngle - mPinkTwoStartAngle),
                false, mPinkPaint);

        canvas.drawArc(mViewRectF,
                mPurpleTwoStartAngle,
                Math.abs(mPurpleTwoEndAngle - mPurpleTwoStartAngle),
                false, mPurplePaint);

        canvas.drawArc(mViewRectF,
                mBlueTwoStartAngle, Math.abs(mBlueTwoEndAngle - mBlueTwoStartAngle),
                false, mBluePaint);

        // Requests the next frame while loading. Nothing else redraws the view as the angles
        // change.
        if (mLoading) {
            invalidate();
        }
    }

}
