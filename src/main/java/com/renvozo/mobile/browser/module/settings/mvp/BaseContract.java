package com.renvozo.mobile.browser.module.settings.mvp;

import android.content.Context;

/**
 * What every settings page view offers its presenter.
 */
public interface BaseContract {

    interface BaseView {
        /**
         * Fragment already offers getContext(), so settings fragments meet this with no extra
         * code.
         */
        Context getContext();

        void showMessage(int resId);
    }
}
