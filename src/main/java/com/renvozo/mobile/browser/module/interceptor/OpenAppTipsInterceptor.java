/*
 * Router step for links that resolve to another app's activity. Rather than opening the link at
 * once, it shows a popup naming that app below the anchor view's bottom bar. The link goes on
 * through proceed only when the user taps allow. The return value is fixed at the start and does
 * not depend on whether a popup shows or is tapped.
 */
package com.renvozo.mobile.browser.module.interceptor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.browser.UrlChecker;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtil;
import com.renvozo.mobile.browser.module.a.Router;

public class OpenAppTipsInterceptor extends Router.SyncHandler {
    
    private final View anchorView;
    
    public OpenAppTipsInterceptor(View anchorView) {
        this.anchorView = anchorView;
    }
    
    @Override
    public boolean handle(@NonNull Context context, String url, @NonNull Intent intent) {
        // Computed before any check and returned unchanged on every path.
        boolean handled = !UrlChecker.check(url);
        PackageManager pm = context.getPackageManager();
        ComponentName name = intent.resolveActivity(pm);
        // No app takes the link: no popup, and nothing opens.
        if (name == null) {
            return handled;
        }
        ApplicationInfo info = null;
        try {
            // A failed lookup is printed and leaves info null, which returns below.
            info = pm.getApplicationInfo(name.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return handled;
        }
        String label = pm.getApplicationLabel(info).toString();
        String packageName = name.getPackageName();
        ActivityInfo activityInfo = intent.resolveActivityInfo(pm, 0);
        // No popup for activities other apps cannot start, or for links that this app itself
        // handles.
        if ((activityInfo == null || !activityInfo.exported)
                || packageName.equals(context.getPackageName())) {
            return handled;
        }
        // A new window is built for each call; the allow button dismisses it after proceeding.
        final PopupWindow mPopupWindow = new PopupWindow(context, null, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.module_transfer_open_tips, null, false);
        Logger2.i("deeplink url:" + url);
        Logger2.i("intent:" + intent.toString());
        Logger2.i("resolveActivity:" + name.toString());
        TextView tv = (TextView) layout.findViewById(R.id.tv_jump_to_app);
        tv.setText(context.getString(R.string.meitu_open_app_msg, label));
        layout.findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the link on down the chain; the popup closes afterwards.
                proceed(context, url, intent);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed height of 49.7 dp converted to pixels; the width follows the content.
        mPopupWindow.setHeight(DisplayUtil.dpToPx(context, 49.7f));
        mPopupWindow.setContentView(layout);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(0);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The anchor must contain a view with id ll_bottom_bar, and the popup drops below it.
        mPopupWindow.showAsDropDown(anchorView.findViewById(R.id.ll_bottom_bar));
        
        return handled;
    }
}
