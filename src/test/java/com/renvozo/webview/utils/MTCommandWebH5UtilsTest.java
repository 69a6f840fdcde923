/*
 * Exercises MTCommandWebH5Utils and CommonWebView.request under Robolectric, with external storage
 * marked mounted before each test. One test asks a web view to unpack the asset zip
 * webH5/common.zip for module common. It waits until the view has loaded that module's local
 * index.html, which must then exist and be non-empty, and checks that the extra data string is
 * kept. Another test checks the string key-value cache. The third feeds in a zip whose only entry
 * is ../escaped.txt and expects the unzip to fail without writing anything outside the module
 * folder.
 */
package com.renvozo.webview.utils;

import android.app.Activity;
import android.os.Environment;

import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MTCommandWebH5UtilsTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void requestUnzipsTheAssetModuleThenLoadsItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebView webView = new CommonWebView(activity);
        ShadowWebView shadow = Shadows.shadowOf((android.webkit.WebView) webView.getView());
        String index = "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath("common", "index.html");

        webView.request(index, "common", "webH5/common.zip", "{user:1}", null);
        // Polls for up to 100 rounds of 50 ms, about five seconds. Each round idles the main
        // looper so that work posted back to it can run and load the page.
        for (int i = 0; i < 100 && !index.equals(shadow.getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(index, shadow.getLastLoadedUrl());
        assertTrue(new File(index.substring("file://".length())).length() > 0);
        assertEquals("{user:1}", webView.getExtraData());
    }

    @Test
    public void keyValueCacheKeepsTheLastValueAndAnEmptyValueRemovesIt() {
        MTCommandWebH5Utils.saveKeyValue2File("token", "a");
        MTCommandWebH5Utils.saveKeyValue2File("token", "b");
        assertEquals("b", MTCommandWebH5Utils.getKeyValueFromFile("token"));
        // Saving an empty value makes the lookup return null rather than an empty string.
        MTCommandWebH5Utils.saveKeyValue2File("token", "");
        assertNull(MTCommandWebH5Utils.getKeyValueFromFile("token"));
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheModule() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write(1);
        out.close();
        File dir = new File(Environment.getExternalStorageDirectory(), "webH5/topic");

        assertFalse(MTCommandWebH5Utils.uncompressZipFileInputStream(new ByteArrayInputStream(zip.toByteArray()), dir));
        // That entry would resolve to webH5/escaped.txt, in the module folder's parent, so no file
        // may appear there.
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
    }
}
