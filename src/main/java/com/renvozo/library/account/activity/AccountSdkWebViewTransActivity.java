package com.renvozo.library.account.activity;

import android.view.View;

/**
 * The account web view opened invisibly (AccountSdkExtra.mIsInvisibleActivity): its page stays
 * hidden until the H5 page asks to be shown (accountNeedShowWebView) or a redirect needs it.
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {

    public void showWebview() {
        // Does nothing until the fragment has created its view.
        if (mFragment != null && mFragment.getView() != null) {
            mFragment.getView().setVisibility(View.VISIBLE);
        }
    }
}
