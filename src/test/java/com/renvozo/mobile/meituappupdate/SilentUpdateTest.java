/*
 * Robolectric tests for the silent update flow. The first test starts the update job against a
 * local MockWebServer on a simulated Wi-Fi network, then polls the shadow DownloadManager until
 * the newer APK's URL is enqueued. The second test stores an APK path, turns the screen off and
 * runs the screen-check job, expecting one install session and a cleared path. The third test
 * checks that a completion broadcast for some other download installs nothing. The debug server
 * URL and the server are set per test and reset in tearDown. Jobs are started with a JobParameters
 * built by reflection.
 */
package com.renvozo.mobile.meituappupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.meituappupdate.jobservice.CheckScreenOnService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SilentUpdateTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    /** JobParameters has no public constructor: one is allocated and given its job id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        // allocateInstance creates the object without running any constructor, so every field
        // keeps its default value and only jobId is set afterwards; any other field the services
        // read from params is null or zero.
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        JobParameters params = (JobParameters) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, JobParameters.class);
        ReflectionHelpers.setField(params, "jobId", jobId);
        return params;
    }

    /** The server offers version 999; on Wi-Fi the update job starts and asks it. */
    private void startTheUpdateJobOnWifi(Application app) throws Exception {
        // The one queued response answers the job's first request: version 999 is the newer
        // version, and full_path is the URL the first test expects the download to carry.
        server.enqueue(new MockResponse().setBody("{\"status\":1000,\"version_code\":999,"
                + "\"release_notes\":\"Faster pages\",\"full_path\":\"http://127.0.0.1/browser.apk\",\"full_size\":10}"));
        server.start();
        AppContextProvider.setContext(app);
        // Points the update check at the local server; the first test checks the path the job
        // appends to this base.
        DebugConfig.setServer(server.url("/").toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, the condition this helper sets up
        // before starting the job.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TaskJobService service = Robolectric.setupService(TaskJobService.class);
        // True from onStartJob means the job keeps working after returning, so callers wait for
        // its effects by idling the main looper and polling.
        assertTrue(service.onStartJob(jobParameters(SilentRequest.TASK_JOB_ID)));
    }

    @After
    public void tearDown() throws Exception {
        // DebugConfig is shared state, so it is reset to keep a later test from reaching a server
        // that has been shut down.
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void theUpdateJobDownloadsANewerVersionOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startTheUpdateJobOnWifi(app);

        // takeRequest returns null after 10 seconds without a request, which would fail here with
        // a NullPointerException rather than an assertion message.
        assertEquals("/package/checkversion.json",
                server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String downloading = null;
        // Up to 200 rounds with 20 ms sleeps, about 4 seconds, because the check and the enqueue
        // happen off the test thread; each round idles the main looper so that posted work runs
        // before the query.
        for (int i = 0; i < 200 && downloading == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = dm.query(new DownloadManager.Query());
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                // The row id leads back to the shadow's stored Request, whose URI is the one the
                // job enqueued.
                downloading = shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
            } else {
                Thread.sleep(20);
            }
            cursor.close();
        }
        assertEquals("http://127.0.0.1/browser.apk", downloading);
    }

    @Test
    public void aWaitingApkIsInstalledOnceTheScreenIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        File apk = new File(app.getCacheDir(), "browser_999.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // A few bytes are written so the file exists and is not empty; the test never reads them
        // back.
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
        // Stores the path where the screen-check job looks for a waiting APK; the test expects it
        // cleared after the install.
        DataUtils.setAPkPath(app, apk.getAbsolutePath());
        // Non-interactive is the screen-off state that this test sets up for the job.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        CheckScreenOnService service = Robolectric.setupService(CheckScreenOnService.class);
        // The job gets the screen-check id, not the update job's id.
        assertTrue(service.onStartJob(jobParameters(SilentRequest.TASK_CHECK_SCREEN_ON_ID)));

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Exactly one session, owned by the app's own package, shows the install ran once for the
        // app itself.
        assertEquals(1, installer.getAllSessions().size());
        assertEquals(app.getPackageName(), installer.getAllSessions().get(0).getAppPackageName());
        assertEquals("", DataUtils.getApkPath(app));
    }

    @Test
    public void anotherDownloadFinishingDoesNotInstallTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startTheUpdateJobOnWifi(app);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The loop stops as soon as one request exists, so the foreign download is created while
        // the update's request is still the only one.
        for (int i = 0; i < 200 && shadowOf(dm).getRequestCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(dm).getRequestCount());

        // The user's own download (a page saved from the browser) finishes while the update is still loading.
        long other = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/page.html")));
        // The foreign download is marked successful so that its broadcast looks like a real
        // completion; only its id differs from the update's.
        shadowOf(shadowOf(dm).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        // Idling delivers the broadcast to any registered receiver before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Both checks require a completion for another download id to be ignored: no APK path is
        // stored and no session opens.
        assertEquals("", DataUtils.getApkPath(app));
        assertEquals(0, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }
}
