/*
 * Queues "light pushes" (a PushInfo paired with a PushChannel) and delivers each one by starting a
 * matching activity in the target package, but only while MeituPushControl.isAppForeground is
 * false. Pending pairs live in an in-memory list capped at five entries, and InnerConfig holds a
 * copy of that list so bringBack2Life can restore it. The notify* methods do no work themselves;
 * they post messages with MeituPushControl codes to the supplied Handler. The work methods
 * trySendLightPush, showLightPush and appGroundChanged are public and do the actual delivery.
 * showLightPush instead posts a system notification, and tapping it broadcasts to InnerReceiver
 * with the resolved package and activity.
 */
package com.renvozo.pushkit;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.LinkedList;
import java.util.List;

public class LightPusher {
    /**
     * Cache cap: add2LightPushCache drops the oldest entry once the list holds this many, so a
     * list filled only through that method never exceeds five.
     */
    public static final int MAX_LIGHT_PUSH_CACHE = 5;

    public static final long DELAY_CHECK = 2 * 1000;
    /**
     * Notification channel id used on API 26+; it is not final, so reassigning it before the first
     * notification changes which channel is created and used.
     */
    public static String CHANNEL_ID_MESSAGE_BAR = "LightPusher";
    /**
     * Pending pairs in arrival order; bringBack2Life may replace this list with the persisted one.
     */
    private List<Pair<PushInfo, PushChannel>> listLightPushCache = new LinkedList<>();
    private Handler handler;
    private WakeAppExceptionInterface wakeExceptionInterface;

    public LightPusher(Handler handler, WakeAppExceptionInterface wakeExceptionInterface) {
        this.handler = handler;
        this.wakeExceptionInterface = wakeExceptionInterface;
    }

    /**
     * 尝试发送缓存的lightPush
     *
     * @return 是否处理了缓存
     */
    public boolean sendLightPush() {
        // Returning false here makes trySendLightPush persist the cache, so the entries survive
        // until a later background attempt.
        if (MeituPushControl.isAppForeground) {
            PushkitUtil.log().e("sendLightPush return. isAppForeground=true");
            return false;
        }

        if (listLightPushCache.size() == 0) {
            PushkitUtil.log().e("sendLightPush return. cache is empty");
            return false;
        }
        // Iterates a snapshot; whatever happens in the loop, the whole cache is cleared
        // afterwards.
        List<Pair<PushInfo, PushChannel>> copy = new LinkedList<>(listLightPushCache);

        for (Pair<PushInfo, PushChannel> cache : copy) {
            PushInfo info = cache.first;
            PushChannel channel = cache.second;
            Pair<String, String> pair = OSUtil.findLightPushActivity(MeituPush.getContext(), info.pkg);
            // A pair with no light-push activity in its package is skipped, yet it is still
            // discarded by the clear below.
            if (pair == null) {
                PushkitUtil.log().d("can't find light push activity for " + info.pkg);
                continue;
            }

            Pair<String, String> scheme = OSUtil.findSchemeURIActivity(MeituPush.getContext(), info.pkg, info.scheme);
            if (scheme == null) {
                PushkitUtil.log().d("can't find scheme[" + info.scheme + "] for " + info.pkg);
                continue;
            }

            // Explicit intent to the activity found above; FLAG_ACTIVITY_NEW_TASK is needed
            // because the start comes from a non-activity context.
            Intent launcherIntent = new Intent("action.send.light.push");
            launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
            launcherIntent.setPackage(info.pkg);
            launcherIntent.setClassName(pair.first, pair.second);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.putExtra("channelId", channel.getPushChannelId());
            launcherIntent.putExtra("payload", info.payload);

            try {
                MeituPush.getContext().startActivity(launcherIntent);
                PushkitUtil.log().d("sendLightPush=" + info.id);
            } catch (Throwable e) {
                PushkitUtil.log().e("sendLightPush exception, break all lightPush task", e);
                wakeExceptionInterface.exception(2);
                break;
            }
        }

        // Both the persisted and the in-memory caches are emptied even if entries were skipped or
        // a start failed, so each cached push is tried at most once; true means "cache consumed",
        // not "delivered".
        PushkitUtil.log().d("clear light push size=" + copy.size());
        InnerConfig.config().clearLightPush();
        listLightPushCache.clear();
        return true;
    }

