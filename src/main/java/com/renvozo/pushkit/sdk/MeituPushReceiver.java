/*
 * Routes broadcast intents from the push channels to callbacks that the app supplies. onReceive
 * first checks shared global state: the small icon must be set, the context must be initialized
 * and the combine mode must be known. It then reads the action and channel from the extras and
 * finds the current channel from the stored or pending token info for that channel. A switch on
 * the action builds TokenInfo objects and calls the matching hook. Subclasses must implement the
 * three abstract hooks, and the other hooks default to doing nothing. Payloads are filtered by
 * channel, parsed and checked for duplicate ids, and their arrival is reported before the app sees
 * them.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushHelper;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

/**
 * 消息接收器，抽象类，应用方必须继承此类，作为此类的子类来处理各种消息
 */
public abstract class MeituPushReceiver extends BroadcastReceiver {
    /**
     * 消息通知栏被点击调用此方法
     *
     * @param context 上下文
     * @param pushMsg 点击的消息内容
     * @param channel 消息通道
     */
    protected abstract void onClickedPush(Context context, PushInfo pushMsg, PushChannel channel);

    /**
     * 未点击通知栏时直接透传消息给应用
     *
     * @param context 上下文
     * @param pushMsg 消息内容
     * @param channel 消息通道
     */
    protected abstract void onPush(Context context, PushInfo pushMsg, PushChannel channel);

    /**
     * 获取到 push token 时回调
     *
     * @param context 上下文
     * @param token   push token
     * @param channel 消息通道
     **/
    protected abstract void onReceiveToken(Context context, String token, PushChannel channel);

    /**
     * 当收到空push包时调用此方法，应用方根据情况使用该方法
     *
     */
    public void onEmptyPush() {
    }

    /**
     * pushToken 上传回调时调用此方法
     *
     * @param tokenInfo token信息
     * @param result    上传结果
     * @param appLang   应用语言
     * @param country   国家
     * @param msg       错误提示
     */
    public void onTokenUpload(TokenInfo tokenInfo, boolean result, String appLang, String country, String msg) {

    }

    /**
     * Token合并结果,调用此方法
     *
     * @param mtToken   美图推送token
     * @param manuToken 厂商token
     * @param result    合并结果
     * @param appLang   应用语言
     * @param country   国家
     * @param msg       错误提示
     */
    public void onTokenCombine(TokenInfo mtToken, TokenInfo manuToken, boolean result, String appLang, String country, String msg) {

    }

    /**
     * 绑定IMEI回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param imei      第三方IMEI id
     * @param result    绑定结果
     * @param msg       错误提示
     */
    public void onBindIMEI(TokenInfo tokenInfo, String imei, boolean result, String msg) {

    }


    /**
     * 绑定GID回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param gid       gid
     * @param result    绑定结果
     * @param msg       错误提示
     */
    public void onBindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {

    }

    /**
     * 绑定自定义UID回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param uid       第三方自定义 id
     * @param result    绑定结果
     * @param msg       错误提示
     **/
    public void onBindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {

    }

    /**
     * 解除绑定IMEI回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param imei      第三方IMEI id
     * @param result    解绑结果
     * @param msg       错误提示
     */
    public void onUnbindIMEI(TokenInfo tokenInfo, String imei, boolean result, String msg) {

    }


    /**
     * 解除绑定GID回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param gid       gid
     * @param result    解绑结果
     * @param msg       错误提示
     */
    public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {

    }

    /**
     * 解除绑定自定义UID回调,调用此方法
     *
     * @param tokenInfo token相关信息
     * @param uid       第三方自定义 id
     * @param result    解绑结果
     * @param msg       错误提示
     **/
    public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {

    }

