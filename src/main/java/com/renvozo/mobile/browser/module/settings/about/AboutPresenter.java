package com.renvozo.mobile.browser.module.settings.about;

import android.app.Activity;
import android.support.annotation.NonNull;

import b.a.a.b.AndroidSchedulers;
import b.a.c.Disposable;
import b.a.f.Action;
import b.a.f.Consumer;
import b.a.m.Schedulers;
import com.renvozo.mobile.browser.module.settings.mvp.BasePresenter;
import com.renvozo.mobile.browser.update.BrowserUpdateUtils;

/**
 * Loads the about info off the main thread and drives the red dot from BrowserUpdateUtils.
 */
class AboutPresenter extends BasePresenter<AboutView> {

    private final AboutInfoLoader infoLoader = new AboutInfoLoader();
    private Disposable disposable;

    AboutPresenter(AboutView view) {
        super(view);
    }

    @Override
    public void loadInfo() {
        // A non-null disposable means a load is still running. Repeat calls then do nothing, and
        // they do not re-read the red dot either.
        if (null == disposable) {
            disposable = infoLoader.observeInfo(mView.getContext())
                    .c(Schedulers.b())
                    .a(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AboutInfo>() {
                        @Override
                        public void accept(AboutInfo aboutInfo) throws Exception {
                            mView.showInfo(aboutInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                           // Clearing it on error and on completion lets the next loadInfo start a
                           // fresh load.
                           disposable = null;
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            disposable = null;
                        }
                    });
            mView.showRedDot(BrowserUpdateUtils.getInstance().hasPageUpdate());
        }
    }

    @Override
    protected void release() {
        BrowserUpdateUtils.getInstance().release();
    }

    public void checkUpdate(@NonNull Activity activity) {
        BrowserUpdateUtils.getInstance().checkUpdateFromActivity(activity, true);
        // The dot is cleared on screen right away rather than waiting for the next load.
        BrowserUpdateUtils.getInstance().markUpdateShown(false);
        mView.showRedDot(false);
    }
}
