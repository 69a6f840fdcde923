/*
 * Inflates one switcher card and passes its gestures to an OnTouchCallBack. Touch handling is
 * split in two. onInterceptTouchEvent lets children such as the close button get taps until the
 * finger moves vertically past the touch slop, then takes the gesture. onTouchEvent then moves the
 * card with setTranslationY and reports onTouchUp on release, while a release without a drag
 * reports onSingleTap. The static blockEvents flag is shared by every card and swallows all
 * touches while it is set.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.browser.BrowserTab;
import com.renvozo.browser.R;

/**
 * One tab in the tab switcher: its title, its thumbnail and a close button. A tap picks the
 * tab; a vertical drag moves it, and on release the switcher closes it or slides it back.
 */
public class MeituNavTabView extends FrameLayout {

    /** Set by the switcher while an animation runs: touches are ignored then. */
    public static boolean blockEvents;

    /**
     * onTouchDown and onSingleTap come from this view's own ACTION_DOWN and ACTION_UP; onTouchUp
     * ends every drag, whether released or cancelled.
     */
    public interface OnTouchCallBack {
        void onSingleTap(MeituNavTabView view);

        void onTouchDown(MeituNavTabView view);

        void onTouchUp(MeituNavTabView view);
    }

    ImageView thumbnailView;
    private final TextView titleView;
    private final View closeButton;
    private BrowserTab tab;
    private OnTouchCallBack touchCallBack;
    private final int touchSlop;
    /**
     * Raw screen Y is used because setTranslationY moves the view, which would shift local
     * coordinates under the finger.
     */
    private float downY;
    private boolean dragging;

    public MeituNavTabView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.meitu_nav_tab_view, this);
        thumbnailView = (ImageView) findViewById(R.id.iv_tab_thumbnail);
        titleView = (TextView) findViewById(R.id.tv_tab_title);
        closeButton = findViewById(R.id.iv_tab_close);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setWebView(BrowserTab tab) {
        this.tab = tab;
        // A null tab or an empty title shows the home label; a missing thumbnail shows the home
        // picture.
        String title = tab == null ? null : tab.getTitle();
        titleView.setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.meitu_nav_tab_home) : title);
        if (tab != null && tab.getThumbnail() != null) {
            thumbnailView.setImageBitmap(tab.getThumbnail());
        } else {
            thumbnailView.setImageResource(R.drawable.meitu_nav_tab_home_thumbnail);
        }
    }

    public BrowserTab getTab() {
        return tab;
    }

    public void setOnTouchCallBack(OnTouchCallBack callBack) {
        touchCallBack = callBack;
    }

    /** The listener hears clicks on the close button (see isCloseButton). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public boolean isCloseButton(View view) {
        return view == closeButton;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (blockEvents) {
            // Returning true takes the gesture away from the children while blockEvents is set.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getRawY() - downY) > touchSlop) {
            // Once the gesture is intercepted, the child gets ACTION_CANCEL and later events come
            // to onTouchEvent with dragging already true, so a gesture that began on the close
            // button skips onTouchDown.
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockEvents) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                if (touchCallBack != null) {
                    touchCallBack.onTouchDown(this);
                }
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    // Stops the parent from intercepting, so it cannot take over the drag for its
                    // own scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The card follows the finger: down at 800 and now at 650 gives dy = -150,
                    // moving it 150 px up.
                    setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (touchCallBack != null) {
                        touchCallBack.onTouchUp(this);
                    }
                } else if (touchCallBack != null) {
                    touchCallBack.onSingleTap(this);
                }
                return true;
            // A cancelled gesture with no drag reports nothing, not a tap.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (touchCallBack != null) {
                        touchCallBack.onTouchUp(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
