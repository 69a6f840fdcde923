/*
 * Hosts the account web view fragment. onCreate reads the AccountSdkExtra from the launching
 * Intent, falls back to a default one, and adds the fragment only if none is already registered
 * under its fixed tag. Back presses go to the page script first, and activity results go to the
 * platform login callback and then to the fragment. Each lifecycle step posts an
 * AccountSdkLifecycleEvent on the default EventBus with a code from 1 for create to 7 for destroy;
 * 4 is resume and 5 is pause.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.renvozo.browser.R;
import com.renvozo.library.account.event.AccountSdkLifecycleEvent;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {

    protected AccountSdkWebViewFragment mFragment;
    protected AccountSdkExtra mAccountExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and window feature must come before super.onCreate and setContentView, because
        // Android rejects requestWindowFeature once content has been added.
        setTheme(R.style.Browser_Theme_Slide);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(0);

        super.onCreate(savedInstanceState);

        setContentView(com.renvozo.library.account.R.layout.accountsdk_webview_activity);

        if (getIntent() == null) {
            finish();
        } else {
            // If unparcelling throws, the extras bundle gets AccountSdkExtra's class loader and is
            // read again; that retry is not itself guarded.
            try {
                mAccountExtra = getIntent().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
            } catch (Exception ignore) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    bundle.setClassLoader(AccountSdkExtra.class.getClassLoader());
                    mAccountExtra = bundle.getParcelable(AccountSdkExtra.class.getSimpleName());
                }
            }

            // A missing or unreadable extra still opens the page, using defaults built from the
            // app client key.
            if (mAccountExtra == null) {
                mAccountExtra = new AccountSdkExtra(AccountSdk.getAppClientKey());
            }

            String tag = AccountSdkWebViewFragment.FRAGMENT_TAG;
            // After recreation the fragment manager restores the fragment under this tag, so a new
            // one is added only when none exists; this avoids two stacked fragments.
            mFragment = (AccountSdkWebViewFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (mFragment == null) {
                mFragment = AccountSdkWebViewFragment.newInstance(mAccountExtra);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(com.renvozo.library.account.R.id.content_frame, mFragment, tag);
                // commitAllowingStateLoss lets the add go through even after the activity state
                // has been saved.
                ft.commitAllowingStateLoss();
            }
            EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 1));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
            // Back is always consumed while a fragment exists. If onCallJsActionBack returns
            // false, the fragment closes the activity.
            if (!mFragment.onCallJsActionBack()) {
                mFragment.finishActivity();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform login callback sees the result before the fragment does.
        MTAccount.OnPlatformLoginListener platformCallBack = AccountSdk.getPlatformLoginCallBack();
        if (platformCallBack != null) {
            platformCallBack.onPlatformActivityResult(requestCode, resultCode, data);
        }

        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 2));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 3));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 4));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(BaseAccountSdkWebViewActivity.this, 7));
    }

    public void redirectWebview2LoginPage() {
        if (mFragment != null) {
            mFragment.callAccountLogoutAction();
        }
    }
}
