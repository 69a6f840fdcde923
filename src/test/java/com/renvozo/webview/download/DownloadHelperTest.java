/*
 * Checks, under Robolectric with external storage mounted, that DownloadHelper.downloadApk passes
 * an APK url to the shadowed system DownloadManager exactly once. It also checks that a toast
 * names the file and that the listener gets a destination path under a Download folder. A second
 * call for the same url is refused until the shadowed request's status is set to successful, and
 * is then queued again.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void apkGoesToTheSystemDownloadManagerOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage root with the StatFs shadow as 10000 blocks, all free and
        // available, so a space lookup on that path sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        final List<String> started = new ArrayList<>();
        String url = "https://d.example/files/app.apk";

        assertTrue(DownloadHelper.downloadApk(url, new DownloadApkListener() {
            @Override
            public void onDownloadStart(String u, String path) {
                started.add(path);
            }
        }));
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadows.shadowOf(manager);
        assertEquals(1, shadow.getRequestCount());
        assertEquals(url, Shadows.shadowOf(shadow.getRequest(0)).getUri().toString());
        assertEquals("Downloading app.apk", ShadowToast.getTextOfLatestToast());
        // The path given to the listener ends with the url's last segment, app.apk, inside a
        // Download folder.
        assertTrue(started.get(0).endsWith("/Download/app.apk"));

        // The same url is not queued again while it runs, but is once it has finished.
        assertFalse(DownloadHelper.downloadApk(url));
        assertEquals(1, shadow.getRequestCount());
        // Marking the first request successful in the shadow is what lets the same url be queued
        // again, so the request count goes from 1 to 2.
        Shadows.shadowOf(shadow.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(DownloadHelper.downloadApk(url));
        assertEquals(2, shadow.getRequestCount());
    }
}
