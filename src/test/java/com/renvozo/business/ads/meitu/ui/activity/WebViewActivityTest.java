/*
 * Robolectric tests of WebViewActivity. open() starts it through WebViewActivity.launch from a
 * host activity and builds it from the intent that launch started. Each test hands a URL to the
 * CommonWebView's client through shouldOverrideUrlLoading. It then checks the started download
 * service, the request seen by a MockWebServer, the loaded URL, or the activity opened after the
 * link dialog is confirmed.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.multithreaddownload.service.DownloadService;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebViewActivityTest {

    /** A download request from the H5 page (its mtbdownload command) starts the app download service. */
    @Test
    public void pageDownloadCommandStartsTheAppDownload() {
        WebViewActivity activity = open();
        CommonWebView webView = activity.findViewById(R.id.common_webview);

        // The command carries the app identity, version code and an encoded APK URL.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView,
                "mtcommand://mtbdownload?action=1&identity=com.example.app&versionCode=3&url="
                        + Uri.encode("http://localhost/app.apk"));

        // Robolectric records services started on the application; this takes the most recent one.
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://localhost/app.apk", download.getStringExtra("extra_url"));
    }

    /** The page's form post (its httpPost command) reaches the server as a POST that carries its fields. */
    @Test
    public void pagePostCommandSendsItsFields() throws Exception {
        // One queued response, so the page's single POST gets an answer.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        try {
            WebViewActivity activity = open();
            CommonWebView webView = activity.findViewById(R.id.common_webview);
            // The data parameter is JSON; the assertions below expect it sent as a form body,
            // name=ann.
            webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://httpPost?url="
                    + Uri.encode(server.url("/form").toString()) + "&data=" + Uri.encode("{\"name\":\"ann\"}"));

            // Waits up to 10 seconds; takeRequest returns null if nothing arrives.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("name=ann", request.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    /** The ad's H5 page opens in WebViewActivity, whose WebViewFragment loads it into the CommonWebView. */
    @Test
    public void showsTheAdPageInTheCommonWebView() {
        WebViewActivity activity = open();

        CommonWebView webView = activity.findViewById(R.id.common_webview);
        // The landing URL passed to launch in open().
        assertEquals("http://localhost/landing", webView.getUrl());
    }

    /** Each link to an installed app asks first; confirming opens the app of the link just tapped. */
    @Test
    public void confirmingAnAppLinkOpensThatLink() {
        WebViewActivity activity = open();
        CommonWebView webView = activity.findViewById(R.id.common_webview);
        // Registers two installed apps, each handling its own scheme with the DEFAULT category, so
        // both links resolve to an app.
        for (String scheme : new String[] {"appone", "apptwo"}) {
            ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
            IntentFilter filter = new IntentFilter();
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, filter);
        }

        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "appone://open");
        confirm();
        assertEquals("appone://open", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // The second link checks that confirming opens the link just tapped, not the earlier one.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "apptwo://open");
        confirm();
        assertEquals("apptwo://open", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void confirm() {
        // Clicks OK on the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mtb_webview_dialog_ok).performClick();
    }

    private static WebViewActivity open() {
        // The ad config needs the application before the activity is launched.
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.launch(host, "http://localhost/landing", "page-1", "7", "idea", "event", "ad");
        // Takes the intent launch started and builds the real activity from it; setup() drives it
        // through create, start and resume.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
