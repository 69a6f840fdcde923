/*
 * Listens for connectivity broadcasts and pushes the current network type to the login page shown
 * in a WebView. onReceive posts a NetworkStatusPusher to a main-looper handler, with canAutoLogin
 * true when mobile data becomes connected and false when no network is available. Other broadcasts
 * are ignored. The pusher calls a JavaScript callback chosen from the WebView's current URL. The
 * activity and WebView are held weakly, set through setActivity and the public webViewRef field,
 * and nothing is posted until both are set.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.utils.DeviceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 蜂窝网络状态监听
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * A weak reference lets the page be collected while the receiver stays registered. The pusher
     * rechecks it when it runs.
     */
    private WeakReference<Activity> activityRef;

    public WeakReference<WebView> webViewRef = null;

    /**
     * Uses the main looper so that loadUrl on the WebView runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // api level 21 或更高的版本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (handler != null && context != null) {
                String networkType = DeviceUtil.getNetworkType(context);
                // The mobile-connected case is checked first, and a non-empty network type is
                // needed in both cases. For example, a Wi-Fi connection broadcast is not mobile
                // and the network is still available, so nothing is posted.
                if (isMobileConnected(intent) && this.webViewRef != null && this.activityRef != null && !TextUtils.isEmpty(networkType)) {
                    handler.post(new NetworkStatusPusher(this.webViewRef, this.activityRef, true, networkType));
                } else if (this.webViewRef != null && this.activityRef != null && !DeviceUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(networkType)) {
                    handler.post(new NetworkStatusPusher(this.webViewRef, this.activityRef, false, networkType));
                }
            }
        } else {
            if (handler != null && context != null) {
                String networkType = DeviceUtil.getNetworkType(context);
                if (isMobileConnected(intent) && this.webViewRef != null && this.activityRef != null && !TextUtils.isEmpty(networkType)) {
                    handler.post(new NetworkStatusPusher(this.webViewRef, this.activityRef, true, networkType));
                } else if (this.webViewRef != null && this.activityRef != null && !DeviceUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(networkType)) {
                    handler.post(new NetworkStatusPusher(this.webViewRef, this.activityRef, false, networkType));
                }
            }
        }

    }

    /**
     * 授权页，网络状态只推给仍在的页面
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 蜂窝数据已连接
     */
    public boolean isMobileConnected(Intent intent) {
        // Reads the NetworkInfo extra from the broadcast. The result is true only for state
        // CONNECTED with type TYPE_MOBILE, and a missing extra, a wrong type or any exception
        // gives false.
        boolean networkAvailable = false;
        if (intent == null) {
            return false;
        }
        try {
            if (intent != null) {
                Bundle bun = intent.getExtras();
                if (bun != null) {
                    NetworkInfo networkInfo = (NetworkInfo) bun.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state != null) {
                            String stateString = networkInfo.getState().name();
                            if (!TextUtils.isEmpty(stateString)) {
                                if (NetworkInfo.State.CONNECTED.name().equals(stateString) && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    networkAvailable = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkAvailable = false;
        }
        return networkAvailable;
    }


    /**
     * Static nested class, so it holds no reference to the receiver. It captures the flag and
     * network type at the moment the broadcast arrived.
     */
    private static final class NetworkStatusPusher implements Runnable {
        boolean canAutoLogin = true;

        private String networkType;
        private final WeakReference<WebView> webViewRef;
        private final WeakReference<Activity> activityRef;

        public NetworkStatusPusher(WeakReference<WebView> webViewRef, WeakReference<Activity> activityRef, boolean canAutoLogin, String networkType) {
            this.webViewRef = webViewRef;
            this.canAutoLogin = canAutoLogin;
            this.networkType = networkType;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            if (this.webViewRef != null && this.activityRef != null) {
                // Builds a payload such as {"NetworkType":<type>,"canAutoLogin":true}. It is
                // passed to the page as a single-quoted JavaScript string.
                JSONObject json = new JSONObject();
                try {
                    json.put("NetworkType", networkType);
                    json.put("canAutoLogin", canAutoLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    WebView webView = this.webViewRef.get();
                    Activity activity = this.activityRef.get();
                    // Both the page's WebView and its activity must still be alive. The activity
                    // is only checked here and not otherwise used.
                    if (webView != null && activity != null) {
                        String url = webView.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // A URL containing "/sms_login.html" does not match "/login.html",
                            // because the character before "login" is an underscore. Each page
                            // therefore gets only its own callback.
                            if (url.contains("/sms_login.html") && webView != null) {
                                webView.loadUrl("javascript:" + "sms_login.callBackNetWorkStatus('" + (json != null ? json.toString() : "") + "'" + ")");
                            }
                            if (url.contains("/login.html") && webView != null) {
                                webView.loadUrl("javascript:" + "commLogin.callBackNetWorkStatus('" + (json != null ? json.toString() : "") + "'" + ")");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
