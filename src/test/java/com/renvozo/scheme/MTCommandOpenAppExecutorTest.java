package com.renvozo.scheme;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.renvozo.webview.download.DownloadApkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MTCommandOpenAppExecutorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the package name and version code are set, which is all these tests need for the
     * install and version checks.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppIsOpenedThroughItsScheme() {
        install("com.example.app", 5);
        assertTrue(new MTCommandOpenAppExecutor.Builder(app,
                "mtcommand://openapp?package=com.example.app&scheme=example%3A%2F%2Fsettings&version=5").build().execute());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("example://settings", intent.getDataString());
    }

    @Test
    public void missingOrOlderAppIsDownloadedOrLookedUpInTheMarket() {
        // External storage is reported as mounted, and the installed version 4 is below the
        // requested 5.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("com.example.app", 4);
        final List<String> downloads = new ArrayList<>();
        MTCommandOpenAppExecutor.Builder builder = new MTCommandOpenAppExecutor.Builder(app,
                "mtcommand://openapp?package=com.example.app&url=https%3A%2F%2Fd.example%2Fapp.apk&version=5");
        builder.setDownloadApkListener(new DownloadApkListener() {
            @Override
            public void onDownloadStart(String url, String path) {
                downloads.add(url);
            }
        });
        assertTrue(builder.build().execute());
        assertEquals("[https://d.example/app.apk]", downloads.toString());

        // The same builder is reused with only the Google channel turned on; the result is a
        // market details intent for the package instead of a download.
        builder.setGoogleChannel(true);
        assertTrue(builder.build().execute());
        assertEquals("market://details?id=com.example.app", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushTextDependsOnWhetherTheAppIsInstalled() {
        String scheme = "mtcommand://openapp?package=com.example.app&push_title=T&push_installed=open&push_not_installed=get";
        // Not installed gives the push_not_installed text; after install, the push_installed text
        // is used instead.
        assertEquals("get", new MTCommandOpenAppExecutor.Builder(app, scheme).build().parsePushContent().getContentText());
        install("com.example.app", 1);
        assertEquals("open", new MTCommandOpenAppExecutor.Builder(app, scheme).build().parsePushContent().getContentText());
    }
}
