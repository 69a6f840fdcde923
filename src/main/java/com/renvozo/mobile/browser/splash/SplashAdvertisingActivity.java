/*
 * Launch screen that asks for the phone-state permission and then, whether it is granted or
 * denied, tries to show a splash ad and starts BrowserActivity. After starting the browser it
 * finishes itself, and on destroy it dismisses any permission dialog held by its PermissionHelper.
 */
package com.renvozo.mobile.browser.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.browser.BrowserActivity;
import com.renvozo.mobile.browser.PermissionHelper;
import com.renvozo.mobile.browser.lib.common.util.ActivityUtil;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.module.home.SplashAdManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashAdvertisingActivity extends FragmentActivity {
    private PermissionHelper splashController = new PermissionHelper();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.tintStatusBar(this, true);
        super.onCreate(savedInstanceState);

        // Both the granted and the denied action call openBrowser, so the user's answer never
        // blocks startup.
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openBrowser();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                openBrowser();
            }
        }).start();
    }

    private void openBrowser() {
        // The splash attempt is keyed by the BrowserActivity simple name and is made before the
        // browser activity is started.
        SplashAdManager.getInstance().tryShowSplash(this, BrowserActivity.class.getSimpleName());
        launchBrowserActivity();
    }

    private void launchBrowserActivity() {
        Intent intent = new Intent(this, BrowserActivity.class);

        if (TextUtils.isEmpty(intent.getStringExtra("launch_mode"))) {
            intent.putExtra("launch_mode", "\u684c\u9762\u6253\u5f00");
        }
        // Sets delay_load to true and starts BrowserActivity with 0 and 0 passed as the two
        // animation arguments.
        intent.putExtra("delay_load", true);
        ActivityUtil.startActivityWithAnimation(this, intent, 0, 0);
        // Finishing here keeps Back from the browser from returning to this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashController.dismissPermissionDialog();
    }
}
