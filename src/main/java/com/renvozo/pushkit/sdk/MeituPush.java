/*
 * Static public entry point for the host app's push settings and actions. Each overload that takes
 * a Context first stores that context's application context in
 * MeituPushControl.applicationContext, then calls the matching overload without a Context. That
 * overload reads or writes InnerConfig and asks MeituPushControl to act: bind or unbind aliases,
 * upload the token, switch channels on or off, report clicks or clear notifications. The channel
 * list saved in InnerConfig is ordered, and its first entry counts as the current channel for
 * getPushChannel, getTokenInfo and getCID. initContextAndSmallIcon checks its input and records
 * the first init time and the notification icon.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class MeituPush {

    /**
     * Milliseconds: the shortest gap initAsync accepts between two calls that take effect.
     */
    public static final int MIN_CALL_DELAY_TIME = 2000;

    /** 上次调用初始化接口的时间，用于限制最小调用间隔 */
    public static long lastCallTime = 0;

    /** 应用初始化时的时间戳 */
    public static long initRealTime = 0;

    /** The status bar icon id */
    public static int smallIcon = 0;

    public static boolean isOpenTest = false;

    /**
     * 异步初始化，两次调用间隔不足 MIN_CALL_DELAY_TIME 时忽略
     * @param context
     * @param options 初始化选项
     * @param debug 是否调试
     * @param channels 渠道列表
     */
    public static synchronized void initAsync(Context context, InitOptions options, boolean debug, PushChannel[] channels) {
        // Both initAsync overloads are static synchronized on the class, so this nested call
        // enters the same lock again without blocking.
        MeituPushControl.applicationContext = context.getApplicationContext();
        initAsync(options, debug, channels);
    }

    public static synchronized void initAsync(InitOptions options, boolean debug, PushChannel[] channels) {
        long currentTime = System.currentTimeMillis();
        // Wall-clock gap with a strict check. Example: calls at 10000 and 11500 differ by 1500, so
        // the second is dropped and lastCallTime stays 10000. A call at 12001 goes through.
        if (currentTime - lastCallTime > MIN_CALL_DELAY_TIME) {
            lastCallTime = currentTime;

            MeituPushControl.instance().notifyInit(options, debug, channels);
        }
    }

    /**
     * 绑定 GID
     * @param gid
     */
    public static void bindGID(Context context, String gid) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindGID(gid);
    }

    public static void bindGID(String gid) {
        // The config is written before the check, so the control sees the new GID when it decides
        // on alias binding.
        InnerConfig.config().setGID(gid);

        MeituPushControl.instance().checkNeedBindAlias();
    }

    /**
     * 解绑 GID
     */
    public static void unbindGID(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        unbindGID();
    }

    public static void unbindGID() {
        // Null clears the GID. The control then checks which aliases need unbinding.
        InnerConfig.config().setGID(null);

        MeituPushControl.instance().checkNeedUnbindAliases();
    }

    /**
     * 设置 imei
     * @param context
     * @param imei
     */
    public static void bindIMEI(Context context, String imei) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindIMEI(imei);
    }

    public static void bindIMEI(String imei) {
        // Same order as bindGID: store the value first, then run the alias check.
        InnerConfig.config().setIMEI(imei);

        MeituPushControl.instance().checkNeedBindAlias();
    }

    /**
     * 解绑 imei
     */
    public static void unbindIMEI(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        unbindIMEI();
    }

    public static void unbindIMEI() {
        InnerConfig.config().setIMEI(null);

        MeituPushControl.instance().checkNeedUnbindAliases();
    }

    /**
     * 绑定 uid
     * @param context
     * @param uid
     */
    public static void bindUid(Context context, long uid) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindUid(uid);
    }

    public static void bindUid(long uid) {
        bindUid(uid, false);
    }

    /**
     * @param uid 账号 uid
     * @param clearBeforeSet 是否重新绑定别名
     */
    public static void bindUid(Context context, long uid, boolean clearBeforeSet) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindUid(uid, clearBeforeSet);
    }

    public static void bindUid(long uid, boolean clearBeforeSet) {
        // Zero is what unbindUid writes, so it stands for "no uid" here.
        InnerConfig.config().setUid(uid);

        // Only true sets the flag. False leaves any earlier rebind flag as it was.
        if(clearBeforeSet){
            InnerConfig.config().setRebindAliasFlag(true);
        }

        MeituPushControl.instance().checkNeedBindAlias();
    }

    /**
     * 取消绑定 uid
     */
    public static void unbindUid(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        unbindUid();
    }

    public static void unbindUid() {
        // Writes 0, the value bindUid is never meant to get for a real account, then runs the
        // unbind check.
        InnerConfig.config().setUid(0);

        MeituPushControl.instance().checkNeedUnbindAliases();
    }

    /**
     * 绑定用户当前语言
     */
    public static void bindAppLang(Context context, String appLang) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindAppLang(appLang);
    }

    public static void bindAppLang(String appLang) {
        // Language and country trigger no alias check. They only request a new token upload, so
        // the server gets the new value.
        InnerConfig.config().setAppLang(appLang);
        MeituPushControl.instance().notifyNeedUploadToken();
    }

    /**
     * 获取绑定过的语言环境
     */
    public static String getBindAppLang(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getBindAppLang();
    }

    public static String getBindAppLang() {
        return InnerConfig.config().getAppLang();
    }

    /**
     * 绑定用户当前区域
     * @param country
     */
    public static void bindCountry(Context context, String country) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        bindCountry(country);
    }

    public static void bindCountry(String country) {
        // Same path as bindAppLang: save, then request a token upload.
        InnerConfig.config().setCountry(country);
        MeituPushControl.instance().notifyNeedUploadToken();
    }

    /**
     * 获取绑定过的区域信息
     */
    public static String getBindCountry(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getBindCountry();
    }

    public static String getBindCountry() {
        return InnerConfig.config().getCountry();
    }


    /**
     * 切换推送渠道
     * @param context
     * @param channelList 需要使用的渠道，以及优先级
     */
    public static void switchPushChannel(Context context, PushChannel[] channelList) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        switchPushChannel(channelList);
    }

    public static void switchPushChannel(PushChannel[] channelList) {
        // The array goes to the control unchanged, with no null or empty check at this level.
        MeituPushControl.instance().switchPushChannel(channelList);
    }

    /**
     * 是否启动Pushkit 调试日志
     * @param context
     */
    public static boolean debuggable(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return debuggable();
    }

    public static boolean debuggable() {
        return InnerConfig.config().isDebuggable();
    }

    /**
     * 获取当前推送绑定的 uid
     */
    public static long getUid(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getUid();
    }

    public static long getUid() {
        return InnerConfig.config().getUid();
    }

    /**
     *获取推送通道号
     */
    public static PushChannel getPushChannel(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getPushChannel();
    }

    public static PushChannel getPushChannel() {
        // Example: a saved list [A, B] gives A. A null or empty list gives null.
        PushChannel[] channelList = InnerConfig.getPushChannel();
        if(channelList == null || channelList.length < 1) {
            return null;
        }
        return channelList[0];
    }

    /**
     * 获取客户端设备号
     * @param context
     */
    public static String getCID(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getCID();
    }

    public static String getCID() {
        TokenInfo tokenInfo = getTokenInfo();
        // Gives an empty string rather than null when there is no current channel or no token info
        // for it.
        return tokenInfo == null ? "" : tokenInfo.deviceToken;
    }

    /**
     * 获取当前通道的 token 相关的数据信息
     * @param context
     */
    public static TokenInfo getTokenInfo(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return getTokenInfo();
    }

    public static TokenInfo getTokenInfo() {
        PushChannel pushChannel = getPushChannel();
        // Token info is looked up by the current (first) channel only.
        return pushChannel == null ? null : InnerConfig.config().getTokenInfo(pushChannel);
    }


    /**
     *开启推送通道
     *@param context
     */
    public static void turnOnPush(Context context){
        MeituPushControl.applicationContext = context.getApplicationContext();
        turnOnPush();
    }

    /**
     *开启推送通道
     */
    public static void turnOnPush(){
        PushChannel[] channelList = InnerConfig.getPushChannel();

        // Only a null list returns early. An empty array is still passed to the control, unlike
        // turnOffPush, which swaps an empty array for the saved list.
        if (channelList == null) {
            return;
        }

        MeituPushControl.instance().turnOnPush(channelList);
    }

    /**
     * 关闭推送通道
     * @param context
     * @param channelList 需要关闭的通道列表
     */
    public static void turnOffPush(Context context, PushChannel[] channelList){
        MeituPushControl.applicationContext = context.getApplicationContext();
        turnOffPush(channelList);
    }

    public static void turnOffPush(PushChannel[] channelList){
        // Null or empty means every saved channel, so the saved list is used in its place.
        if (channelList == null || channelList.length == 0) {
            channelList = InnerConfig.getPushChannel();
        }

        if (channelList == null) {
            return;
        }

        MeituPushControl.instance().turnOffPush(channelList);
    }

    public static void turnOffPush(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        turnOffPush();
    }

    /**
     * 关闭推送通道
     */
    public static void turnOffPush() {
        // The empty array makes the overload above use the saved channel list.
        turnOffPush(new PushChannel[0]);
    }

    /**
     * 显示新风格的消息条 关闭新风格的消息条
     * @param context
     * @param isShow
     */
    public static void showNewNotification(Context context, boolean isShow) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        showNewNotification(isShow);
    }

    public static void showNewNotification(boolean isShow) {
        // Goes to a static method on the control, not to its instance.
        MeituPushControl.showNewNotification(isShow);
    }

    /**
     * 获取当前新风格是否显示
     * @param context
     */
    public static boolean isShowNewNotification(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return isShowNewNotification();
    }

    public static boolean isShowNewNotification() {
        // Saved as an int, and only the value 1 counts as shown.
        return InnerConfig.config().isShowNewNotification() == 1;
    }

    /**
     * 是否是组合推消息
     * @param context
     */
    public static int isCombine(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return isCombine();
    }

    public static int isCombine() {
        return InnerConfig.config().isCombine();
    }

    /**
     * 通知pushkit 消息被点击
     * @param context
     * @param pushInfo
     */
    public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        requestMsgClick(pushInfo, pushChannel);
    }

    public static void requestMsgClick(PushInfo pushInfo, PushChannel pushChannel) {
        // The log names the argument that is null. When both are null it names pushInfo.
        if (pushInfo == null || pushChannel == null) {
            PushkitUtil.log().e("reqMsgClicked return." +
                    (pushInfo == null ? "pushInfo" : "pushChannel") + " is null.");
            return;
        }

        MeituPushControl.instance().notifyMsgClicked(pushInfo, pushChannel);
    }

    /**
     * MeituPush 拦截 从 Intent 中解析出 payload，然后交给 pushkit 处理
     * @param context
     * @param intent
     * @return true 代表拦截，false 代表未拦截
     */
    public static boolean handleIntent(Context context, Intent intent) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        return handleIntent(intent);
    }

    public static boolean handleIntent(Intent intent) {
        boolean isHandle = false;
        // Returns false for a null intent, missing extras, an empty payload, or missing token
        // info.
        if (null == intent) {
            PushkitUtil.log().d("MeituPush.handleIntent is null.false.");
        } else if (null != intent.getExtras()) {
            Bundle bundle = intent.getExtras();
            String payload = bundle.getString("payload");
            if (!TextUtils.isEmpty(payload)) {
                // Token info is read for one fixed channel constant, not for the current first
                // channel.
                TokenInfo tokenInfo = InnerConfig.config().getTokenInfo(PushChannel.HUA_WEI);
                if(tokenInfo == null || tokenInfo.pushChannel == null) {
                    return isHandle;
                }

                PushkitUtil.log().d("Manu click handleIntent--> " + tokenInfo.pushChannel.name() + " payload=" + payload);
                // The payload goes on with the channel id from that token info. isHandle turns
                // true only after this send.
                PushkitUtil.sendPayload2Puskit(getContext(), payload, tokenInfo.pushChannel.getPushChannelId(), true, true);
                isHandle = true;
            }
        }

        return isHandle;
    }

    /**
     * 清除通知栏消息
     *
     * @param context
     *
     */
    public static void clearNotification(Context context) {
        MeituPushControl.applicationContext = context.getApplicationContext();
        clearNotification();
    }

    public static void clearNotification() {
        MeituPushControl.instance().clearNotification();
    }

    /**
     * 初始化上下文Context
     *
     * @param applicationContext
     * @param drawableId         消息栏的小图标
     */
    public static void initContextAndSmallIcon(Context applicationContext, int drawableId) {

        // Needs the Application object itself. Anything else throws an unchecked
        // AndroidRuntimeException.
        if (!(applicationContext instanceof Application)) {
            throw new AndroidRuntimeException("applicationContext must be a Application!");
        }

        // Zero is never a valid resource id, so it is rejected before anything is stored.
        if (drawableId == 0) {
            throw new AndroidRuntimeException("drawableId=0 is invalid.");
        }

        // Set only on the first call that passes the checks. elapsedRealtime counts from boot,
        // including deep sleep.
        if (initRealTime == 0) {
            initRealTime = SystemClock.elapsedRealtime();
        }

        MeituPush.smallIcon = drawableId;
        // The context is stored as given, since the check above already ensures it is the
        // Application.
        MeituPushControl.applicationContext = applicationContext;

        MeituPushControl.initContext(applicationContext);
    }

    /**
     * 获取上下文Context
     */
    public static Context getContext() {
        // Reads the context kept by MeituPushControl, the field the Context overloads above write
        // to.
        return MeituPushControl.getContext();
    }

}
