package cn.com.chinatelecom.account.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CodeListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.manage.CodeRequestManager;
import cn.com.chinatelecom.account.lib.manage.DomainChecker;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CtAuthTest {
    private static final String SECRET = "app-secret";

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    private AuthResultModel success;
    private Context context;

    private final AuthResultListener listener = new AuthResultListener() {
        public void onSuccess(Activity activity, AuthResultModel result) { success = result; }
        public void onFail(Activity activity, AuthResultModel result) { results.add("fail:" + result.result); }
        public void onCustomDeal(Activity activity, int result, String msg) { results.add("custom:" + result); }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        // the SDK's domain configuration points every service address at the local server
        JSONObject config = new JSONObject()
                .put("result", 0)
                .put("requestUrl", server.url("/preGetMobile.do").toString())
                .put("confirmUrl", server.url("/confirm.do").toString())
                .put("loginUrl", server.url("/h5/login.html").toString())
                .put("domains", new JSONArray().put(server.getHostName()));
        DefaultShared.putString(context, DomainChecker.KEY_DOMAIN_LIST, config.toString());
        CtAuth.getInstance().init(context, "app-1", SECRET);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String encrypted(JSONObject data) throws Exception {
        return CryptoUtil.encrypt(data.toString(), CryptoUtil.createKey(SECRET));
    }

    private void enqueueMobile() throws Exception {
        server.enqueue(new MockResponse().setBody(new JSONObject().put("result", 0).put("msg", "ok")
                .put("data", encrypted(new JSONObject().put("accessCode", "AC-1").put("operatorType", "CT")
                        .put("expiredTime", 600000).put("number", "189****0000"))).toString()));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static WebView webView(Activity activity) {
        return (WebView) ((LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void canGetMobilePreFetchesTheMaskedNumberFromTheServer() throws Exception {
        enqueueMobile();
        final int[] code = {-1};
        CtAuth.getInstance().canGetMobile(context, new CodeListener() {
            public void onSuccess(int c, String message, String operatorType) { code[0] = c; }
            public void onFail(int c, String message) { code[0] = c; }
        });

        assertEquals(0, code[0]);
        assertEquals("189****0000", CodeRequestManager.getLastCodeResult().number);
        assertEquals("AC-1", CodeRequestManager.getLastCodeResult().acode);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/preGetMobile.do", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("appId=app-1"));
    }

    @Test
    public void authActivityLogsInThroughThePageBridge() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CtAuth.getInstance().openAuthActivity(host, new HashMap<String, String>(), listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        WebView webView = webView(activity);
        assertEquals(server.url("/h5/login.html").toString(), shadowOf(webView).getLastLoadedUrl());
        AuthActivity.JSKitOnClient page = (AuthActivity.JSKitOnClient) shadowOf(webView).getJavascriptInterface("JSKitOnClient");

        // the page asks for the number, then encrypts the login parameters for the server
        enqueueMobile();
        page.preGetMobile(new JSONObject().put("preGetMobileURL", server.url("/preGetMobile.do").toString())
                .put("preGetMobileParams", "").toString());
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("AC-1"));
        JSONObject params = new JSONObject(page.encryptParams(
                new JSONObject().put("accessCode", "AC-1").put("networkAuthParams", "").toString()));
        JSONObject plain = new JSONObject(CryptoUtil.decrypt(params.getString("params"), CryptoUtil.createKey(SECRET)));
        assertEquals("AC-1", plain.getString("accessCode"));

        // the server's answer goes back through the bridge; confirming the login reaches the listener
        server.takeRequest(1, TimeUnit.SECONDS);
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        String answer = new JSONObject().put("result", 0).put("msg", "ok").put("data", encrypted(new JSONObject()
                .put("accessToken", "TOKEN").put("openId", "OPEN").put("desenPhone", "189****0000")
                .put("confirmCode", "CONFIRM"))).toString();
        assertEquals(0, new JSONObject(page.decryptResult(answer)).getInt("result"));
        page.autoLoginSuccess();

        assertNotNull(success);
        assertEquals("TOKEN", success.accessToken);
        assertEquals("OPEN", success.openId);
        RecordedRequest confirm = server.takeRequest(2, TimeUnit.SECONDS);
        assertEquals("/confirm.do", confirm.getPath());
        assertTrue(confirm.getBody().readUtf8().contains("confirmCode=CONFIRM"));
    }

    @Test
    public void authActivityPushesTheCellularStateToTheLoginPage() throws Exception {
        Intent intent = new Intent(context, AuthActivity.class).putExtra("appId", "app-1").putExtra("appSecret", SECRET);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        WebView webView = webView(activity);

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        String pushed = shadowOf(webView).getLastLoadedUrl();
        assertTrue(pushed, pushed.startsWith("javascript:commLogin.callBackNetWorkStatus("));
        assertTrue(pushed.contains("\"canAutoLogin\":true"));
    }

    @Test
    public void popAuthActivityLoadsTheMiniPageAndHandsPageActionsToTheListener() throws Exception {
        DefaultShared.putString(context, DomainChecker.KEY_DOMAIN_LIST, "");
        CtAuth.getInstance().init(context, "app-1", SECRET);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CtAuth.getInstance().openPopAuthActivity(host, "agreement", "Title", listener);
        MiniAuthActivity activity = Robolectric.buildActivity(MiniAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = webView(activity);
        assertEquals("file:///android_asset/ctares/auto_login_mini.html", shadowOf(webView).getLastLoadedUrl());
        MiniAuthActivity.JsInterface page = (MiniAuthActivity.JsInterface) shadowOf(webView).getJavascriptInterface("JSKitOnClient");

        assertEquals("Title", new JSONObject(page.getClientInitData()).getString("miniTitleName"));
        page.basicLoginCallBack("triggerByClick");
        page.methodWithJsonPara("{\"result\":-7002}");
        assertEquals("[custom:-89940142, fail:-7002]", results.toString());
    }
}
