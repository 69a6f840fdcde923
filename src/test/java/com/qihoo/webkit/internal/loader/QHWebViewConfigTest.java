/*
 * Checks how QHWebViewConfig.getPackageConfig finds a core package under a base directory, using a
 * JUnit temporary folder. A version entry in global_config.properties is not enough on its own:
 * the lookup returns null until the numbered subdirectory holds the apk. A second folder covers
 * the older layout, where an empty marker file carries the version in its name.
 */
package com.qihoo.webkit.internal.loader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QHWebViewConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates dir and any missing parents, writes text into the named file and returns it; the
     * unchecked mkdirs result is harmless when dir already exists.
     */
    private File file(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void coreIsFoundThroughTheVersionFileOrTheOldVersionMarker() throws Exception {
        File base = folder.newFolder("qihoo_webview");
        file(base, "global_config.properties", "version=9\n");
        // With only the properties file present, the lookup gives null, so a version without its
        // apk is not accepted.
        assertNull(QHWebViewConfig.getPackageConfig(base, true));
        File apk = file(new File(base, "9"), "QihooWebView.apk", "apk");

        // Once 9/QihooWebView.apk exists, the same call finds version 9 and that exact file.
        QHWebViewConfig config = QHWebViewConfig.getPackageConfig(base, true);
        assertEquals("9", config.getVersion());
        assertEquals(apk, config.getWebViewApk());
        // The renderer process reads the version the main process mirrored for it.
        assertEquals("9", QHWebViewConfig.getPackageConfig(base, false).getVersion());

        // This folder has no properties file, so the version comes from the marker file's name:
        // qwv_ver_7 gives 7.
        File old = folder.newFolder("old");
        file(old, "qwv_ver_7", "");
        file(old, "QihooWebView.apk", "apk");
        assertEquals("7", QHWebViewConfig.getPackageConfig(old, false).getVersion());
    }
}
