/*
 * Runs WebViewInitializer's policy request against a local HTTPS MockWebServer. A class-level
 * setup builds a TLS context from a freshly generated key pair and installs it as
 * HttpsURLConnection's default, queues one policy answer naming the system core, and points
 * sPolicyUrl at the server. The test checks that the first core is TBS, checks the exact query
 * string sent, and waits for the answer to be stored. A second init must then pick SYSTEM.
 */
package com.renvozo.webcore;

import android.app.Application;
import android.os.Build;

import com.renvozo.library.util.io.SharedPreferencesUtils;

import org.conscrypt.Conscrypt;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * The policy server is a local HTTPS MockWebServer (the code insists on HTTPS) with a
 * certificate made by the JDK's keytool for this run. It is set up before the program's start
 * (com.android.browser.Browser, the manifest's Application), which asks it for the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewInitializerTest {
    private static final MockWebServer server = new MockWebServer();
    /**
     * Saved so that tearDown can restore the default socket factory for later test classes in the
     * same JVM.
     */
    private static final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @BeforeClass
    public static void pointTheAppAtALocalServer() throws Exception {
        SSLContext tls = localTls();
        // The same context serves the server and the client default, so the client trusts exactly
        // this certificate. false means the server does not tunnel through a proxy.
        server.useHttps(tls.getSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server.enqueue(new MockResponse().setBody(
                "{\"Data\":{\"App\":\"com.android.browser\",\"Core\":\"system\",\"TBSVersion\":\"\"}}"));
        server.start();
        WebViewInitializer.sPolicyUrl = server.url("/webview/strategy").toString();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.shutdown();
    }

    private static SSLContext localTls() throws Exception {
        File store = File.createTempFile("policy", ".p12");
        // The temp file is deleted so that keytool creates a new keystore at that path instead of
        // opening an empty file.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "policy", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A nonzero keytool exit fails the setup here rather than later at keystore load.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keyStore.load(in, "changeit".toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust manager is built from the keystore that holds the server's own certificate, so
        // only that self-signed certificate is accepted.
        trust.init(keyStore);
        // Conscrypt, the TLS provider of Robolectric's Android, which it adds only after this runs
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    @Test
    public void theStartSendsItsParametersAndTheServersCoreIsUsedNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before any policy has been stored, getCore reports TBS.
        assertEquals(WebViewInitializer.WebViewCore.TBS, WebViewInitializer.getCore());
        // Waits up to 10 s for the request the application start sent. The path must carry the
        // app, version code, SDK level, tbs_version=0 and the SDK version.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/webview/strategy?app=com.android.browser&app_version=" + app.getPackageManager()
                .getPackageInfo(app.getPackageName(), 0).versionCode + "&android_version=" + Build.VERSION.SDK_INT
                + "&tbs_version=0&sdk_version=1.0.15", request.getPath());

        // Polls for up to about 5 s until the preference holds "SYSTEM", since the answer is
        // handled off the test thread.
        for (int i = 0; i < 100 && !"SYSTEM".equals(SharedPreferencesUtils.getSharedPreferencesValue("", "", "")); i++) {
            Thread.sleep(50);
        }
        // A second init reads the stored policy, so the core becomes SYSTEM.
        WebViewInitializer.init(app);
        assertEquals(WebViewInitializer.WebViewCore.SYSTEM, WebViewInitializer.getCore());
    }
}
