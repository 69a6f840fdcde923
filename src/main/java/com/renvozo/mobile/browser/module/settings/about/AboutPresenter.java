/*
 * Drives the about page. loadInfo reads app info on the io scheduler, hands it to the view on the
 * main thread, and shows the red dot from BrowserUpdateUtils' page update flag. The disposable
 * field marks a load in progress. checkUpdate starts an update check from the given activity and
 * hides the dot.
 */
package com.renvozo.mobile.browser.module.settings.about;

import android.app.Activity;
import android.support.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.renvozo.mobile.browser.module.settings.mvp.BasePresenter;
import com.renvozo.mobile.browser.update.BrowserUpdateUtils;

class AboutPresenter extends BasePresenter<AboutView> {

    private final AboutInfoLoader infoLoader = new AboutInfoLoader();
    private Disposable disposable;

    AboutPresenter(AboutView view) {
        super(view);
    }

    @Override
    public void loadInfo() {
        // Calls made while a load is still running do nothing, including the red dot refresh
        // below.
        if (null == disposable) {
            disposable = infoLoader.observeInfo(view.getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AboutInfo>() {
                        @Override
                        public void accept(AboutInfo aboutInfo) throws Exception {
                            view.showInfo(aboutInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                           // Clearing the field on error lets the next loadInfo call try again.
                           disposable = null;
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Cleared on completion as well, so each later loadInfo starts a new
                            // read, served from the loader's cache when it is still valid.
                            disposable = null;
                        }
                    });
            // Runs at once on the calling thread, without waiting for the info to arrive.
            view.showRedDot(BrowserUpdateUtils.getInstance().hasPageUpdate());
        }
    }

    @Override
    protected void release() {
        BrowserUpdateUtils.getInstance().release();
    }

    public void checkUpdate(@NonNull Activity activity) {
        BrowserUpdateUtils.getInstance().checkUpdateFromActivity(activity, true);
        BrowserUpdateUtils.getInstance().markUpdateShown(false);
        // The dot is hidden right away, whatever the update check later finds.
        view.showRedDot(false);
    }
}
