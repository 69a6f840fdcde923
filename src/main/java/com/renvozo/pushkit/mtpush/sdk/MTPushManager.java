/*
 * A process-wide singleton that puts connection work on one background HandlerThread. The notify
 * methods post messages, and handleMessage runs them one at a time, calling PahoClient to connect,
 * check the ping or subscribe using the stored application context, so initContext must run before
 * those messages are handled. Reconnects are delayed by a backoff based on tryReconnectCount,
 * which grows each time a MSG_RECONNECT runs and is reset by clearReconnectCount. startPush and
 * stopPush switch the saved push-on flag, and on Android N and later they register or unregister a
 * runtime WakeupReceiver for connectivity broadcasts on the main thread.
 */
package com.renvozo.pushkit.mtpush.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.MTPushConfig;
import com.renvozo.pushkit.mtpush.MTPushHelper;
import com.renvozo.pushkit.mtpush.PahoClient;
import com.renvozo.pushkit.mtpush.WakeupReceiver;
import com.renvozo.pushkit.mtpush.WakeupService;

public class MTPushManager implements Handler.Callback {

    public static final int MSG_DO_CONNECT = 1;
    public static final int MSG_RECONNECT = 2;
    public static final int MSG_CHECK_PING = 3;
    public static final int MSG_TRY_SUBSCRIBE =4;

    /**
     * Created when the class loads, so the worker thread starts the first time the class is used.
     */
    private static final MTPushManager INSTANCE = new MTPushManager();

    public static MTPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Counts MSG_RECONNECT runs since the last clear and picks the delay in waitingTime.
     */
    private int tryReconnectCount = 0;
    private boolean isReconnecting = false;

    private Handler handler;

    private Context applicationContext;
    private WakeupReceiver wakeupReceiver;

    private MTPushManager() {
        // Started once here. Every message below runs on its looper in the order it is queued.
        HandlerThread thread = new HandlerThread("mtpush.word.thread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public void init(Context context, boolean isDebug) {
        initContext(context);

        PushkitUtil.log().d(" MTPush init isDebug = " + isDebug);
        MTPushConfig.config().setDebuggable(context, isDebug);
    }

    /**
     * 初始化 ApplicationContext
     */
    public void initContext(final Context context) {
        // Stores the application context even when given an Activity, so the singleton holds no
        // shorter-lived context.
        this.applicationContext = context.getApplicationContext();
    }

    public void startPush(final Context context) {
        // Saved first because WakeupReceiver checks this flag before doing any work.
        MTPushConfig.config().setPushOn(context, true);

        MTPushHelper.tryConnect(context);
        PushkitUtil.sendToken2Pushkit(context, MTPushHelper.getToken(context), 5);
        WakeupService.startService(context);

        // From API 24 (N), CONNECTIVITY_ACTION declared in the manifest no longer reaches apps, so
        // it is registered at runtime here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The field is set at once on the calling thread, so repeated startPush calls register
            // only once even before the posted registration has run.
            if (wakeupReceiver == null) {
                wakeupReceiver = new WakeupReceiver();
                final WakeupReceiver receiver = wakeupReceiver;
                final Context appContext = context.getApplicationContext();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        PushkitUtil.log().d("mt register CONNECTIVITY_ACTION on "+ Build.VERSION.SDK_INT);
                    }
                });

            }
        }
    }

    public void stopPush(final Context context) {
        MTPushConfig.config().setPushOn(context, false);

        PahoClient.getInstance().disconnect();

        if (wakeupReceiver != null) {
            final WakeupReceiver receiver = wakeupReceiver;
            final Context appContext = context.getApplicationContext();
            // Posted to the main thread after the registration, on the same context it used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    appContext.unregisterReceiver(receiver);
                    PushkitUtil.log().d("mt unregister CONNECTIVITY_ACTION");
                }
            });
            // Cleared at once, so a later startPush builds a new receiver even if the posted
            // unregister has not run yet.
            wakeupReceiver = null;
        }
    }

    @Override public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DO_CONNECT: // 连接 mqtt
                PahoClient.getInstance().connectSync(applicationContext);
                break;
            case MSG_RECONNECT: // 连接 mqtt 失败，重连
                // Incremented before connecting, so the next notifyReconnect sees the higher count
                // and may wait longer.
                tryReconnectCount ++;
                PahoClient.getInstance().connectSync(applicationContext);
                break;
            case MSG_CHECK_PING: // 检查 ping 是否正常
                PahoClient.getInstance().checkPing();
                break;
            case MSG_TRY_SUBSCRIBE:
                String clientId = MTPushHelper.getClientId(applicationContext);
                PahoClient.getInstance().trySubscribe(clientId);
                PushkitUtil.log().d("PushClient has been Connected");
            default:
                break;
        }
        // Returning true tells the Handler that the message was handled here.
        return true;
    }

    public void notifyTrySubscribe(){
        handler.sendEmptyMessage(MSG_TRY_SUBSCRIBE);
    }


    public void notifyCheckPing() {
        handler.sendEmptyMessage(MSG_CHECK_PING);
    }

    public void notifyDoConnect() {
        handler.sendEmptyMessage(MSG_DO_CONNECT);
    }

    public void notifyReconnect() {
        // Stays true until clearReconnectCount or clearReconnectAction.
        isReconnecting = true;
        long wait = waitingTime();
        PushkitUtil.log().d("mtpush: notify 2 reconnect, wait=" + wait / 1000);
        // Each call queues another delayed MSG_RECONNECT. clearReconnectAction removes all that
        // are still pending.
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, wait);
    }

    public void clearReconnectCount() {
        tryReconnectCount = 0;
        isReconnecting = false;
    }

    public void clearReconnectAction() {
        handler.removeMessages(MSG_RECONNECT);
        clearReconnectCount();
    }

    public boolean isReconnecting() {
        return isReconnecting;
    }

    /**
     * Example: counts 0 to 7 give 10 s, 8 to 13 give 60 s, 14 to 20 give 300 s, and 21 or more
     * give 600 s.
     */
    private long waitingTime() {
        int second = 10;
        if (tryReconnectCount > 20) {
            second = 10 * 60;
        } else if (tryReconnectCount > 13) {
            second = 5 * 60;
        } else if (tryReconnectCount > 7) {
            second = 60;
        }

        // The long literal makes the result a long value in milliseconds.
        return second * 1000L;
    }
}