    public void showLightPush(String payload, int channelId) {
        // Rejects invalid channels and empty payloads before parsing.
        if (!PushChannel.isValid(channelId) || TextUtils.isEmpty(payload)) {
            PushkitUtil.log().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
            return;
        }
        PushInfo info = PushHelper.parsePushInfo(payload);
        if (info == null) {
            PushkitUtil.log().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
            return;
        }

        // A false result means this message id was already handled, so duplicates produce no
        // second notification.
        if (!MeituPushControl.instance().isOnlyMessageId(info.id)) {
            PushkitUtil.log().d("showLightPush return. duplicate:" + info.id);
            return;
        }

        Uri uri = Uri.parse(info.scheme);
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setPackage(info.pkg);
        testIntent.setData(uri);
        // Shows nothing unless an ACTION_VIEW intent for the scheme resolves to an activity inside
        // info.pkg; that activity's package and class go into the broadcast extras.
        Pair<String, String> pair = OSUtil.queryIntentActivity(MeituPush.getContext(), testIntent);
        if (pair == null) {
            PushkitUtil.log().e("ligth push return. can't find " + info.scheme +
                    " from " + info.pkg);
            return;
        }

        NotificationManager manager = (NotificationManager) MeituPush.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = OSUtil.queryAppLauncherIcon(MeituPush.getContext(), MeituPush.getContext().getPackageName());

        Intent intent = new Intent(MeituPush.getContext(), InnerReceiver.class);
        intent.setPackage(MeituPush.getContext().getPackageName());
        intent.setAction("action.receive.light.push");
        intent.setData(uri);
        intent.putExtra("pkg", pair.first);
        intent.putExtra("activity", pair.second);
        intent.putExtra("channelId", channelId);
        intent.putExtra("pushInfo", info);
        intent.putExtra("payload", payload);
        // Current time truncated to int serves as both the notification id and the PendingIntent
        // request code. Separate notifications therefore neither replace each other nor share one
        // PendingIntent, unless two are posted in the same millisecond.
        int notifyId = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MeituPush.getContext(), notifyId, intent, piFlags);

        Notification.Builder builder = new Notification.Builder(MeituPush.getContext())
                .setLargeIcon(bitmap)
                .setContentTitle(info.title)
                .setContentText(info.desc)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Must run before build() so the channel id is set; on API 26+ a notification without a
        // channel is not shown.
        fixedNotificationChannel(manager, builder);

        // The small icon is looked up once and cached in the static MeituPush.smallIcon; a
        // notification cannot be built without one, hence the early return when it is still 0.
        if (MeituPush.smallIcon == 0) {
            MeituPush.smallIcon = OSUtil.getResourceId(MeituPush.getContext(), "stat_sys_third_app_notify", "drawable");
        }

        if (MeituPush.smallIcon != 0) {
            builder.setSmallIcon(MeituPush.smallIcon);
        } else {
            PushkitUtil.log().e("smallIcon=0, show notification failed.");
            return;
        }

        Notification notification;
        // Notification.Builder.build() was added in API 16; older releases use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //16对应4.1而不是4.0
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        if (OSUtil.isFlyme()) {
            OSUtil.flymeNotification(notification, null);
        }

        manager.notify(notifyId, notification);

