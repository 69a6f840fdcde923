/*
 * Shares ShareContent to QQ friends or to Qzone through the Tencent SDK and relays the outcome to
 * an optional ShareCallback. initShare creates the Tencent instance that both share methods and
 * onActivityResult rely on. Each share builds a Bundle of SDK keys from the content and passes one
 * lazily created QqShareListener. The host activity must forward its onActivityResult here so that
 * this listener receives the result. release clears the callback and cuts the listener's link back
 * to this object, so later SDK callbacks are dropped.
 */
package com.renvozo.mobile.browser.sharesdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.mobile.browser.sharesdk.ShareConstants;
import com.renvozo.mobile.browser.sharesdk.model.BaseShareAction;
import com.renvozo.mobile.browser.sharesdk.model.ShareCallback;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare extends BaseShareAction implements QqShareApi {
    private Tencent tencent;
    /**
     * Kept only for the package lookup in isInstalled.
     */
    private Context context;
    private QqShareListener listener;
    private ShareCallback callback;

    public QqShare(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    protected void initShare() {
        tencent = Tencent.createInstance(ShareConstants.getQqAppId(), activity.getApplicationContext());
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void shareToQq(ShareContent content) {
        // One listener per instance is reused by both share paths and by onActivityResult.
        if (listener == null)
            listener = new QqShareListener(this);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getDescription());
        params.putString("targetUrl", content.getTargetUrl());
        // QQ takes a single image URL string, filled from the content's link URL; appName comes
        // from getWxText.
        params.putString("imageUrl", content.getLinkUrl());
        params.putString("appName", content.getWxText());
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, listener);
    }

    @Override
    public void shareToQzone(ShareContent content) {
        if (listener == null)
            listener = new QqShareListener(this);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", content.getWxText());
        params.putString("title", content.getTitle());
        params.putString("summary", content.getDescription());
        params.putString("targetUrl", content.getTargetUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Qzone takes a list of image URLs; a null or empty link URL gives an empty list rather
        // than a null entry.
        if (content.getLinkUrl()!= null && !content.getLinkUrl().isEmpty()) {
            imageUrls.add(content.getLinkUrl());
        }
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the stored listener, which is still null if no share has started on this
        // instance.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public boolean isInstalled() {
        boolean isInstalled = true;
        PackageInfo packageInfo = null;
        try {
            // The QQ client is looked up by package name; a NameNotFoundException or a null
            // PackageInfo both mean it is not installed.
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        if (packageInfo == null) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public void release() {
        callback = null;
        if (listener != null) {
            listener.detach();
        }
    }

    /**
     * Static nested class that holds its QqShare in a plain field, so detach is what breaks the
     * link back to it.
     */
    static class QqShareListener implements IUiListener {
        private QqShare handler;

        QqShareListener(QqShare handler) {
            this.handler = handler;
        }

        @Override
        public void onComplete(Object arg0) {
            // Each of the three SDK outcomes reaches the callback only while both handler and
            // callback are set; otherwise it is dropped silently.
            if (handler != null && handler.callback != null) {
                handler.callback.onStart();
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (handler != null && handler.callback != null) {
                handler.callback.onSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (handler != null&& handler.callback != null) {
                handler.callback.onFailure();
            }
        }

        public void detach () {
            handler = null;
        }
    }
}
