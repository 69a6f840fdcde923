/*
 * Clips the drawing of its children to a rounded rectangle that is rebuilt on each size change.
 * Touches are also fed to a GestureDetector before normal dispatch. The single-tap callback
 * notifies the listener, and dispatch always continues, so children still handle every touch.
 */
package com.renvozo.business.ads.core.view.interstitial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame of the custom (meiyin) ad: draws its children with rounded corners and reports single
 * taps on it, while the children still get every touch.
 */
public class RoundCornerFrameLayout extends FrameLayout {
    private static final float CORNER_RADIUS_DP = 4f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;
    private final GestureDetector gestureDetector;
    private OnSingleTapListener singleTapListener;

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4dp to pixels; at density 3.0 the radius is 12px.
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return false;
            }
        });
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super so a tap is seen even when a child consumes the event; the detector's
        // result is ignored.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Reset clears the old outline; without it, each resize would add another rectangle to the
        // path.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty, and clipping to it would hide every
        // child, so drawing then runs unclipped.
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        // Restoring to the saved count removes the clip, so it does not apply to anything the view
        // draws after its children.
        canvas.restoreToCount(save);
    }
}
