package cn.com.chinatelecom.account.lib.manage;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 授权页与网络状态的桥：注册 {@link NetWorkStateReceiver}，把蜂窝网络状态推给页面。
 */
public class JsBridgeController {
    private Context context;
    private NetWorkStateReceiver receiver;

    public void attach(Context context, Activity activity, WebView webView) {
        this.context = context;
        receiver = new NetWorkStateReceiver();
        receiver.webViewRef = new WeakReference<>(webView);
        receiver.setActivity(activity);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void release() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        context = null;
    }
}
