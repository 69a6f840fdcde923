package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.SystemClock;

import java.net.InetAddress;

/**
 * 申请蜂窝网络（WiFi 下取号须走蜂窝），拿到后回调；超时或出错时回调失败。
 */
public class RouteRequester {
    private static final int TIMEOUT_MS = 5000;

    public interface RouteCallback {
        void onNetworkAvailable(Network network, long time);

        void onNetworkFailed(int errorCode, String errorMsg, long time);
    }

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public void request(Context context, String url, final RouteCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    callback.onNetworkAvailable(network, SystemClock.elapsedRealtime() - start);
                }

                @Override
                public void onUnavailable() {
                    callback.onNetworkFailed(-720001, "cellular network unavailable", SystemClock.elapsedRealtime() - start);
                }
            };
            connectivityManager.requestNetwork(request, networkCallback, TIMEOUT_MS);
        } catch (Exception e) {
            callback.onNetworkFailed(-720002, String.valueOf(e.getMessage()), SystemClock.elapsedRealtime() - start);
        }
    }

    public void release() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        networkCallback = null;
    }

    public static String extractHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * IPv4 地址的 int 形式（低位在前），解析失败为 -1。
     */
    public static int hostToAddress(String host) {
        try {
            byte[] addr = InetAddress.getByName(host).getAddress();
            return (addr[3] & 0xff) << 24 | (addr[2] & 0xff) << 16 | (addr[1] & 0xff) << 8 | (addr[0] & 0xff);
        } catch (Exception e) {
            return -1;
        }
    }
}