        PushkitUtil.log().d("showLightPush.notify=" + info.id);
    }

    @TargetApi(26)
    private void fixedNotificationChannel(NotificationManager manager, Notification.Builder builder) {
        // The channel is created only when absent (name "Other", default importance); later calls
        // just attach its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID_MESSAGE_BAR) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID_MESSAGE_BAR, "Other",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                PushkitUtil.log().d("createNotificationChannel:" + CHANNEL_ID_MESSAGE_BAR);
            }
            builder.setChannelId(CHANNEL_ID_MESSAGE_BAR);
        }
    }

    /**
     * Null is ignored. When the list is full, index 0 (the oldest) is removed before appending:
     * with A..E cached, adding F leaves B..F.
     */
    private void add2LightPushCache(Pair<PushInfo, PushChannel> info) {
        if (info == null) {
            return;
        }

        if (listLightPushCache.size() == MAX_LIGHT_PUSH_CACHE) {
            listLightPushCache.remove(0);
        }

        listLightPushCache.add(info);
    }

    /**
     * 主动调用该接口清空本地LightPush缓存
     */
    public void clear() {
        if (listLightPushCache != null) {
            listLightPushCache.clear();
        }

        // Also empties the persisted copy, so bringBack2Life has nothing left to restore.
        InnerConfig.config().clearLightPush();
        PushkitUtil.log().d("lightPusher clear all.");
    }

    public void notifySendLightPush(PushInfo info, PushChannel channel) {
        // Stops here when waking other apps is forbidden (code 2) or no device token exists;
        // otherwise the pair is queued as MSG_SEND_LIGHT_PUSH for the handler.
        if (InnerConfig.config().isForbidWakeOtherApp(2)) {
            PushkitUtil.log().e("notifySendLightPush return, forbid wake app");
            return;
        }

        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("notifySendLightPush return, deviceToken is null");
            return;
        }

        Pair<PushInfo, PushChannel> pair = new Pair<>(info, channel);
        Message msg = Message.obtain();
        msg.what = MeituPushControl.MSG_SEND_LIGHT_PUSH;
        msg.obj = pair;
        handler.sendMessage(msg);
    }

    public void bringBack2Life() {
        //恢复本地缓存的lightPush
        List<Pair<PushInfo, PushChannel>> list = InnerConfig.config().getLightPushCacheList();
        // Restores the persisted list only if one exists. sendLightPush then returns false while
        // the app is still in the foreground, leaving the persisted copy in place.
        if (list != null) {
            listLightPushCache = list;
        }

        PushkitUtil.log().d("MSG_BRING_BACK_2_LIFE getLightPushCacheList.size=" + listLightPushCache.size());

        sendLightPush();
    }

    public void notifyAppIsForeground(boolean isForeground) {
        // Posts only on an actual change. The static flag is updated at once, before the message
        // is handled, so sendLightPush sees the new state immediately.
        if (MeituPushControl.isAppForeground != isForeground) {
            Message msg = Message.obtain();
            msg.what = MeituPushControl.MSG_APP_GROUND_CHANGED;
            MeituPushControl.isAppForeground = isForeground;

            msg.obj = isForeground;
            PushkitUtil.log().d("notify app is foreground=" + MeituPushControl.isAppForeground);
            handler.sendMessage(msg);
        }
    }

    public void appGroundChanged(boolean isForeground) {
        // Going foreground clears the persisted cache only if a MSG_BRING_BACK_2_LIFE was pending,
        // and it leaves the in-memory list alone; going background delivers the cache now.
        if (isForeground) {
            //回到前台时取消待执行的MSG_BRING_BACK_2_LIFE
            if (handler.hasMessages(MeituPushControl.MSG_BRING_BACK_2_LIFE)) {
                handler.removeMessages(MeituPushControl.MSG_BRING_BACK_2_LIFE);
                InnerConfig.config().clearLightPush();
                PushkitUtil.log().d("remove MSG_BRING_BACK_2_LIFE and clearLightPush...");
            }
        } else {
            sendLightPush();
        }
    }

    public void notifyShowLightPush(String payload, int channelId) {
        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("notifyShowLightPush deviceToken is null");
            return;
        }

        // The payload travels in obj and the channel id in arg1.
        Message msg = Message.obtain();
        msg.what = MeituPushControl.MSG_SHOW_LIGHT_PUSH;
        msg.obj = payload;
        msg.arg1 = channelId;
        handler.sendMessage(msg);
    }

    public void trySendLightPush(Pair<PushInfo, PushChannel> pair) {
        add2LightPushCache(pair);

        // When nothing was handled (app in the foreground or cache empty), the whole current list
        // is saved so a later bringBack2Life can restore it.
        if (!sendLightPush()) {
            //保存当前push信息到文件
            InnerConfig.config().setLightPush(listLightPushCache);
        }
    }
}
