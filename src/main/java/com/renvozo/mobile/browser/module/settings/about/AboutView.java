/*
 * Callbacks through which the about presenter pushes app info and the update red dot state to the
 * screen.
 */
package com.renvozo.mobile.browser.module.settings.about;

import com.renvozo.mobile.browser.module.settings.mvp.BaseContract;

interface AboutView extends BaseContract.BaseView {
    void showInfo(AboutInfo info);
    void showRedDot(boolean shown);
}
