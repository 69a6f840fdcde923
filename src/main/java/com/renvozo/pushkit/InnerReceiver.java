/*
 * Routes system and SDK broadcasts to push-control work, but only after three gates pass: a
 * nonzero smallIcon, an initialized shared context and a non-empty channel list. The action string
 * then picks the branch. A locale change forces a token re-upload. A connectivity change reports
 * network recovery. The light-push action opens a target activity and reports the click. Package
 * install and remove events feed the APK monitor. Any other action is compared against
 * token-timeout and wake actions built at receipt time.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public class InnerReceiver extends BroadcastReceiver {
    /**
     * Last network state seen in this process. It stays null until the first connectivity
     * broadcast, which only records it. It is static because each broadcast may be handled by a
     * new receiver instance.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Using the application context lets the instanceof Application check below succeed when
        // the shared context is still unset.
        context = context.getApplicationContext();
        if (intent == null) {
            PushkitUtil.log().e("InnerReceiver intent is null");
            return;
        }
        // A smallIcon of 0 is treated as not configured, so every broadcast is dropped.
        if (MeituPush.smallIcon == 0) {
            PushkitUtil.log().e("InnerReceiver return, smallIcon=0");
            return;
        }

        if (MeituPushControl.getContext() == null && context instanceof Application) {
            MeituPushControl.initContext(context);
        }

        if (MeituPushControl.getContext() == null) {
            PushkitUtil.log().e("InnerReceiver return, initContext failed.");
            return;
        }

        if (TextUtils.isEmpty(InnerConfig.config().getChannelArray())) {
            //必须放到initContext后面
            PushkitUtil.log().e("client_channels is null.Did't init yet. return.");
            return;
        }

        final String action = intent.getAction();
        PushkitUtil.log().d("InnerReceiver action : " + action + " " + Long.toHexString(hashCode()));
        if (action != null) {
            switch (action) {
                case Intent.ACTION_LOCALE_CHANGED:
                case "test." + Intent.ACTION_LOCALE_CHANGED:
                    // With no ready token there is nothing to re-upload. The reupload flag is set
                    // before notifyUploadToken(null) runs.
                    if (!InnerConfig.config().isTokenReady()) {
                        PushkitUtil.log().e("locale changed. return. isTokenReady false.");
                        break;
                    }
                    InnerConfig.config().setReuploadFlag(true);
                    MeituPushControl.instance().notifyUploadToken(null);
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    //网络有变化
                    boolean connected = PushkitUtil.checkNetConnection(context);
                    if (lastConnected == null) {
                        //首次收到时只记录网络状态
                        lastConnected = connected;
                        break;
                    }

                    PushkitUtil.log().d("CONNECTIVITY_ACTION now=" + connected
                            + " last=" + lastConnected + " context=" + Long.toHexString(context.hashCode()));
                    //由没网到有网时才会触发
                    if (connected && !lastConnected && context != null) {
                        MeituPushControl.instance().notifyNetOK();
                    }
                    lastConnected = connected;
                    break;
                case "action.receive.light.push": {
                    String pkg = intent.getStringExtra("pkg");
                    String cls = intent.getStringExtra("activity");

                    //启动目标页面
                    Intent msgIntent = new Intent(Intent.ACTION_VIEW);
                    msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    msgIntent.setClassName(pkg, cls);
                    msgIntent.setData(intent.getData());
                    try {
                        // The target starts only if resolveActivity finds it and it is exported.
                        // Any exception is logged, and the click report below still runs.
                        if (isExportedActivity(context, msgIntent)) {
                            context.startActivity(msgIntent);
                        } else {
                            PushkitUtil.log().e("lightPush activity not exported: " + pkg + "/" + cls);
                        }
                    } catch (Throwable e) {
                        PushkitUtil.log().e("start lightPush activity crash", e);
                    }
                    // A serialized PushInfo extra is preferred; otherwise the payload string is
                    // parsed. A missing channelId defaults to 0.
                    PushInfo info = (PushInfo) intent.getSerializableExtra("pushInfo");
                    if (info == null) {
                        //没有pushInfo时从payload解析
                        info = PushHelper.parsePushInfo(intent.getStringExtra("payload"));
                    }

                    //点击上报
                    MeituPush.requestMsgClick(info, PushChannel.getPushChannel(intent.getIntExtra("channelId", 0)));
                    break;
                }
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_INSTALL:
                    //应用安装
                    String adds = intent.getDataString().replace("package:", "").trim();
                    MeituPushControl.instance().getApkMonitor().notifyPackageAction(true, adds);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    //应用卸载
                    String removes = intent.getDataString().replace("package:", "").trim();
                    MeituPushControl.instance().getApkMonitor().notifyPackageAction(false, removes);
                    break;
                default: {
                    //token过期、拉活任务等动态action
                    String timeoutAction = "action.token.timeout." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
                    String wakeAction = AppWakener.checkWakeAction();
                    String checkIsWakeAction = AppWakener.checkIsWakeAction();
                    if (timeoutAction.equals(action)) {
                        MeituPushControl.instance().checkTokenTimeout();
                        break;
                    }
                    if (wakeAction.equals(action)) {
                        MeituPushControl.instance().getAppWakener().notifyWakeTask();
                        break;
                    }
                    if (checkIsWakeAction.equals(action)) {
                        MeituPushControl.instance().getAppWakener().notifyCheckIsWakeTask();
                    }

                    break;
                }
            }
        }
    }

    /**
     * Resolves with flags 0. It returns false when nothing resolves or the match carries no
     * activityInfo.
     */
    private static boolean isExportedActivity(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        return resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported;
    }
}
