package com.renvozo.mobile.browser.module.settings.mvp;

import android.support.v4.app.Fragment;

import com.renvozo.mobile.browser.lib.common.util.ToastUtil;

/**
 * Base of the settings pages: the page is its presenter's view. The presenter is set by the
 * subclass in onCreateView, loads its info on every resume and is destroyed with the page.
 */
public abstract class AbsSettingsFragment<P extends BasePresenter> extends Fragment implements BaseContract.BaseView {

    protected P presenter;

    /**
     * The view interface this page implements for its presenter.
     */
    protected abstract Class getViewClass();

    @Override
    public void onResume() {
        // Runs on every resume, so returning to the page reloads its info.
        super.onResume();
        // presenter stays null until the subclass sets it in onCreateView, and a page without one
        // skips loading.
        if (presenter != null) {
            presenter.loadInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showMessage(int resId) {
        // A toast needs the activity. Once the page is detached, the message is dropped.
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), resId);
        }
    }
}