    /**
     * Every early return below drops the broadcast with no callback at all, so a subclass sees
     * nothing until all the global preconditions hold.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application context, so the instanceof Application check below can succeed even
        // though the receiver gets a narrower context.
        context = context.getApplicationContext();
        // While the small icon is still 0, every broadcast is ignored, so the icon has to be
        // configured before any hook can fire.
        if (MeituPush.smallIcon == 0) {
            PushkitUtil.log().e("MeituPushReceiver return, smallIcon=0");
            return;
        }
        // Initializes the shared context lazily, only when it is unset and the context really is
        // an Application.
        if (MeituPushControl.getContext() == null && context instanceof Application) {
            MeituPushControl.initContext(context);
        }
        // This check runs again because initialization may have been skipped or may not have taken
        // effect.
        if (MeituPushControl.getContext() == null) {
            PushkitUtil.log().e("MeituPushReceiver return, initContext failed.");
            return;
        }
        // An intent without extras carries no action and is dropped without logging.
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A mode of -1 stops dispatch; modes 1 and 0 decide later which token broadcasts reach
        // onReceiveToken.
        int combine = MeituPush.isCombine();
        if (combine == -1) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so an absent action or channel reads as 0.
        int cmd = extras.getInt("key_action");
        int channel = extras.getInt("key_channel");
        PushChannel pushChannel = PushChannel.getPushChannel(channel);
        PushkitUtil.log().d("Dispatch cmd=" + cmd + " channel=" + pushChannel.name() + " combine=" + combine);
        // The channel is logged before this check, so broadcasts for NONE still leave a debug
        // line.
        if (pushChannel == PushChannel.NONE) {
            return;
        }
        // Stays NONE when neither a stored nor a pending token exists for this channel id, which
        // later causes every unclicked payload on it to be skipped.
        PushChannel curPushChannel = PushChannel.NONE;
        TokenInfo tokenInfo = InnerConfig.config().getTokenInfo(channel);
        if (tokenInfo == null) {
            tokenInfo = InnerConfig.config().getPendingTokenInfo(channel);
            PushkitUtil.log().d("receiver get pending tokenInfo");
        }
        if (tokenInfo != null) {
            curPushChannel = tokenInfo.pushChannel;
        }
        switch (cmd) {
            case PushkitConst.RESULT_GET_TOKEN:
                String token = extras.getString("key_token");
                PushkitUtil.log().d("getToken from " + pushChannel + " combine=" + combine + " curPushChannel=" + curPushChannel + " token=" + token);
                // An empty or missing token is ignored entirely: it is neither uploaded nor
                // reported.
                if (!TextUtils.isEmpty(token)) {
                    TokenInfo info = new TokenInfo(pushChannel, token);
                    // The upload is requested for every channel, before and regardless of whether
                    // the app is told about the token.
                    MeituPushControl.instance().notifyUploadToken(info);
                    // Mode 1 reports only the MT_PUSH token; for example, another channel's token
                    // is uploaded but not passed to onReceiveToken. Mode 0 reports every channel,
                    // and any other value reports none.
                    int isCombine = MeituPush.isCombine();
                    if (isCombine == 1) {
                        if (pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                            onReceiveToken(context, token, pushChannel);
                        }
                    } else if (isCombine == 0) {
                        onReceiveToken(context, token, pushChannel);
                    }
                }
                break;
            case PushkitConst.RESULT_TOKEN_UPLOAD:
                token = extras.getString("key_token");
                // A missing result reads as failure.
                boolean result = extras.getBoolean("key_result", false);
                String msg = extras.getString("key_msg");
                // The token may be null here, because this case has no emptiness check, unlike the
                // get-token case.
                TokenInfo info = new TokenInfo(pushChannel, token);
                String appLang = extras.getString("key_app_lang");
                String country = extras.getString("key_country");
                onTokenUpload(info, result, appLang, country, msg);
                break;
            case PushkitConst.RESULT_TOKEN_COMBINE:
                token = extras.getString("key_token");
                result = extras.getBoolean("key_result", false);
                msg = extras.getString("key_msg");
                info = new TokenInfo(pushChannel, token);
                // The second channel and token come from separate keys, while the first TokenInfo
                // uses the broadcast's own channel.
                String tokenManu = extras.getString("key_token_manu");
                int channelManu = extras.getInt("key_channel_manu");
                onTokenCombine(info,
                        new TokenInfo(PushChannel.getPushChannel(channelManu), tokenManu),
                        result,
                        extras.getString("key_app_lang"),
                        extras.getString("key_country"),
                        msg);
                break;
            case PushkitConst.RESULT_GET_PUSH_INFO:
                String payload = extras.getString("key_payload");
                boolean clicked = extras.getBoolean("key_clicked", false);
                // Arrival statistics default to on, so a missing key still counts the arrival.
                boolean arrivalStatistic = extras.getBoolean("key_arrivalStatistic", true);
                PushkitUtil.log().d("payload from:" + pushChannel + " curPushChannel=" + curPushChannel + " clicked=" + clicked
                        + " arrivalStat=" + arrivalStatistic + " payload=" + payload);
                // Example: an unclicked payload from channel A while the current channel is B is
                // dropped, whereas a clicked payload always goes on, whatever its channel.
                if (!(clicked || curPushChannel == pushChannel)) {
                    // 多个通道上线时，未点击的消息只处理当前通道推送的
                    break;
                }
                // A payload that cannot be parsed reaches the app only as onEmptyPush, with no
                // content.
                PushInfo push = PushHelper.parsePushInfo(payload);
                if (push == null) {
                    PushkitUtil.log().e("GET_PAYLOAD is not PushKit Schema");
                    onEmptyPush();
                    break;
                }
                // Duplicates are rejected before arrival is reported, so a message delivered twice
                // is neither counted nor dispatched a second time.
                if (!MeituPushControl.instance().isOnlyMessageId(push.id)) {
                    PushkitUtil.log().e("push.id=" + push.id + " is Duplicate");
                    break;
                } else {
                    PushkitUtil.log().d("GET_PAYLOAD push.id=" + push.id);
                }
                // Arrival is reported only for unclicked messages that have statistics enabled and
                // a non-empty id.
                if (!clicked && arrivalStatistic && !TextUtils.isEmpty(push.id)) {
                    MeituPushControl.instance().notifyMsgReceived(push);
                }
                PushkitUtil.log().d("MeituPushReceiver channel=" + channel + " clicked=" + clicked + " push.id=" + push.id);
                // Light pushes go to the light pusher, and neither onClickedPush nor onPush runs
                // for them, even when clicked.
                if (push.isLightPush()) {
                    MeituPushControl.instance().getLightPusher().notifySendLightPush(push, pushChannel);
                } else if (clicked) {
                    onClickedPush(context, push, pushChannel);
                } else {
                    onPush(context, push, pushChannel);
                }
                break;
            case PushkitConst.RESULT_ALIAS_BIND:
                token = extras.getString("key_token");
                result = extras.getBoolean("key_result", false);
                String imei = extras.getString("key_imei");
                String gid = extras.getString("key_gid");
                // A uid of 0 means none was sent. One broadcast can fire up to three callbacks, in
                // the order IMEI, GID, UID, all sharing the same result and message.
                long uid = extras.getLong("key_uid", 0);
                msg = extras.getString("key_msg");
                info = new TokenInfo(pushChannel, token);
                if (!TextUtils.isEmpty(imei))
                    onBindIMEI(info, imei, result, msg);
                if (!TextUtils.isEmpty(gid)) {
                    onBindGID(info, gid, result, msg);
                }
                if (uid != 0) {
                    onBindUID(info, uid, result, msg);
                }
                break;
            case PushkitConst.RESULT_ALIAS_UNBIND:
                token = extras.getString("key_token");
                result = extras.getBoolean("key_result", false);
                imei = extras.getString("key_imei");
                gid = extras.getString("key_gid");
                // Unbinding mirrors binding: each id that is present gets its own callback with
                // the shared result and message.
                uid = extras.getLong("key_uid", 0);
                msg = extras.getString("key_msg");
                info = new TokenInfo(pushChannel, token);
                if (!TextUtils.isEmpty(imei))
                    onUnbindIMEI(info, imei, result, msg);
                if (!TextUtils.isEmpty(gid)) {
                    onUnbindGID(info, gid, result, msg);
                }
                if (uid != 0) {
                    onUnbindUID(info, uid, result, msg);
                }
                break;
        }
    }
}
