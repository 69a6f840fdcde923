package com.renvozo.business.ads.core.view;

/**
 * The presenter a BaseLayout (the splash VideoBaseLayout) tells of its window and lifecycle
 * events: the count-down view of the splash.
 */
public interface WindowAttachListener {

    /**
     * Paired with onWindowDetached; the count-down view hears every attach and detach of the
     * layout's window.
     */
    void onWindowAttached();

    void onWindowDetached();

    void onAttached();

    void onDetached();

    void onShown();

    /**
     * The layout was dismissed: the current round ends.
     */
    void onDismissedRound();

    /**
     * @param finishListener told of the time left and of the end of the count-down
     */
    void setFinishListener(ProgressListener finishListener);
}
