package com.renvozo.mobile.browser.module.settings.mvp;

/**
 * Presenter of one settings page: holds its view, loads the page's info when the page resumes
 * and releases what it holds when the page is destroyed.
 */
public class BasePresenter<V extends BaseContract.BaseView> {

    protected final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * Empty by default. Pages override it to refill their view, which happens on every resume.
     */
    public void loadInfo() {
    }

    protected void release() {
    }

    /**
     * Subclasses override release, not this, to free what they hold.
     */
    public void onDestroy() {
        release();
    }
}
