/*
 * Feeds each touch event through a ScaleGestureDetector and then a GestureDetector, and merges
 * their callbacks with its own finger down/up and long-press release tracking into one
 * OnGestureListener. Shared fields carry state between the two detectors' callbacks: pinching
 * suppresses scrolling while a pinch runs, longPressing remembers a long press until the finger
 * lifts, and handled collects every listener result for the current event. onTouchEvent must
 * receive every event of the stream, including ACTION_CANCEL, for this state to reset.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 相机布局的手势识别：单击、双击、长按、滑动、甩动（含方向）、双指缩放与手指按下/抬起。
 * 基于系统的 {@link GestureDetector} 与 {@link ScaleGestureDetector}。
 */
public class MTGestureDetector {

    public interface OnGestureListener {
        void onCancel(PointF point, MotionEvent ev);

        boolean onDoubleTap(MotionEvent firstDown, MotionEvent secondDown, MotionEvent secondUp);

        boolean onDown(MotionEvent ev);

        boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent ev);

        boolean onLongPressUp(MotionEvent ev);

        boolean onMajorFingerDown(MotionEvent ev);

        boolean onMajorFingerUp(MotionEvent ev);

        boolean onMajorScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent ev);

        boolean onMinorFingerUp(MotionEvent ev);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        void onShowPress(MotionEvent ev);

        void onSingleTap(MotionEvent down, MotionEvent up);

        boolean onTap(MotionEvent down, MotionEvent up);
    }

    private final OnGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last per-step ratio reported by the scale detector; it keeps that value after a pinch ends.
     */
    private float scaleFactor = 1f;
    private boolean longPressing;
    /**
     * Set between onScaleBegin and onScaleEnd; while set, the GestureDetector's scroll callbacks
     * are swallowed.
     */
    private boolean pinching;
    /**
     * Holds a copy made with MotionEvent.obtain so the second tap's down stays usable after that
     * event's dispatch returns.
     */
    private MotionEvent doubleTapDown;
    /**
     * Reset at the start of onTouchEvent and also written from onDoubleTapEvent, which runs inside
     * gestureDetector.onTouchEvent, so the double-tap result lands in the current event's return
     * value.
     */
    private boolean handled;

    public MTGestureDetector(Context context, OnGestureListener gestureListener) {
        listener = gestureListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The GestureDetector gives only the up event here, so it is passed as both
                // arguments.
                return listener.onTap(e, e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The GestureDetector calls this only after ruling out a second tap, so it comes
                // later than onTap and never for either tap of a double tap.
                listener.onSingleTap(e, e);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // The second tap's down is kept so its up can be reported with it; the same copy
                // is passed as both the first and the second down.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    doubleTapDown = MotionEvent.obtain(e);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && doubleTapDown != null) {
                    handled |= listener.onDoubleTap(doubleTapDown, doubleTapDown, e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (pinching) {
                    return false;
                }
                boolean result = listener.onScroll(e1, e2, distanceX, distanceY);
                if (e2.getPointerCount() == 1) {
                    // Every scroll reaches onScroll, and a single-finger scroll also reaches
                    // onMajorScroll; both results are merged.
                    result |= listener.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return result;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The flag lets onTouchEvent call onLongPressUp when this finger lifts.
                listener.onLongPress(e);
                longPressing = true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = listener.onFling(e1, e2, velocityX, velocityY);
                // The down event can be null here; then only the general onFling is called and no
                // direction is worked out.
                if (e1 == null) {
                    return result;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger displacement picks the axis, and a tie counts as vertical. Example:
                // dx = -200 and dy = 50 is horizontal with negative dx, so onFlingFromRightToLeft.
                // Positive dy means the finger moved down the screen, since view y grows downward.
                if (Math.abs(dx) > Math.abs(dy)) {
                    result |= dx > 0 ? listener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                            : listener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
                } else {
                    result |= dy > 0 ? listener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                            : listener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
                }
                return result;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The factor is stored before the listener runs so onPinchBegin can read it
                // through getScaleFactor.
                scaleFactor = detector.getScaleFactor();
                pinching = true;
                // If this returns false, the ScaleGestureDetector ignores the rest of this pinch.
                return listener.onPinchBegin(MTGestureDetector.this);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = detector.getScaleFactor();
                return listener.onPinch(MTGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Clearing the flag first lets scrolling resume for the remaining fingers as soon
                // as the pinch ends.
                pinching = false;
                listener.onPinchEnd(MTGestureDetector.this);
            }
        });
    }

    /**
     * 当前这一步缩放的比例（相对上一步），大于 1 为放大。
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Cleared per event so the return value reflects only the listeners run for this event.
        handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down callbacks run before either detector sees the event, so listeners learn
                // of the press first.
                handled |= listener.onDown(event);
                handled |= listener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handled |= listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled |= listener.onMinorFingerUp(event);
                break;
            default:
                break;
        }
        // The scale detector runs before the gesture detector, so a pinch that starts on this
        // event already blocks its scroll.
        handled |= scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (longPressing) {
                    longPressing = false;
                    // The long-press release is reported before the general finger-up.
                    handled |= listener.onLongPressUp(event);
                }
                handled |= listener.onMajorFingerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                longPressing = false;
                // The cancel callback doesn't affect the return value, and the long-press flag is
                // cleared so the next gesture starts fresh.
                listener.onCancel(new PointF(event.getX(), event.getY()), event);
                break;
            default:
                break;
        }
        return handled;
    }
}
