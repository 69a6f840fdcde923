/*
 * Central controller of the push kit: a lazily built singleton that owns one worker thread, takes
 * requests from public calls and handles them as messages on that thread. Token notifications
 * decide between single and combined (main plus manufacturer) upload mode, drop tokens already
 * queued, and post upload messages. Init, strategy requests, click and arrival reports, alias
 * checks, light pushes and package monitoring follow the same post-then-handle path. Channel
 * switching turns off every channel not kept through the proxy, turns on the kept ones, and on
 * newer API levels registers a runtime receiver. initContext must run before instance(), and the
 * constructor creates the worker handler that many senders later read directly.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.util.SparseArray;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as its own Handler.Callback, so every message posted to the worker handler lands in
 * handleMessage on the "pushkit.work" thread.
 */
public class MeituPushControl implements Handler.Callback {

    /**
     * Package-private foreground flag, false until other code in the package updates it.
     */
    static boolean isAppForeground = false;
    /**
     * Volatile so a context set on one thread is visible to instance() on another; initContext
     * writes it and the constructor writes it again.
     */
    public static volatile Context applicationContext;
    private volatile static MeituPushControl instance;

    /**
     * Cache of the last token queued for upload per channel id, used by isUploadDiffTokenInfo to
     * suppress duplicates; guarded by this object's lock and emptied by clearTokenCache.
     */
    private SparseArray<TokenInfo> sparseArray = new SparseArray<>();
    private PushChannelProxy mPushChannelProxy;
    /**
     * Set when checkPushChannelSpecified posts its first strategy request and never reset in this
     * class, so that path requests at most once per instance.
     */
    private boolean hasRequestStrategy = false;
    /**
     * Receiver registered at runtime by turnOnPush; non-null means a registration is already
     * posted, which stops turnOnPush from registering twice and tells turnOffPush what to
     * unregister.
     */
    private InnerReceiver innerReceiver;

    /**
     * Field initializers (sparseArray, onlyID, isLaunchBind, wakeExceptionInterface) run before
     * this body. The cast requires an Application context; any other Context type throws
     * ClassCastException here.
     */
    private MeituPushControl(Context context) {
        applicationContext = context;
        ((Application) applicationContext).registerActivityLifecycleCallbacks(new ActivityLifecycleCallback(this));
        mPushChannelProxy = new PushChannelProxy();
        // Calling getHandler here creates the worker thread during construction, which is why
        // later methods can use the handler field directly. The revive task runs on that thread
        // about 2000 ms after the singleton is built.
        getHandler().sendEmptyMessageDelayed(MSG_BRING_BACK_2_LIFE, 2000L);
    }

    /**
     * Must be called before anything calls instance(); a null context fails at once instead of
     * leaving the singleton unbuildable later.
     */
    public static void initContext(Context context) {
        if (context == null) {
            throw new AndroidRuntimeException("applicationContext is null");
        }
        applicationContext = context;
        instance();
    }

    /**
     * Double-checked locking on the class; the volatile instance field makes the built object
     * fully visible to other threads. A first call with no context set throws, and later calls
     * return the same object.
     */
    public static MeituPushControl instance() {
        if (instance == null) {
            synchronized (MeituPushControl.class) {
                if (instance == null) {
                    if (applicationContext == null) {
                        throw new AndroidRuntimeException("Must call MeituPush.initContextAndSmallIcon(context, int) when Application.onCreate() first.");
                    }
                    instance = new MeituPushControl(applicationContext);
                }
            }
        }

        return instance;
    }

    public static Context getContext() {
        return applicationContext;
    }

    private volatile Handler handler;

