/*
 * Stacks two BrowserBar rows in one frame and keeps exactly one of them visible, chosen by the
 * state field. Every change goes through setState, which ignores a repeat of the current state,
 * updates visibility and then tells the listener.
 */
package com.renvozo.mobile.browser.module.widget.browserbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds two bars in one place: the browser bar (state 0) and the mode bar (state 1); one shows at
 * a time. It starts in the mode state, so a first toggleMode shows the browser bar.
 */
public class BrowserBarLayout extends FrameLayout {
    public static final int STATE_BROWSER_BAR = 0;
    public static final int STATE_MODE = 1;

    private final BrowserBar browserBar;
    private final BrowserBar browserMode;
    private int state = STATE_MODE;
    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged(int state);
    }

    public BrowserBarLayout(Context context) {
        this(context, null);
    }

    public BrowserBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        browserBar = new BrowserBar(context);
        browserMode = new BrowserBar(context);
        addView(browserBar);
        addView(browserMode);
        // Both bars are added visible, so this call hides the browser bar to match the starting
        // mode state.
        applyState();
    }

    public BrowserBar getBrowserBar() {
        return browserBar;
    }

    public BrowserBar getBrowserMode() {
        return browserMode;
    }

    public int getState() {
        return state;
    }

    /**
     * Calling it while the browser bar already shows does nothing and sends no callback.
     */
    public void showBrowserBar() {
        setState(STATE_BROWSER_BAR);
    }

    public void toggleMode() {
        setState(state == STATE_MODE ? STATE_BROWSER_BAR : STATE_MODE);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        applyState();
        // The listener is told after visibility has changed, with the new state; with no listener
        // set the change is silent.
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void applyState() {
        browserBar.setVisibility(state == STATE_BROWSER_BAR ? VISIBLE : GONE);
        browserMode.setVisibility(state == STATE_MODE ? VISIBLE : GONE);
    }
}
