package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;

/**
 * 强制蜂窝取号：保持一个蜂窝网络申请，直到下一次申请时才释放上一次的。
 */
public class CellularRequestManager {
    private static final CellularRequestManager INSTANCE = new CellularRequestManager();
    private RouteRequester requester;

    public static CellularRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void request(Context context, String url, RouteRequester.RouteCallback callback) {
        if (requester != null) {
            requester.release();
        }
        requester = new RouteRequester();
        requester.request(context, url, callback);
    }
}
