/*
 * Robolectric tests of DownloadService against a MockWebServer that serves a 64 KiB byte pattern,
 * or its tail from the offset in a Range header. Each test starts the download the way the app
 * does and runs the service from the intent it started. Every AppInfo the service broadcasts
 * locally is collected, and awaitStatus polls that list, idling the main looper, until the last
 * broadcast has the wanted status. The first test follows a download to completion, then the
 * installer intent and the record's status as installed versions change. The second pauses a
 * throttled download and checks that the restart asks only for the missing bytes.
 */
package com.renvozo.multithreaddownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.multithreaddownload.entity.AppInfo;
import com.renvozo.multithreaddownload.entity.DownloadInfo;
import com.renvozo.multithreaddownload.service.DownloadService;
import com.renvozo.multithreaddownload.util.AppInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * A varying pattern makes a byte written at the wrong offset fail the array compare: index 37
     * holds 259 truncated to a byte, 3, and a zero-filled file would hide shifted data.
     */
    private final byte[] apk = new byte[64 * 1024];
    private final List<AppInfo> broadcasts = new ArrayList<>();
    /**
     * The Range header of each request in arrival order, null when a request has none; the resume
     * test reads the last entry.
     */
    private final List<String> ranges = new ArrayList<>();
    private Application app;
    private MockWebServer server;
    /**
     * Delay per 4096-byte chunk, with 0 meaning full speed; it is read at dispatch time, so
     * changing it affects only later requests.
     */
    private long throttleMs;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Serves the APK, or its tail for a Range request, throttled when throttleMs is set.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                ranges.add(range);
                // Expects the form bytes=N-: substring(6, length - 1) drops the six-character
                // prefix and the trailing dash, so bytes=4096- gives 4096.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                MockResponse response = new MockResponse().setBody(new Buffer().write(apk, from, apk.length - from));
                if (from > 0) {
                    // A partial reply is a 206 with Content-Range, for example bytes
                    // 4096-65535/65536 when resuming at 4096.
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                }
                // throttleBody sends 4096 bytes and then waits, so the 65536 bytes go out as 16
                // chunks, about 1.6 s at 100 ms, leaving time to pause midway.
                return throttleMs > 0 ? response.throttleBody(4096, throttleMs, TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast must carry the position 0 that startDownload is given below.
                assertEquals(0, intent.getIntExtra(DownloadService.EXTRA_POSITION, -1));
                broadcasts.add((AppInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO));
            }
        }, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the download as ProgressBarBuilder does and runs the service the started intent names. */
    private void startDownload(String url) {
        AppInfo appInfo = new AppInfo();
        appInfo.setUrl(url);
        DownloadService.startDownload(app, 0, url, appInfo);
        // Robolectric records the started service intent instead of running it, so the intent is
        // taken back and the service is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        // create and then startCommand with flags 0 and start id 1 stand in for the system's first
        // start of the service.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the broadcast count once the latest broadcast has the status, failing after 500
     * rounds of 20 ms, about 10 s; only the last broadcast is checked, so a status that was passed
     * earlier is not seen.
     */
    private int awaitStatus(int status) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).getStatus() == status) {
                return broadcasts.size();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no status " + status + " in " + broadcasts);
    }

    @Test
    public void apkDownloadBroadcastsWaitingProgressThenDoneAndRecordsIt() throws Exception {
        String url = server.url("/app/demo.apk").toString();
        startDownload(url);
        awaitStatus(DownloadManager.STATUS_COMPLETE);

        // The first broadcast is WAITING, and each one between it and the last must be DOWNLOADING
        // with strictly rising progress, so a repeated percentage fails.
        assertEquals(DownloadManager.STATUS_WAITING, broadcasts.get(0).getStatus());
        int progress = -1;
        for (AppInfo info : broadcasts.subList(1, broadcasts.size() - 1)) {
            assertEquals(DownloadManager.STATUS_DOWNLOADING, info.getStatus());
            assertTrue(info.getProgress() > progress);
            progress = info.getProgress();
        }
        AppInfo done = broadcasts.get(broadcasts.size() - 1);
        assertEquals(100, done.getProgress());
        assertTrue(done.getPath().endsWith("demo.apk"));
        // A byte-for-byte match with the served pattern shows the file was written in order.
        assertArrayEquals(apk, Files.readAllBytes(new File(done.getPath()).toPath()));
        // Install opens the installer, in a new task: it is started from the Application.
        AppInstaller.installApk(app, done.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The mask keeps only the NEW_TASK bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(DownloadManager.STATUS_COMPLETE, DownloadManager.getInstance().query(app, url, "", 0).getStatus());

        // The record reads STATUS_INSTALLED once the app is installed at that version or later, and goes with its file.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.demo";
        // With version 5 installed, a query for 5 gives INSTALLED while a query for 6, newer than
        // the installed one, still gives COMPLETE.
        installed.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(DownloadManager.STATUS_INSTALLED, DownloadManager.getInstance().query(app, url, "com.example.demo", 5).getStatus());
        assertEquals(DownloadManager.STATUS_COMPLETE, DownloadManager.getInstance().query(app, url, "com.example.demo", 6).getStatus());
        assertTrue(new File(done.getPath()).delete());
        // Once the file is deleted, query no longer returns the record.
        assertNull(DownloadManager.getInstance().query(app, url, "", 0));
    }

    @Test
    public void pausedDownloadResumesFromWrittenBytes() throws Exception {
        // Throttled so that the pause lands while bytes are still arriving.
        throttleMs = 100;
        String url = server.url("/app/slow.apk").toString();
        startDownload(url);
        awaitStatus(DownloadManager.STATUS_DOWNLOADING);
        DownloadManager.getInstance().pause(url);
        awaitStatus(DownloadManager.STATUS_PAUSED);
        DownloadInfo paused = DownloadManager.getInstance().query(app, url, "", 0);
        assertEquals(DownloadManager.STATUS_PAUSED, paused.getStatus());
        // The bytes on disk at the pause must be strictly between 0 and 65536, which proves the
        // file is partial.
        long written = new File(paused.getPath()).length();
        assertTrue(written > 0 && written < apk.length);

        // Full speed for the restart, so the test does not wait on throttling.
        throttleMs = 0;
        // The same URL is started again; the checks below expect the paused file to be extended
        // rather than replaced.
        startDownload(url);
        awaitStatus(DownloadManager.STATUS_COMPLETE);

        // The last request must ask for exactly the bytes after those written, for example
        // bytes=20480- after 20480 bytes, and the finished file must still match the pattern.
        assertEquals("bytes=" + written + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(new File(paused.getPath()).toPath()));
    }
}
