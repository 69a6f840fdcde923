package com.renvozo.library.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.analytics.codec.AbstractCodedWriter;
import com.renvozo.library.analytics.codec.CodedWriterFactory;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.data.security.MonitorDataSecurity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalyticsAgentTest {
    /** The app key doubles as the monitor packet's 8-byte machine id (hex), the monitor key is an AES key (hex). */
    private static final String APP_KEY = "0123456789abcdef";
    private static final String MONITOR_KEY = "00112233445566778899aabbccddeeff";
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final MockWebServer server = new MockWebServer();
    private final List<String> monitorUploads = new CopyOnWriteArrayList<>();
    private KeyPair keys;

    /** The facade keeps its first client and the database helper its first context for the process: start afresh. */
    static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{AnalyticsAgent.class, AnalyticsDatabaseHelper.class}) {
            Field field = c.getDeclaredField(c == AnalyticsAgent.class ? "client" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        server.shutdown();
    }

    /** The analytics server: config, gid (replies sealed with the request's key) and uploads ("T"). */
    private Application start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/analytics/config")) {
                        return new MockResponse().setBody("{\"strategy\":1,\"debug_events\":[\"dbg\"]}");
                    } else if (request.getPath().equals("/gid/refresh")) {
                        ByteBuffer body = ByteBuffer.wrap(request.getBody().readByteArray());
                        byte[] sealedKey = new byte[body.getShort()];
                        body.get(sealedKey);
                        byte[] key = rsaDecrypt(sealedKey);
                        byte[] iv = new byte[16];
                        new SecureRandom().nextBytes(iv);
                        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                        byte[] reply = aes.doFinal("{\"id\":\"gid-42\",\"status\":1}".getBytes("UTF-8"));
                        return new MockResponse().setBody(new Buffer().write(iv).write(reply));
                    }
                    if (request.getPath().equals("/monitor/upload")) {
                        monitorUploads.add(openMonitor(request.getBody().readByteArray()));
                        return new MockResponse().setBody("{\"state\":1}");
                    }
                    return new MockResponse().setBody("T");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Bundle meta = new Bundle();
        meta.putString("ANA_SERVER_URL", server.url("/").toString());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AnalyticsAgent.init(new AnalyticsClient.Builder(app).setAppKey(APP_KEY).setChannel("1001")
                .setPassword("secret").setRsaKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP))
                .setVersion(1).setMainProcess(true).setLogcatEnabled(true).setMonitorSupported(true)
                .setMonitorSecretKey(MONITOR_KEY).setMonitorSecretKeyVersion(1).setMonitorProtocolVersion(1).build());
        return app;
    }

    private byte[] rsaDecrypt(byte[] sealed) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return rsa.doFinal(sealed);
    }

    /** The upload packet opened: [version][count][app key][RSA-sealed AES key][AES(gzip(data))][HMAC]. */
    private String openUpload(byte[] packet) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(packet, 0, packet.length - 32);
        assertEquals(1, in.getInt());
        in.getInt();
        byte[] app = new byte[in.getShort()];
        in.get(app);
        assertEquals(APP_KEY, new String(app, "UTF-8"));
        byte[] sealedKey = new byte[in.getShort()];
        in.get(sealedKey);
        byte[] sealed = Arrays.copyOfRange(packet, in.position(), packet.length - 32);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsaDecrypt(sealedKey), "AES"), new IvParameterSpec(sealed, 0, 16));
        return gunzip(aes.doFinal(sealed, 16, sealed.length - 16));
    }

    /** The monitor packet opened: a 17-byte header, then AES(gzip(JSON array)). */
    private static String openMonitor(byte[] packet) throws Exception {
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MonitorDataSecurity.hexStringToBytes(MONITOR_KEY), "AES"));
        return gunzip(aes.doFinal(packet, 17, packet.length - 17));
    }

    private static String gunzip(byte[] data) throws Exception {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = gzip.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "ISO-8859-1");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static int count(String sql) {
        Cursor c = AnalyticsDatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private String takeUpload(String marker) throws Exception {
        for (RecordedRequest r; (r = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().equals("/analytics/upload")) {
                String data = openUpload(r.getBody().readByteArray());
                if (data.contains(marker)) {
                    return data;
                }
            }
        }
        throw new AssertionError("no upload with " + marker);
    }

    /**
     * Events logged directly and by broadcast, a page and a web page, the user id, start source and A/B codes are
     * stored with the session, which is uploaded once it has ended; monitor events go to the
     * monitor server; the gid comes from the gid server.
     */
    @Test
    public void eventsAndPagesAreStoredInTheSessionThenUploadedWhenItEnds() throws Exception {
        Application app = start();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start().resume();
        AnalyticsAgent.setUserId("user-7");
        AnalyticsAgent.setStartSource(Uri.parse("browser://open?origin_app_key=ads&position_id=pos&creative_id=cr"));
        AnalyticsAgent.bindAbSdk(false);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_CODE")
                .putExtra("data", "ab-7"));
        AnalyticsAgent.logMonitorEvent("page_load", Collections.singletonMap("ms", "120"));
        AnalyticsAgent.logEvent("click_search", EventType.ACTION, Collections.singletonMap("from", "home"));
        AnalyticsAgent.startPage("home");
        AnalyticsAgent.startH5Page("https://m.example/news");
        AnalyticsAgent.logEvent("dbg", EventType.DEBUG);
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST")
                .putExtra("KEY_LOG_EVENT_ID", "from_broadcast").putExtra("KEY_LOG_EVENT_TYPE", 1)
                .putExtra("KEY_LOG_EVENT_PARAMS", params));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> count("SELECT * FROM t_event e JOIN t_session s ON e.session_id = s.session_id"
                + " JOIN t_param p ON p.event_minor_id = e._id WHERE e.event_id IN ('click_search', 'from_broadcast')"
                + " AND s.state = 0 AND s.ab_codes = 'ab-7'") == 2 && count("SELECT * FROM t_page WHERE page_id IN ('home', 'https://m.example/news')") == 2);
        // Monitor events go to the monitor server as soon as they are logged.
        await(() -> monitorUploads.toString().contains("\"event_id\":\"page_load\""));
        // A debug event is kept only when the server's config allows its id ("dbg" is allowed from the next session).
        assertEquals(0, count("SELECT * FROM t_event WHERE event_id = 'dbg'"));
        AnalyticsAgent.stopPage("home");

        activity.pause().stop();
        // The session ends when the app has stayed 30 s in the background; then it is uploaded.
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
            return count("SELECT * FROM t_session WHERE state = 0") == 0;
        });
        String uploaded = takeUpload("click_search");
        assertTrue(uploaded.contains("user-7") && uploaded.contains("0\u0007ads\u0007pos\u0007cr") && uploaded.contains("home") && uploaded.contains("m.example/news"));
        // "T" from the server: the session and its events are deleted.
        await(() -> count("SELECT * FROM t_event") == 0 && count("SELECT * FROM t_session") == 0);
        // The gid was fetched at start from the gid server.
        assertEquals("gid-42", AnalyticsAgent.getGid());
    }

    /** A time of 0, as a page not yet stopped has, still takes its byte in the upload, so the fields after it keep their place. */
    @Test
    public void aZeroTimeIsWrittenInTheUpload() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AbstractCodedWriter w = CodedWriterFactory.getInstance().getWriter(out, null);
        w.writeInt64(0);
        w.writeInt32(5);
        w.flush();
        assertArrayEquals(new byte[]{0, 10}, out.toByteArray());
    }
}
