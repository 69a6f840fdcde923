package com.renvozo.pushkit;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.renvozo.pushkit.mtpush.MTPushConfig;
import com.renvozo.pushkit.mtpush.PahoClient;
import com.renvozo.pushkit.mtpush.WakeupService;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The MT channel end to end: the push server is a local HTTP server, the broker Debian's
 * mosquitto, started here on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeituPushTest {
    /**
     * Static so that the static nested Receiver can add to them; startPush clears them for each
     * test.
     */
    static final List<String> tokens = new CopyOnWriteArrayList<>();
    static final List<PushInfo> pushes = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private Process broker;

    public static class Receiver extends MeituPushReceiver {
        @Override
        protected void onClickedPush(Context context, PushInfo pushMsg, PushChannel channel) {
        }

        @Override
        protected void onPush(Context context, PushInfo pushMsg, PushChannel channel) {
            pushes.add(pushMsg);
        }

        @Override
        protected void onReceiveToken(Context context, String token, PushChannel channel) {
            tokens.add(token);
        }
    }

    @After
    public void tearDown() throws Exception {
        // The client is a singleton, so it is disconnected here or the next test would start
        // already connected.
        PahoClient.getInstance().disconnect();
        server.shutdown();
        if (broker != null) {
            broker.destroy();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 50 ms, about 15 s, idling the main looper each time so broadcasts
        // and posted work run; the final assert reports the failure.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** A free loopback port; nothing listens on it once this returns. */
    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes on return so mosquitto can
        // bind it, or so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts mosquitto on a free port and returns its address. */
    private String startBroker() throws Exception {
        int port = freePort();
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", Integer.toString(port)).redirectErrorStream(true).start();
        // Waits up to 100 rounds of 50 ms, about 5 s, for mosquitto to accept a connection; if it
        // never does, the later awaits fail instead.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        return "127.0.0.1:" + port;
    }

    /** Starts the push server, whose /push answer lists the given broker addresses, and turns the MT channel on. */
    private Application startPush(String... brokerAddresses) throws Exception {
        tokens.clear();
        pushes.clear();
        // A fresh start of the app: its calls within 2 s of the last one are dropped.
        MeituPush.lastCallTime = 0;
        // For two brokers "a" and "b" this gives {"data":{"push":["a","b"]}}, listed in the order
        // given.
        final String pushAnswer = "{\"data\":{\"push\":[\"" + String.join("\",\"", brokerAddresses) + "\"]}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.equals("/push/channel")) {
                    // The strategy answer: channel 5 with no combined channel.
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"combine\":0,\"channel\":5}}");
                } else if (path.equals("/push/1/registration/tokens")) {
                    // Token registration must carry the MTPUSH_APP_KEY put into the meta-data.
                    assertEquals("appkey mtpush-key", request.getHeader("Authorization"));
                    // The client id cid-1 names the device topic "/push/cid-1" that publish writes
                    // to.
                    return new MockResponse().setHeader("X-Client-Id", "cid-1").setBody("{\"token\":\"tok-1\"}");
                } else if (path.equals("/push")) {
                    return new MockResponse().setBody(pushAnswer);
                }
                // Any other path, such as /push/token or /push/msg/ack, gets code 0; paths records
                // them for the awaits.
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // An id of its own, so that the app's manifest receiver for its real id stays out of these tests.
        meta.putString("PUSH_KIT_APP_ID", "20002t");
        meta.putString("MTPUSH_APP_KEY", "mtpush-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        app.registerReceiver(new Receiver(), new IntentFilter("com.renvozo.pushkit.action.20002t"));

        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat);
        // Set before initAsync, so that its requests go to the local server.
        InnerConfig.config().setHostUrl(server.url("/").toString());
        MeituPush.initAsync(new InitOptions().setShowLog(true), true, new PushChannel[]{PushChannel.MT_PUSH});
        return app;
    }

    /** Publishes a retained push for the device, so it reaches it whether or not its subscription is already done. */
    private static void publish(String brokerAddress, String mid, String payload) throws Exception {
        // A client id of its own, apart from the device's connection.
        MqttClient publisher = new MqttClient("tcp://" + brokerAddress, "publisher", new MemoryPersistence());
        publisher.connect();
        // NO_WRAP keeps line breaks out of the Base64 text inside the JSON string.
        String message = "{\"mid\":\"" + mid + "\",\"payload\":\"" + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP) + "\"}";
        // QoS 1 and retained, so the broker keeps the message for a subscription made after it.
        publisher.publish("/push/cid-1", message.getBytes("UTF-8"), 1, true);
        publisher.disconnect();
        publisher.close();
    }

    @Test
    public void messagePublishedToTheDeviceTopicReachesTheReceiver() throws Exception {
        final String brokerAddress = startBroker();
        Application app = startPush(brokerAddress);

        // Strategy, then the MT token from the push server, uploaded back to it; then the broker.
        await(() -> tokens.contains("tok-1") && paths.contains("/push/token") && PahoClient.getInstance().isConnected());
        assertEquals("tok-1", MeituPush.getCID());

        publish(brokerAddress, "m1", "{\"id\":\"77\",\"title\":\"Hello\",\"desc\":\"World\"}");

        await(() -> pushes.size() == 1 && paths.contains("/push/msg/ack"));
        assertEquals("Hello", pushes.get(0).title);
        assertEquals("77", pushes.get(0).id);

        // Turning off disconnects and stores the flag before returning, as the next two lines
        // check without waiting.
        MeituPush.turnOffPush();
        assertFalse(PahoClient.getInstance().isConnected());
        assertFalse(MTPushConfig.config().isPushOn(app));
    }

    @Test
    public void deviceReachesTheSecondBrokerWhenTheFirstIsDown() throws Exception {
        // Nothing listens on a free port, so this broker refuses the connection.
        String deadAddress = "127.0.0.1:" + freePort();
        String liveAddress = startBroker();
        Application app = startPush(deadAddress, liveAddress);

        // The first broker refuses the connection, so the connector moves on to the second.
        await(() -> MTPushConfig.config().getCurIpAddressIndex(app) == 1);
        // Moving on to the second address does not by itself connect.
        assertFalse(PahoClient.getInstance().isConnected());

        // The keep-alive wake-up tries again, now with the second broker.
        Robolectric.buildService(WakeupService.class).create().startCommand(0, 1);
        await(() -> PahoClient.getInstance().isConnected());

        publish(liveAddress, "m2", "{\"id\":\"78\",\"title\":\"Again\",\"desc\":\"World\"}");
        await(() -> pushes.size() == 1);
        assertEquals("Again", pushes.get(0).title);
    }
}
