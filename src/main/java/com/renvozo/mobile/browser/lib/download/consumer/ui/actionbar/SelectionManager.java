/*
 * Tracks whether the list is idle or selecting and passes start, stop and click events to
 * registered listeners in the order they were added. The int constants are checked only at source
 * level by the annotation, and each start or stop notifies every listener even if the state did
 * not change.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui.actionbar;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.FIELD)
    // 声明state的元注解
    public @interface SelectionState {
        int STATE_IDLE = 0x0000;
        int STATE_SELECTING = 0x0001;
    }

    @SelectionState
    private int state;

    /**
     * Listeners are only added, never removed; a listener added twice receives each event twice.
     */
    private final List<SelectionListener> listeners = new ArrayList<>();

    public boolean isSelecting() {
        return state == SelectionState.STATE_SELECTING;
    }

    public void startSelecting() {
        state = SelectionState.STATE_SELECTING;
        for (SelectionListener listener : listeners) {
            listener.onSelectingStart();
        }
    }

    public boolean isIdle() {
        return !isSelecting();
    }

    public void stopSelecting() {
        state = SelectionState.STATE_IDLE;
        for (SelectionListener listener : listeners) {
            listener.onSelectingStop();
        }
    }

    public void dispatchClick(View view) {
        for (SelectionListener listener : listeners) {
            listener.onItemClick(view);
        }
    }

    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Every hook defaults to a no-op; onItemClick is package-private, so only subclasses in this
     * package can override it.
     */
    public static abstract class SelectionListener {
        public void onSelectingStart() {
        }

        public void onSelectingStop() {
        }

        void onItemClick(View view) {
        }
    }
}
