/*
 * Extends a web view so it reports scrolling to ScrollViewCallbacks and can pass a drag at the top
 * of the page to an enclosing ViewGroup. While callbacks are set, onInterceptTouchEvent marks a
 * touch start and onScrollChanged reports each offset and works out the direction. In the same
 * case, onTouchEvent ends the touch, reports that direction and offers moves that would scroll to
 * or past the top to a parent, which takes over the gesture if it intercepts. A GestureDetector
 * forwards scroll gestures to an optional GestureCallback, and both scroll values survive state
 * saving.
 */
package com.renvozo.mobile.browser.scrollview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.mobile.browser.lib.webkit.MtWebView;

public class ObservableWebView extends MtWebView implements ObservableScrollView {

    /**
     * touching spans down to up or cancel; lastEvent is a copy of the previous move, used for dy;
     * interceptingParent marks that the gesture went to a parent.
     */
    private boolean touching;
    private MotionEvent lastEvent;
    private boolean interceptingParent;

    private ViewGroup touchInterceptionGroup;

    private ScrollViewCallbacks callbacks;
    private ScrollState scrollState;

    /**
     * True from a down until the next reported scroll, so only the first scroll after a touch is
     * flagged.
     */
    private boolean justTouched;

    /**
     * Updated in onScrollChanged only while callbacks are set; getCurrentScrollY returns this
     * cached scrollY, not the view's own offset.
     */
    private int lastScrollY;
    private int scrollY;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll is reported and claimed only when both events exist; the callback's result
            // is not used.
            boolean success = false;
            if (e1 != null && e2 != null) {
                success = true;
                if (gestureCallback != null) {
                    gestureCallback.onScroll(e1, e2, distanceX, distanceY);
                }
            }
            return success;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    };
    private GestureCallback gestureCallback;

    public ObservableWebView(Context context) {
        super(context);
        setupGestureDetector(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestureDetector(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        setupGestureDetector(context);
    }

    private void setupGestureDetector(Context context) {
        // Every constructor builds the detector, since onTouchEvent feeds it every event.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the state made by onSaveInstanceState; the parent restores from the wrapped
        // superState.
        SavedState ss = (SavedState) state;
        lastScrollY = ss.savedLastScrollY;
        scrollY = ss.savedScrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedLastScrollY = lastScrollY;
        ss.savedScrollY = scrollY;
        return ss;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Position, first-scroll flag and direction are tracked only while callbacks are set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            scrollY = t;
            callbacks.onScrollPositionChanged(t, justTouched, touching);
            if (justTouched) {
                justTouched = false;
            }
            // Direction compares with the previous offset: 100 to 140 is UP, 100 to 60 is DOWN,
            // unchanged is STOP.
            if (lastScrollY < t) {
                scrollState = ScrollState.UP;
            } else if (t < lastScrollY) {
                scrollState = ScrollState.DOWN;
            } else {
                scrollState = ScrollState.STOP;
            }
            lastScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is caught here, where it arrives before any child sees it; onTouchEvent clears
        // touching later.
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    justTouched = true;
                    callbacks.onDownMotion();
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event with or without callbacks, so GestureCallback works on its
        // own.
        gestureDetector.onTouchEvent(event);

        if (callbacks != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resets per-gesture state and reports the last scroll direction, which is
                    // still null if no scroll change has happened.
                    interceptingParent = false;
                    touching = false;
                    lastEvent = null;
                    callbacks.onScrollStateChanged(scrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On the first move the event is its own predecessor, so dy is 0.
                    if (lastEvent == null) {
                        lastEvent = event;
                    }
                    // dy is positive when the finger moves down; a copy is kept because the event
                    // passed in is recycled after dispatch.
                    float dy = event.getY() - lastEvent.getY();
                    lastEvent = MotionEvent.obtainNoHistory(event);
                    // True when this move would scroll to or above the top: scrollY 10 with the
                    // finger down 15px gives 10 - 15 = -5. At scrollY 0 even the first move, with
                    // dy 0, passes.
                    if (0 >= getCurrentScrollY() - dy) {
                        // Once the parent has the gesture, later moves are not handled here.
                        if (interceptingParent) {
                            return false;
                        }

                        ViewGroup vg;
                        // The drag is offered to the group set by setTouchInterceptionViewGroup,
                        // or else to the direct parent.
                        if (touchInterceptionGroup == null) {
                            vg = (ViewGroup) getParent();
                        } else {
                            vg = touchInterceptionGroup;
                        }

                        // Offset of this view within the intercepting parent
                        float offsetY = 0;
                        float dx = 0;
                        View v = this;
                        // Walks up to vg adding each view's position minus its scroll, turning
                        // this view's coordinates into vg's.
                        while (true) {
                            if (v == null || v == vg) {
                                break;
                            }
                            dx += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                            v = (View) v.getParent();
                        }
                        // A shifted copy goes to vg's intercept check; if vg claims it, the copy
                        // is sent as a fresh ACTION_DOWN, posted so it dispatches after the
                        // current event finishes.
                        final MotionEvent cancelEvent = MotionEvent.obtainNoHistory(event);
                        cancelEvent.offsetLocation(dx, offsetY);
                        if (vg.onInterceptTouchEvent(cancelEvent)) {
                            interceptingParent = true;
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            final ViewGroup view = vg;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    view.dispatchTouchEvent(cancelEvent);
                                }
                            });
                            return false;
                        }
                        return super.onTouchEvent(event);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setScrollViewCallbacks(ScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionGroup = viewGroup;
    }

    @Override
    public int getCurrentScrollY() {
        return scrollY;
    }

    @Override
    public void scrollVerticalTo(int y) {
        // Scrolls vertically only, resetting the horizontal offset to 0.
        scrollTo(0, y);
    }

    @Override
    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * Carries both scroll values across save and restore; they are written and read in the same
     * order, lastScrollY then scrollY.
     */
    static class SavedState extends BaseSavedState {
        int savedLastScrollY;
        int savedScrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedLastScrollY = in.readInt();
            savedScrollY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedLastScrollY);
            dest.writeInt(savedScrollY);
        }

        /**
         * Parcelable needs this Creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