    /**
     * Lazily starts one HandlerThread and binds a Handler with this class as callback; the same
     * class lock used by instance() guards creation, so only one worker thread is started. The
     * thread is not quit anywhere in this class.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (MeituPushControl.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("pushkit.work");
                    thread.start();
                    handler = new Handler(thread.getLooper(), this);
                }
            }
        }
        return handler;
    }

    /**
     * Message codes for handleMessage; each sender sets what together with an obj of the type the
     * matching case casts to.
     */
    public static final int MSG_INIT = 1;//初始化
    public static final int MSG_BEEN_WAKE_COUNT = 2;//被拉数量
    public static final int MSG_COMBINE_or_UPLOAD = 3;//开关或者token通知
    public static final int MSG_REQUEST_STRATEGY = 4;//通道策略
    public static final int MSG_CLICKED_MSG = 5;// 点击推送
    public static final int MSG_RECEIVED_MSG = 6;// 到达推送
    public static final int MSG_APP_WAKE = 7;// 拉APP
    public static final int MSG_CHECK_APP_is_WAKE = 8;// 查询被拉状态
    public static final int MSG_CHECK_BIND_ALIAS = 9;// 查询需绑定别名
    public static final int MSG_CHECK_unBIND_ALIAS = 10;// 查询需解绑别名
    public static final int MSG_SEND_LIGHT_PUSH = 11;// 拉轻推的推送
    public static final int MSG_SHOW_LIGHT_PUSH = 12;// 展示一条轻推
    public static final int MSG_MONITOR_PKGS = 13;// 注册监听
    public static final int MSG_PACKAGE_ACTION = 14;// 监听到回调
    public static final int MSG_REPORT_UNINSTALL = 15;// 卸载已通知
    public static final int MSG_APP_GROUND_CHANGED = 16;// 前后台切换
    public static final int MSG_BRING_BACK_2_LIFE = 17;// 拉活APP

