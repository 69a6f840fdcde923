/*
 * Drives pushkit's receivers, services, activities and background tasks one at a time under
 * Robolectric, against a MockWebServer that answers every call with code 0 and records each one as
 * its path plus URL-decoded body. setUp seeds InnerConfig with the server URL, channel list "[5]",
 * MT as the single channel and an MT token "tok", so each test starts from a registered device
 * without running the real registration. A test hands an intent straight to a component, then uses
 * await to idle the main looper until the expected request or receiver callback shows up. Recorder
 * writes one string per callback into seen, so assertions check both order and content.
 */
package com.renvozo.pushkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.pushkit.mtpush.MTPushConfig;
import com.renvozo.pushkit.mtpush.WakeupReceiver;
import com.renvozo.pushkit.mtpush.WakeupService;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.WakeDogActivity;
import com.renvozo.pushkit.sdk.WakeDogService;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Pushkit's receivers, services and workers, each started by its intent, with the MT channel's
 * token in place and a local push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushkitComponentsTest {
    /**
     * One server per test instance: started in setUp and shut down in tearDown, so no recorded
     * request carries over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Entries look like "/push/token token=tok". The list is copy-on-write because the dispatcher
     * adds to it from the server's threads while the test thread reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Receiver callback log, in arrival order, e.g. "push r1", "clicked r3", "empty", "bound 42
     * true".
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private Application app;

    /**
     * Non-static so that each instance writes into this test's own seen list. Token callbacks are
     * left unrecorded.
     */
    private class Recorder extends MeituPushReceiver {
        @Override
        protected void onClickedPush(Context context, PushInfo pushMsg, PushChannel channel) {
            seen.add("clicked " + pushMsg.id);
        }

        @Override
        protected void onPush(Context context, PushInfo pushMsg, PushChannel channel) {
            seen.add("push " + pushMsg.id);
        }

        @Override
        protected void onReceiveToken(Context context, String token, PushChannel channel) {
        }

        @Override
        public void onEmptyPush() {
            seen.add("empty");
        }

        @Override
        public void onBindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
            seen.add("bound " + uid + " " + result);
        }

        @Override
        public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
            seen.add("unbound " + uid + " " + result);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every path gets {"code":0}, so any server call the code makes counts as a success.
        // Reading the body consumes it, and Uri.decode undoes URL encoding so that requested can
        // match plain text such as id=r1.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath() + " " + Uri.decode(request.getBody().readUtf8()));
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // An id of its own, so that the app's manifest receiver for its real id stays out of these tests.
        meta.putString("PUSH_KIT_APP_ID", "20002t");
        meta.putString("MTPUSH_APP_KEY", "mtpush-key");
        // Set on the shadow package info before initContextAndSmallIcon runs, so that init already
        // sees this id and app key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat);
        // Seeds the state the tests need. The MT channel (id 5) is the only channel and already
        // has a token, so the tests never contact a broker or a vendor channel.
        InnerConfig config = InnerConfig.config();
        config.setHostUrl(server.url("/").toString());
        config.setChannelArray("[5]");
        config.setSingleChannelId(PushChannel.MT_PUSH.getPushChannelId());
        config.setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "tok"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so that work
        // posted to it runs. On failure, the message prints everything requested and seen so far.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(requests + " " + seen, condition.call());
    }

    /**
     * The argument is split at its first space into a path and a body fragment. "/push/msg/ack
     * id=r1" matches a request that starts with "/push/msg/ack " and contains "id=r1", but not one
     * for "/push/msg/ack2". Without a space, indexOf gives -1, so both the path and the fragment
     * are the whole argument.
     */
    private boolean requested(String pathAndBodyPart) {
        for (String request : requests) {
            if (request.startsWith(pathAndBodyPart.split(" ")[0] + " ") && request.contains(pathAndBodyPart.substring(pathAndBodyPart.indexOf(' ') + 1))) {
                return true;
            }
        }
        return false;
    }

    private static Intent payload(PushChannel channel, String payload, boolean clicked) {
        // Builds the broadcast the pushkit receiver handles for this app id: action code 10000,
        // the channel's id, the raw payload and whether the notification was clicked.
        return new Intent("com.renvozo.pushkit.action.20002t").putExtra("key_action", 10000)
                .putExtra("key_channel", channel.getPushChannelId()).putExtra("key_payload", payload)
                .putExtra("key_clicked", clicked);
    }

    /** Installs another app with the given services. */
    private void install(String pkg, ServiceInfo... services) {
        // Each service gets the package's ApplicationInfo, so the shadow package manager can
        // resolve it when an intent targets that service. The version code is fixed at 10.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 10;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.services = services;
        for (ServiceInfo s : services) {
            s.applicationInfo = info.applicationInfo;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Gives another app an activity with this filter. */
    private void addActivity(String pkg, String name, IntentFilter filter) throws Exception {
        // Registers the component first, because a filter can only be added to an activity the
        // shadow package manager knows about.
        ComponentName component = new ComponentName(pkg, name);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void receiverDropsRepeatsAndOtherChannelsPushesUnlessClicked() throws Exception {
        // Five deliveries: r1 twice on MT, r2 unclicked and r3 clicked on Xiaomi, then an
        // unreadable MT payload. Expected log: r1 once, r3 as a click, then the empty callback.
        Recorder receiver = new Recorder();
        receiver.onReceive(app, payload(PushChannel.MT_PUSH, "{\"id\":\"r1\",\"title\":\"t\"}", false));
        receiver.onReceive(app, payload(PushChannel.MT_PUSH, "{\"id\":\"r1\",\"title\":\"t\"}", false));
        // No token of this channel: only a click on its notification counts.
        receiver.onReceive(app, payload(PushChannel.XIAO_MI, "{\"id\":\"r2\"}", false));
        receiver.onReceive(app, payload(PushChannel.XIAO_MI, "{\"id\":\"r3\"}", true));
        receiver.onReceive(app, payload(PushChannel.MT_PUSH, "not a push", false));
        assertEquals("[push r1, clicked r3, empty]", seen.toString());
        // The arrival of r1 (not the click) is acknowledged to the push server.
        await(() -> requested("/push/msg/ack id=r1"));
    }

    @Test
    public void uidIsBoundToTheTokenThenUnbound() throws Exception {
        // Registered for the app id's action so that the bind and unbind results broadcast by
        // MeituPush reach Recorder.
        app.registerReceiver(new Recorder(), new IntentFilter("com.renvozo.pushkit.action.20002t"));
        MeituPush.bindUid(42);
        // Waits for both sides: the receiver's success callback and the server request carrying
        // uid 42 as JSON.
        await(() -> seen.contains("bound 42 true") && requested("/push/alias/bind {\"uid\":\"42\"}"));
        MeituPush.unbindUid();
        await(() -> seen.contains("unbound 42 true") && requested("/push/alias/unbind {\"uid\":\"42\"}"));
        // After unbinding, the stored uid is back to 0.
        assertEquals(0, MeituPush.getUid());
    }

    @Test
    public void localeChangeUploadsTheTokenAgain() throws Exception {
        // The token upload is triggered only by the locale broadcast; no other setup is needed
        // beyond the seeded token.
        new InnerReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        await(() -> requested("/push/token token=tok"));
    }

    @Test
    public void tokenTimeoutFallsBackToTheMtChannelAlone() throws Exception {
        // A combined channel (Xiaomi) is set first. After the timeout broadcast, isCombine reports
        // 0 and the token is uploaded again with channel=5, which is the MT channel by itself.
        InnerConfig.config().setCombineChannelId(PushChannel.XIAO_MI.getPushChannelId());
        new InnerReceiver().onReceive(app, new Intent("action.token.timeout.20002t"));
        assertEquals(0, MeituPush.isCombine());
        await(() -> requested("/push/token channel=5"));
    }

    @Test
    public void wakeupReceiverStartsTheServiceThatKeepsTheConnectionAlarm() throws Exception {
        // Push and channel 5 are both switched on before the wake-up. The wake-up action is the
        // package name followed by ".mkeepalive.action.WAKE_UP".
        MTPushConfig.config().setPushOn(app, true);
        PushkitUtil.setChannelOnOff(app, 5, true);
        new WakeupReceiver().onReceive(app, new Intent(app.getPackageName() + ".mkeepalive.action.WAKE_UP"));
        // getNextStartedService removes the intent from the queue. The service is then run with
        // that same intent, and the test passes only if some alarm gets scheduled.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WakeupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WakeupService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void wakeDogsReportTheAppThatWokeThisOne() throws Exception {
        // The service reads the waking app from the "from" extra and the activity reads it from
        // "source"; both must end up in /push/wake/been requests.
        Robolectric.buildService(WakeDogService.class, new Intent().putExtra("from", "com.waker.one")).create().startCommand(0, 1);
        Robolectric.buildActivity(WakeDogActivity.class, new Intent().putExtra("source", "com.waker.two")).create();
        await(() -> requested("/push/wake/been com.waker.one") && requested("/push/wake/been com.waker.two"));
    }

    @Test
    public void uninstalledWatchedAppIsReported() throws Exception {
        // com.watched is put under watch first; a removal of an unwatched package is not what this
        // test checks.
        MeituPushControl.instance().getApkMonitor().notifyApkMonitor(Collections.singletonMap("com.watched", "Watched"));
        new InnerReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.watched")));
        // Reported 30 s after the removal.
        await(() -> {
            // Each poll moves the virtual clock 31 s forward, so the 30 s delay before the report
            // passes without real waiting.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
            return requested("/push/app/uninstall [\"com.watched\"]");
        });
    }

    @Test
    public void wakeTaskStartsTheOtherAppsService() throws Exception {
        // An exported service in another installed package, for a wake task with method 1 to
        // start.
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.sleeper";
        service.name = "com.sleeper.PushService";
        service.exported = true;
        install("com.sleeper", service);
        WakeBean wake = new WakeBean();
        wake.pkg = "com.sleeper";
        wake.clazz = "com.sleeper.PushService";
        wake.method = 1;
        // The task list is handed over first; the check.wake broadcast for this app id then makes
        // the wakener act on it.
        MeituPushControl.instance().getAppWakener().notifyWakeTaskAlarm(0, Collections.singletonList(wake));
        new InnerReceiver().onReceive(app, new Intent("action.check.wake.20002t"));
        await(() -> {
            // peek leaves the intent queued, so repeated polls see the same one. The started
            // service must carry this app's package name as "source".
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && "com.sleeper.PushService".equals(started.getComponent().getClassName())
                    && app.getPackageName().equals(started.getStringExtra("source"));
        });
    }

    @Test
    public void lightPushOpensTheTargetAppsWakeDog() throws Exception {
        IntentFilter lightPush = new IntentFilter("action.send.light.push");
        lightPush.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("target");
        addActivity("com.target", "com.target.WakeDog", lightPush);
        addActivity("com.target", "com.target.Main", scheme);
        new Recorder().onReceive(app, payload(PushChannel.MT_PUSH,
                "{\"id\":\"l1\",\"title\":\"t\",\"pkg\":\"com.target\",\"scheme\":\"target://open\"}", false));
        await(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && "com.target.WakeDog".equals(started.getComponent().getClassName())
                    && started.getStringExtra("payload").contains("\"l1\"");
        });
        assertTrue(seen.isEmpty());
    }

    @Test
    public void tappingTheSecondLightPushOpensTheSecondPush() throws Exception {
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("target");
        addActivity("com.target", "com.target.Main", scheme);
        // The manifest names no icon: a device then gives the platform's default, an adaptive icon.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.GREEN)));
        // Two light pushes, s1 and s2, arrive through WakeDogActivity, each with its id as title.
        // Both must post separate notifications, and tapping s2's notification must report only
        // s2's click.
        for (String id : new String[]{"s1", "s2"}) {
            Robolectric.buildActivity(WakeDogActivity.class, new Intent("action.send.light.push")
                    .putExtra("channelId", PushChannel.MT_PUSH.getPushChannelId()).putExtra("payload",
                            "{\"id\":\"" + id + "\",\"title\":\"" + id + "\",\"pkg\":\"com.target\",\"scheme\":\"target://open\"}")).create();
            // Moves the clock so the two pushes do not share a single timestamp.
            ShadowSystemClock.advanceBy(Duration.ofMillis(5)); // the two arrive a moment apart
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 2);
        // contentEquals compares the CharSequence title text; equals could fail on a non-String
        // title.
        Notification second = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "s2".contentEquals(shadowOf(n).getContentTitle())).findFirst().get();
        second.contentIntent.send();
        await(() -> requested("/push/msg/click id=s2"));
        assertFalse(requests.toString(), requested("/push/msg/click id=s1"));
    }
}
