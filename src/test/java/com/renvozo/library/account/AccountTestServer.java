/*
 * Runs a MockWebServer that answers each request from the answers map by its encoded path, records
 * every request and returns 404 for unknown paths. start points the account SDK's online host at
 * the server and sets the SDK's API version, IDC and abroad flags. It also writes a version name
 * and meta-data into the Robolectric package info, and clears the SDK's static client ids,
 * secrets, login util flags and stored tokens. Tests fill answers, often with loginAnswer, then
 * find what was sent with request and drive the main looper with waitFor until a condition holds.
 */
package com.renvozo.library.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginCTCCUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account server on loopback (answers by path) with the SDK pointed at it through its host
 * setting, and the app's account meta-data (encoded client id and secret) in place.
 */
public class AccountTestServer {
    /**
     * The same id is placed in the client_id field of every loginAnswer response.
     */
    public static final String CLIENT_ID = "1189857310";

    public final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because the dispatcher runs on the server's threads while tests
     * write answers and read requests from the test thread.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public AccountTestServer start() throws IOException {
        // Set before start, so every request goes through this dispatcher and none through the
        // default queue.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath());
                // Unknown paths get 404 rather than an empty 200, so a call to an unanswered path
                // shows up as an error.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        String url = server.url("/").toString();
        // server.url("/") ends with a slash, which is dropped here so the host string holds only
        // scheme, host and port.
        AccountSdkHttpUtils.URL_ONLINE_HOST = url.substring(0, url.length() - 1);
        AccountSdk.setApiVersion(AccountSdk.ONLINE);
        AccountSdk.setIDC(false);
        AccountSdk.setAccountIsAbroad(false);

        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is changed in place, so later PackageManager lookups
        // return the new version name and meta-data.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "1.0";
        // metaData is null when the manifest declares none, and putMeta needs a bundle to write
        // into.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // Each put replaces any earlier value under the same key, so calling start again restores
        // these entries.
        putMeta("ACCOUNT_CLIENT_ID", "nTuvGqY6QgWaRM6eKcfA2A==");
        putMeta("ACCOUNT_CLIENT_SECRET", "WHeeVHsYUyyOjV/1WUoIfBRevn/SOsRL");
        putMeta("ACCOUNT_VERSION", "2.8.0.5");
        // the SDK keeps these in statics: start each test from the meta-data again, signed out
        AccountSdk.setHostClientId(null);
        AccountSdk.setAppClientId(null);
        AccountSdk.setHostClientSecret(null);
        AccountSdk.setAppClientSecret(null);
        AccountSdkLoginCMCCUtil.isSupport = false;
        AccountSdkLoginCMCCUtil.SECURITY_PHONE = "";
        AccountSdkLoginCTCCUtil.isSupport = false;
        AccountSdkLoginCTCCUtil.GET_PHONE_CTCC = false;
        AccountSdkTokenKeeperUtils.clear();
        return this;
    }

    /** A meta-data entry of the app, as the manifest gives it. */
    public static void putMeta(String key, String value) {
        // Assumes start has already created the metaData bundle; on a package without meta-data,
        // an earlier call throws NullPointerException.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The login answer of the server for a user id and access token. */
    public static String loginAnswer(String uid, String token) {
        // Built by string concatenation, so uid goes in unquoted as a JSON number and token must
        // need no JSON escaping. The refresh token is the access token with an r- prefix, so token
        // abc gives r-abc. All three expiry fields share one fixed timestamp.
        return "{\"meta\":{\"code\":0},\"response\":{\"client_id\":\"" + CLIENT_ID + "\",\"access_token\":\"" + token + "\",\"refresh_token\":\"r-" + token
                + "\",\"expires_at\":4102444800,\"refresh_expires_at\":4102444800,\"refresh_time\":4102444800"
                + ",\"user\":{\"id\":" + uid + ",\"screen_name\":\"user" + uid + "\",\"phone\":\"13800138000\",\"phone_cc\":86}}}";
    }

    /**
     * Returns the first recorded request whose encoded path equals path, or null if none arrived;
     * the query string plays no part in the match.
     */
    public RecordedRequest request(String path) {
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each wait, so one that already holds returns at once.
        // Each round idles the main looper for 20 ms of Robolectric time and sleeps 20 ms of real
        // time so other threads can post their work.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // The deadline is checked only after a failed check, so the last attempt can come up
            // to one step past 5 s.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One more idle after success runs anything posted together with the change that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
