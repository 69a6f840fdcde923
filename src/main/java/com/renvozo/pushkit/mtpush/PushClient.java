/*
 * Base for a push connection whose connect request defers to MTPushManager: it does nothing while
 * connecting, asks for resubscribe and ping check when connected, and otherwise asks the manager
 * to connect.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public abstract class PushClient {

    protected boolean isClosed = false;
    protected boolean isConnecting = false;// 是否处于连接中


    public void connect(Context context) {
        if (isConnecting) {
            PushkitUtil.log().d("PushClient connect() return. isConnecting...");
            return;
        }
        if (isConnected()) {
            MTPushManager.getInstance().notifyTrySubscribe();
            MTPushManager.getInstance().notifyCheckPing();
            return;
        }
        MTPushManager.getInstance().notifyDoConnect();
    }

    public void connectSync(Context context) {
        // Connects at once with the server URL IPConnector.tryConnect stored and the saved client
        // id.
        doConnect(context, MTPushConfig.config().getServerUrl(), MTPushHelper.getClientId(context));
    }

    public abstract boolean isConnected();

    public abstract void doConnect(Context context, String serverUrl, String clientId);

    public abstract void trySubscribe(String clientId);

    public abstract void checkPing();
}