    @Override
    public boolean handleMessage(Message msg) {
        // Any Throwable from a case, including a failed cast or a null obj, is logged and
        // swallowed, so one bad message cannot stop the worker thread; returning true marks the
        // message as consumed.
        try {
            switch (msg.what) {
                case MSG_INIT:
                    // obj carries the options and channels packed by notifyInit, and arg1 is 1
                    // when debug logging was requested.
                    Pair<InitOptions, PushChannel[]> pair = (Pair<InitOptions, PushChannel[]>) msg.obj;
                    InitOptions options = pair.first;
                    PushChannel[] pushChannels = pair.second;
                    init(options, msg.arg1 == 1, pushChannels);
                    break;
                case MSG_BEEN_WAKE_COUNT:
                    List<String> beenWakeList = (List<String>) msg.obj;
                    PushHelper.doBeenWakeCount(msg.arg1 == 1, beenWakeList);
                    break;
                case MSG_COMBINE_or_UPLOAD:
                    Pair<TokenInfo, TokenInfo> pairCombine = (Pair<TokenInfo, TokenInfo>) msg.obj;
                    TokenInfo tokenInfoMain = pairCombine.first;
                    TokenInfo tokenInfoManu = pairCombine.second;
                    // Both tokens present means a combined upload; only a main token means a plain
                    // upload; a null main token sends nothing. Example: Pair(main, null) from the
                    // single-mode path goes to requestUploadTokenImpl.
                    if (tokenInfoMain == null || tokenInfoManu == null) {
                        if (tokenInfoMain != null) {
                            PushHelper.requestUploadTokenImpl(tokenInfoMain);
                        }
                    } else {
                        PushHelper.requestCombineTokenImpl(tokenInfoMain, tokenInfoManu);
                    }
                    break;
                case MSG_REQUEST_STRATEGY:
                    PushHelper.requestPushChannelImpl();
                    break;
                case MSG_CLICKED_MSG:
                    PushkitUtil.checkShowLog(applicationContext);
                    Pair<PushInfo, PushChannel> clickPair = (Pair<PushInfo, PushChannel>) msg.obj;
                    PushHelper.requestMsgClicked(clickPair.first, clickPair.second);
                    break;
                case MSG_RECEIVED_MSG:
                    PushHelper.requestMsgReceivedAck((PushInfo) msg.obj);
                    break;
                case MSG_APP_WAKE:
                    getAppWakener().doAppWakeTask();
                    break;
                case MSG_CHECK_APP_is_WAKE:
                    getAppWakener().doCheckAppIsWakeTask();
                    break;
                case MSG_CHECK_BIND_ALIAS:
                    PushHelper.checkNeedBindAlias();
                    break;
                case MSG_CHECK_unBIND_ALIAS:
                    PushHelper.checkNeedUnbindAliases();
                    break;
                case MSG_SEND_LIGHT_PUSH:
                    Pair<PushInfo, PushChannel> light = (Pair<PushInfo, PushChannel>) msg.obj;
                    getLightPusher().trySendLightPush(light);
                    break;
                case MSG_SHOW_LIGHT_PUSH:
                    String pushInfoString = msg.obj.toString();
                    int channelId = msg.arg1;
                    getLightPusher().showLightPush(pushInfoString, channelId);
                    break;
                case MSG_MONITOR_PKGS:
                    Map<String, String> pkgs = (Map<String, String>) msg.obj;
                    getApkMonitor().appMonitor(pkgs);
                    break;
                case MSG_PACKAGE_ACTION:
                    String pkg = msg.obj.toString();
                    boolean added = msg.arg1 == 1;
                    getApkMonitor().packageAction(added, pkg);
                    break;
                case MSG_REPORT_UNINSTALL:
                    List<String> pkgList = (List<String>) msg.obj;
                    getApkMonitor().uploadUninstallApps(pkgList);
                    break;
                case MSG_APP_GROUND_CHANGED:
                    boolean appForeground = (Boolean) msg.obj;
                    getLightPusher().appGroundChanged(appForeground);
                    break;
                case MSG_BRING_BACK_2_LIFE:
                    getLightPusher().bringBack2Life();
                    break;
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("all handleMessage catch throwable", e);
        }
        return true;
    }

    /**
     * Entry point for token notifications and re-checks. It saves the incoming token as pending,
     * reads the mode (-1 undecided, 0 single, 1 combined), and posts an upload only when a token
     * changed, a reupload is flagged, or isLaunchBind is still true. notifyNeedUploadToken calls
     * it with null to re-check without a new token.
     */
    public void notifyUploadToken(@Nullable TokenInfo tokenInfoFromNoti) {
        InnerConfig.config().setPendingTokenInfo(tokenInfoFromNoti);
        // With no network the method returns only after the token has been saved as pending, so a
        // later call can still upload it.
        if (!PushkitUtil.checkNetConnection(applicationContext)) {
            return;
        }

        int combine = MeituPush.isCombine();
        // -1 means no channel strategy has been decided yet, so nothing is uploaded.
        if (combine == -1) {
            return;
        }

        // Single mode is upgraded to combined when a manufacturer token arrives while the main
        // token, stored or pending, is the Meitu one; the manufacturer's channel id becomes the
        // combine channel and this call continues in the combined branch.
        if (combine == 0 && PushChannel.isManufactor(tokenInfoFromNoti)) {
            TokenInfo mainTokenInfo = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
            if (mainTokenInfo == null) {
                mainTokenInfo = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            }
            if (PushChannel.isMeitu(mainTokenInfo)) {
                InnerConfig.config().setCombineChannelId(tokenInfoFromNoti.pushChannel.getPushChannelId());
                combine = 1;
                PushkitUtil.log().d("switch single meitu to combine. notify is manu.");
            }
        }

        boolean reUpload = InnerConfig.config().isReuploadFlag();
        if (combine == 1) {
            TokenInfo inTokenMain = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo inTokenManu = InnerConfig.config().getCombineTokenInfo();
            TokenInfo pendingMain = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            TokenInfo pendingManu = InnerConfig.config().getPendingTokenInfo(InnerConfig.config().getCombineChannelId());
            // Each side compares its stored token with its pending token. Example: if the main
            // token is unchanged but the manufacturer token differs, the pair becomes (stored
            // main, pending manufacturer) and isDiff below is true.
            boolean diffMain = TokenInfo.isDiff(inTokenMain, pendingMain);
            boolean diffManu = TokenInfo.isDiff(inTokenManu, pendingManu);
            // Unchanged tokens fall back to the stored ones
            if (!diffMain) {
                pendingMain = inTokenMain;
            }
            if (!diffManu) {
                pendingManu = inTokenManu;
            }

            // The action ends with the PUSH_KIT_APP_ID meta-data, and the explicit class name and
            // package address the broadcast to InnerReceiver in this app. The same action,
            // component, request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on
            // every call, so the cancel below matches the alarm set earlier.
            String action = "action.token.timeout." + PushkitUtil.getMetaDataString(applicationContext, "PUSH_KIT_APP_ID");
            Intent intent = new Intent(action);
            intent.setClassName(applicationContext, InnerReceiver.class.getName());
            intent.setPackage(applicationContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // If either side is still missing, a timeout alarm is armed for 15 * 1000 = 15000 ms
            // and the method waits for a later notification.
            if (pendingManu == null || pendingMain == null) {
                PushkitUtil.setAlarmSchedule(applicationContext, pendingIntent, 15 * 1000);
                PushkitUtil.log().e("setAlarmForTimeout, return");
                return;
            }
            // A combined upload needs a manufacturer token on the second side; otherwise the
            // method returns and any armed alarm stays in place.
            if (!PushChannel.isManufactor(pendingManu)) {
                PushkitUtil.log().e("notifyTokenInfo return. reqTokenInfoManu is NOT manu. " + pendingManu);
                return;
            }
            // Both sides are now present, so the timeout alarm is no longer needed.
            PushkitUtil.cancelAlarmSchedule(applicationContext, pendingIntent);
            PushkitUtil.log().d("cancelAlarmForTimeout");
            boolean isDiff = diffMain || diffManu;
            PushkitUtil.log().d("notifyTokenInfo combine, isReupload=" + reUpload + " isDiff=" + isDiff + " diffMain=" + diffMain + " diffManu=" + diffManu + " isLaunchBind=" + isLaunchBind);
            // isLaunchBind forces an upload even when nothing changed; the duplicate filter in the
            // two-argument notifyUploadToken can still drop it if the same token was already
            // queued by this instance.
            if (isDiff || reUpload || isLaunchBind) {
                notifyUploadToken(pendingMain, pendingManu);
            }
        } else if (combine == 0) {
            // Single mode compares the stored single token with the notified one and keeps the
            // stored one when they match; the second slot of the upload pair stays null.
            TokenInfo inTokenInfoSingle = InnerConfig.config().getSingleTokenInfo();
            boolean isDiff = TokenInfo.isDiff(inTokenInfoSingle, tokenInfoFromNoti);
            tokenInfoFromNoti = isDiff ? tokenInfoFromNoti : inTokenInfoSingle;
            PushkitUtil.log().d("notifyTokenInfo single, isReupload=" + reUpload + " isDiff=" + isDiff + " isLaunchBind=" + isLaunchBind);
            if (isDiff || reUpload || isLaunchBind) {
                notifyUploadToken(tokenInfoFromNoti, null);
            }
        }

    }

    /**
     * Returns true only for a non-null token that differs from the cached one for its channel, and
     * then records it as the new cached value; a repeated token returns false until
     * clearTokenCache empties the cache. Synchronized so the check and the put happen as one step.
     */
    private synchronized boolean isUploadDiffTokenInfo(TokenInfo tokenInfo) {
        boolean isDiff = false;
        if (tokenInfo != null) {
            int channelId = tokenInfo.pushChannel.getPushChannelId();
            isDiff = TokenInfo.isDiff(sparseArray.get(channelId), tokenInfo);
            if (isDiff) {
                sparseArray.put(channelId, tokenInfo);
            }
        }
        return isDiff;
    }

    private void notifyUploadToken(TokenInfo tokenInfo1, TokenInfo tokenInfo2) {
        // The two checks run as separate statements rather than one short-circuit expression, so
        // the second token is cached even when the first one already differs.
        boolean isDiff1 = isUploadDiffTokenInfo(tokenInfo1);
        boolean isDiff2 = isUploadDiffTokenInfo(tokenInfo2);
        boolean isDiff = isDiff1 || isDiff2;
        PushkitUtil.log().d("checkPostToken task isDiff=" + isDiff + " main=" + isDiff1 + " manu=" + isDiff2);
        if (isDiff) {
            Message uploadTokenMessage = Message.obtain();
            uploadTokenMessage.what = MSG_COMBINE_or_UPLOAD;
            // The pair carries both tokens even when only one changed, because the combine case in
            // handleMessage needs both sides.
            uploadTokenMessage.obj = new Pair<TokenInfo, TokenInfo>(tokenInfo1, tokenInfo2);
            // The handler field is used directly; the constructor has already created it through
            // getHandler.
            handler.sendMessage(uploadTokenMessage);
        }
    }

    /**
     * Timeout path for combined mode when the manufacturer token has not arrived. It returns
     * unless the mode is 1, the manufacturer token is missing, and the main token (stored or
     * pending) exists and belongs to MT_PUSH; then it records MT_PUSH as the single channel and
     * reruns the upload check with the main token.
     */
    public void checkTokenTimeout() {
        int combine = MeituPush.isCombine();
        if (combine != 1) {
            PushkitUtil.log().e("checkTokenTimeout return. combine=" + combine);
            return;
        }

        TokenInfo mtTokenInfo = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
        if (mtTokenInfo == null) {
            mtTokenInfo = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
        }
        TokenInfo manuTokenInfo = InnerConfig.config().getCombineTokenInfo();
        // Both tokens present means nothing timed out.
        if (mtTokenInfo != null && manuTokenInfo != null) {
            PushkitUtil.log().e("checkTokenTimeout return. token main and manu ok.");
            return;
        }
        if (mtTokenInfo == null || mtTokenInfo.pushChannel == null) {
            PushkitUtil.log().e("checkTokenTimeout return. mtTokenInfo null.");
            return;
        }

        // A main token from a channel other than MT_PUSH is not used as the single fallback.
        if (mtTokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            PushkitUtil.log().e("checkTokenTimeout return. not mtTokenInfo, " + mtTokenInfo.pushChannel.getPushChannelId());
            return;
        }

        PushkitUtil.log().d("checkTokenTimeout, setCombine false, switch to single");
        InnerConfig.config().setSingleChannelId(PushChannel.MT_PUSH.getPushChannelId());
        notifyUploadToken(mtTokenInfo);
    }

    /**
     * Re-check trigger for settings that affect the upload: only once a token is ready, it
     * refreshes the stored language and reruns the check with no new token.
     */
    public void notifyNeedUploadToken() {
        if (InnerConfig.config().isTokenReady()) {
            InnerConfig.config().setLang(PushHelper.getLang(applicationContext));
            notifyUploadToken(null);
        } else {
            PushkitUtil.log().e("notifyNeedUploadToken return. isTokenReady false");
        }
    }

    /**
     * Posts MSG_INIT so init runs on the worker thread; logDebug travels as arg1 (1 or 0) and the
     * options and channels as a Pair.
     */
    public void notifyInit(InitOptions options, boolean logDebug, PushChannel[] pushChannels) {
        Message pre = Message.obtain();
        pre.what = MSG_INIT;
        pre.arg1 = logDebug ? 1 : 0;
        pre.obj = new Pair<InitOptions, PushChannel[]>(options, pushChannels);
        handler.sendMessage(pre);
    }

    /**
     * Runs on the worker thread from MSG_INIT. Without a push kit app id nothing is configured.
     * Options overwrite stored values only when non-empty or non-zero, so fields saved earlier
     * survive a partial options object. It ends by posting a strategy request.
     */
    public void init(InitOptions options, boolean logDebug, PushChannel[] pushChannels) {
        try {
            String appId = PushkitUtil.getPushkitAppID(applicationContext);
            if (TextUtils.isEmpty(appId)) {
                PushkitUtil.log().e("PushkitAppId is null");
                return;
            }
            if (applicationContext != null) {
                // Flipping the debug setting flags a reupload, so the next notifyUploadToken sends
                // even unchanged tokens.
                if (logDebug != InnerConfig.config().isDebuggable()) {
                    InnerConfig.config().setReuploadFlag(true);
                }
                InnerConfig.config().setDebuggable(logDebug);
                if (options != null) {
                    if (options.getShowLog()) {
                        Dog.addDoggy(PushkitUtil.log());
                    } else {
                        Dog.removeDoggy(PushkitUtil.log());
                    }
                    InnerConfig.config().setShowLog(options.getShowLog());
                    if (!TextUtils.isEmpty(options.getFlavor())) {
                        InnerConfig.config().setFlavor(options.getFlavor());
                    }
                    if (!TextUtils.isEmpty(options.getCountry())) {
                        InnerConfig.config().setCountry(options.getCountry());
                    }
                    if (options.getUid() != 0) {
                        InnerConfig.config().setUid(options.getUid());
                    }
                    String imei = options.getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        InnerConfig.config().setIMEI(imei);
                    }
                    String gid = options.getGID();
                    if (!TextUtils.isEmpty(gid)) {
                        InnerConfig.config().setGID(gid);
                    }
                    if (! TextUtils.isEmpty(options.getAppLang())) {
                        InnerConfig.config().setAppLang(options.getAppLang());
                    }
                    InnerConfig.config().setUseHttpSig(options.isUseHttpSig());
                }

                // Channel ids are stored as a JSON array string; for example, channels with ids 1
                // and 3 give "[1,3]". A null pushChannels array throws here and reaches the catch.
                JSONArray jsonArray = new JSONArray();
                for (PushChannel channel : pushChannels) {
                    jsonArray.put(channel.getPushChannelId());
                }
                String channelArray = jsonArray.toString();
                InnerConfig.config().setChannelArray(channelArray);
                PushkitUtil.log().d("Client Channel Array:" + channelArray + " SDK=" + "2.2.7" + (logDebug ? "(debug) " : " ") + applicationContext.getPackageName() + "=" + android.os.Process.myPid());
                InnerConfig.config().setVersion(PushkitUtil.getVersionName(applicationContext));
                InnerConfig.config().setOsVersion(PushkitUtil.getOSVersion());
                handler.sendEmptyMessage(MSG_REQUEST_STRATEGY);
            }
        } catch (Throwable e) {
            // In test mode the failure is rethrown instead of only logged.
            if (MeituPush.isOpenTest) {
                throw e;
            }
            PushkitUtil.log().e("MeituPush init failed", e);
        }
    }

    /**
     * Validates the requested set: a single element becomes the main channel whatever it is; two
     * elements must be exactly one MT_PUSH and one other non-null channel; an empty, null or
     * longer array is rejected. Every other channel is then turned off and the kept ones turned
     * on.
     */
    public void switchPushChannel(final PushChannel[] arrChannel) {
        if (arrChannel == null || arrChannel.length == 0) {
            PushkitUtil.log().e("No PushChannel to switch");
            return;
        }
        PushChannel mainChannel = null;
        PushChannel manuChannelId = null;
        if (arrChannel.length == 1) {
            mainChannel = arrChannel[0];
        } else if (arrChannel.length == 2) {
            for (int i = 0; i < arrChannel.length; i++) {
                PushChannel channel = arrChannel[i];
                if (channel == null) {
                    PushkitUtil.log().e("channel is null.continue.i=" + i);
                    continue;
                }
                // Any entry that is not MT_PUSH becomes the manufacturer channel; with two MT_PUSH
                // entries the manufacturer side stays null and the call returns below.
                if (channel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                    mainChannel = channel;
                } else {
                    manuChannelId = channel;
                }
            }

            if (mainChannel == null) {
                PushkitUtil.log().e("arrChannel.length=2 but no MT_PUSH,return.");
                return;
            }
            if (manuChannelId == null) {
                PushkitUtil.log().e("arrChannel.length=2 but both are MT_PUSH,return.");
                return;
            }
        } else if (arrChannel.length > 2) {
            PushkitUtil.log().e("PushChannel.length > 2, return.");
            return;
        }

        PushChannel[] channels;
        if (manuChannelId == null) {
            // switch single
            PushChannel oldChannel = PushChannel.NONE;
            TokenInfo current = MeituPush.getTokenInfo();
            if (current != null) {
                oldChannel = current.pushChannel;
            }
            channels = new PushChannel[1];
            channels[0] = mainChannel;
            PushkitUtil.log().d("switch single, switch channel from " + oldChannel + " to channel " + channels[0]);
        } else {
            // switch combine
            PushkitUtil.log().d("switch combine, channel[" + manuChannelId.name() + ",MT_PUSH]");
            channels = new PushChannel[2];
            channels[0] = mainChannel;
            channels[1] = manuChannelId;
        }
        // In single mode NONE's id is passed as the second exception; turnOffAllPush skips that id
        // in any case.
        int manuId = manuChannelId == null ? PushChannel.NONE.getPushChannelId() : manuChannelId.getPushChannelId();
        turnOffAllPush(mainChannel.getPushChannelId(), manuId);
        turnOnPush(channels);
    }

    /**
     * Turns off each of the eight listed channels except the two given ids, using the class the
     * proxy maps for that id; channels with no mapped class are skipped. Example: passing
     * MT_PUSH's id and NONE's id leaves only MT_PUSH untouched.
     */
    public void turnOffAllPush(int except1, int except2) {
        int[] channelIds = {PushChannel.GE_TUI.getPushChannelId(),
                PushChannel.XIAO_MI.getPushChannelId(), PushChannel.FCM.getPushChannelId(),
                PushChannel.MT_PUSH.getPushChannelId(), PushChannel.HUA_WEI.getPushChannelId(),
                PushChannel.MEI_ZU.getPushChannelId(), PushChannel.OPPO.getPushChannelId(),
                PushChannel.VIVO.getPushChannelId()};

        for (int i = 0; i < channelIds.length; i++) {
            if (channelIds[i] == PushChannel.NONE.getPushChannelId()
                    || channelIds[i] == except1
                    || channelIds[i] == except2) {
                continue;
            }
            Class pushChannelClass = null;
            if (mPushChannelProxy != null) {
                pushChannelClass = mPushChannelProxy.getPushChannelClass(channelIds[i]);
            }
            if (pushChannelClass != null) {
                PushChannelProxy.reflectTurnOffPush(pushChannelClass);
            }
        }

    }

    /**
     * Initializes and starts the given channels through the proxy; proxy errors are logged, so the
     * receiver setup below still runs.
     */
    public void turnOnPush(PushChannel[] arrChannel) {
        try {
            if (mPushChannelProxy != null) {
                mPushChannelProxy.init(arrChannel);
                mPushChannelProxy.turnOnPush(arrChannel);
            }
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }

        // From API 24 connectivity changes reach only receivers registered at runtime, and from
        // API 26 the same holds for package added and removed, so the filter grows with the
        // version. The "package" scheme is needed because those broadcasts carry a package: data
        // URI. The field is set before the post, so a second call cannot register again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && innerReceiver == null) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
            }
            final InnerReceiver receiver = new InnerReceiver();
            innerReceiver = receiver;
            // Registration is posted to the main looper, so it happens on the main thread after
            // this method returns.
            Handler mainHandle = new Handler(Looper.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    applicationContext.registerReceiver(receiver, filter);
                    PushkitUtil.log().d("pushkit register CONNECTIVITY_ACTION " + Build.VERSION.SDK_INT);
                }
            });

        }
    }

    /**
     * Stops the given channels through the proxy, then drops the runtime receiver; the field is
     * cleared before posting, so a following turnOnPush can register a fresh one, and both posts
     * run in order on the main looper.
     */
    public void turnOffPush(PushChannel[] pushChannels) {
        try {
            if (mPushChannelProxy != null) {
                mPushChannelProxy.turnOffPush(pushChannels);
            }
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }

        if (innerReceiver != null) {
            final InnerReceiver receiver = innerReceiver;
            innerReceiver = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    applicationContext.unregisterReceiver(receiver);
                    PushkitUtil.log().d("pushkit unregister CONNECTIVITY_ACTION");
                }
            });
        }
    }

    public void clearNotification() {
        try {
            if (mPushChannelProxy != null) {
                mPushChannelProxy.clearNotification();
            }
        } catch (Exception e) {
            PushkitUtil.log().e("clear notification failed" + e.getMessage());
        }
    }

    /**
     * The setter's boolean result gates the upload; only when it returns true is the token data
     * re-sent through notifyNeedUploadToken.
     */
    public static void showNewNotification(boolean showNewNotification) {
        if (InnerConfig.config().setShowNewNotification(showNewNotification ? 1 : 0)) {
            instance().notifyNeedUploadToken();
        }
    }

    /**
     * Returns true when the caller should wait because a strategy request was just posted: the
     * mode is undecided, no request is in flight, and this method has not posted one before.
     */
    public boolean checkPushChannelSpecified() {
        boolean wait = false;
        if (InnerConfig.config().isCombine() == -1 && !InnerConfig.config().isRequestingPushChannel() && !hasRequestStrategy) {
            hasRequestStrategy = true;
            wait = true;
            handler.sendEmptyMessage(MSG_REQUEST_STRATEGY);
        }
        return wait;
    }

    /**
     * Arrival reports need a device token; a null pushInfo or one whose id is "0" is not reported.
     */
    public void notifyMsgReceived(PushInfo pushInfo) {
        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("notifyMsgReceived deviceToken is null");
            return;
        }
        if (pushInfo != null && !"0".equals(pushInfo.id)) {
            Message reportPush = Message.obtain();
            reportPush.what = MeituPushControl.MSG_RECEIVED_MSG;
            reportPush.obj = pushInfo;
            handler.sendMessage(reportPush);
        }
    }

    /**
     * Click reports also need a device token but have no id filter, and the channel travels with
     * the push info in a Pair.
     */
    public void notifyMsgClicked(PushInfo pushInfo, PushChannel channel) {
        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("requestMsgClicked deviceToken is null");
            return;
        }
        Pair<PushInfo, PushChannel> objectPair = new Pair<>(pushInfo, channel);
        Message reportClick = Message.obtain();
        reportClick.what = MeituPushControl.MSG_CLICKED_MSG;
        reportClick.obj = objectPair;
        handler.sendMessage(reportClick);
    }

    /**
     * Empties the duplicate-token cache, so the next check can queue even an unchanged token
     * again.
     */
    public synchronized void clearTokenCache() {
        sparseArray.clear();
    }

    private OnlyID onlyID = new OnlyID();

    /**
     * Empty or null ids count as unique, so such messages are never filtered as duplicates; other
     * ids go to OnlyID under this object's lock.
     */
    public synchronized boolean isOnlyMessageId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }
        return onlyID.isOnly(msgId);
    }

    public void checkNeedBindAlias() {
        handler.sendEmptyMessage(MSG_CHECK_BIND_ALIAS);
    }

    public void checkNeedUnbindAliases() {
        handler.sendEmptyMessage(MSG_CHECK_unBIND_ALIAS);
    }

    /**
     * True from construction until doneLaunchBind; while true, notifyUploadToken uploads even
     * unchanged tokens.
     */
    private boolean isLaunchBind = true;
    public void doneLaunchBind() {
        isLaunchBind = false;
    }

    /**
     * Network-restored hook: it re-checks the token upload only when it did not just post a
     * strategy request, and the alias bind and unbind checks and the uninstall check run either
     * way.
     */
    public void notifyNetOK() {
        if (!checkPushChannelSpecified()) {
            notifyNeedUploadToken();
        }

        checkNeedBindAlias();
        checkNeedUnbindAliases();
        getApkMonitor().checkUninstallApps();
    }

    private ApkMonitor apkMonitor;

    /**
     * Built on first use and bound to the shared worker handler.
     */
    public ApkMonitor getApkMonitor() {
        if (apkMonitor == null) {
            apkMonitor = new ApkMonitor(getHandler());
        }
        return apkMonitor;
    }

    private AppWakener appWakener;

    public AppWakener getAppWakener() {
        if (appWakener == null) {
            appWakener = new AppWakener(getHandler(), wakeExceptionInterface);
        }
        return appWakener;
    }

    private LightPusher lightPusher;
    /**
     * Initialized as a field, before the constructor body runs, so it exists whenever the helpers
     * are built. On an exception code it clears the wakener's tasks for that code and forbids
     * waking other apps for it; code 2 also clears the light pusher.
     */
    private WakeAppExceptionInterface wakeExceptionInterface = new WakeAppExceptionInterface() {
        @Override
        public void exception(int what) {
            switch (what) {
                case 2:
                    getLightPusher().clear();
                    break;
            }
            getAppWakener().clearExceptionTask(what);
            InnerConfig.config().forbidWakeOtherApp(what);
        }
    };

    public LightPusher getLightPusher() {
        if (lightPusher == null) {
            lightPusher = new LightPusher(getHandler(), wakeExceptionInterface);
        }
        return lightPusher;
    }
}
