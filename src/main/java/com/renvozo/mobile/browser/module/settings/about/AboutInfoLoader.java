/*
 * Wraps reading the app icon, name and version in a Flowable that emits one AboutInfo and then
 * completes. The result is kept in the loader and reused on later subscriptions. It is rebuilt
 * only when nothing is cached or the cached info asks for a refresh.
 */
package com.renvozo.mobile.browser.module.settings.about;

import android.content.Context;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import com.renvozo.mobile.browser.lib.common.util.PackageUtil;

class AboutInfoLoader {

    private AboutInfo cachedInfo;

    public Flowable<AboutInfo> observeInfo(final Context context) {
        return Flowable.create(new FlowableOnSubscribe<AboutInfo>() {
            @Override
            public void subscribe(FlowableEmitter<AboutInfo> emitter) throws Exception {
                // needsRefresh is true once the red dot was dismissed or the weakly held icon has
                // been reclaimed, e.g. after a garbage collection.
                if (null == cachedInfo || cachedInfo.needsRefresh()) {
                    cachedInfo = new AboutInfo();
                    cachedInfo.setIcon(PackageUtil.getAppIcon(context));
                    cachedInfo.setAppName(PackageUtil.getAppName(context));
                    cachedInfo.setAppVersion(PackageUtil.getVersionName(context));
                }
                emitter.onNext(cachedInfo);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST);
    }
}
