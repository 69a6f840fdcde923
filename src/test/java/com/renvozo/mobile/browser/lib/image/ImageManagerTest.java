package com.renvozo.mobile.browser.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Native graphics mode gives real bitmaps, so the PNG written here holds real bytes and decodes
 * back to 8 pixels wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

    /**
     * With a plain body the length is known, so the last reported progress must be exactly 100.
     */
    @Test
    public void loadsBitmapFromTheNetworkWithProgress() throws Exception {
        List<Float> progress = new ArrayList<>();
        Bitmap loaded = load(false, progress);

        assertNotNull(loaded);
        assertEquals(8, loaded.getWidth());
        assertEquals(Float.valueOf(100f), progress.get(progress.size() - 1));
    }

    /**
     * A chunked body carries no Content-Length; every reported value must still be at most 100,
     * and the last must be 100.
     */
    @Test
    public void progressOfABodyWithoutLengthStaysWithinAHundred() throws Exception {
        List<Float> progress = new ArrayList<>();
        Bitmap loaded = load(true, progress);

        assertNotNull(loaded);
        for (Float percent : progress) {
            assertTrue(progress.toString(), percent <= 100f);
        }
        assertEquals(Float.valueOf(100f), progress.get(progress.size() - 1));
    }

    /**
     * Serves an 8x6 PNG (chunked, without a length, or with one), loads it through ImageManager and
     * returns the bitmap; progress collects the reported percentages.
     */
    private static Bitmap load(boolean chunked, final List<Float> progress) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Buffer body = new Buffer().write(png.toByteArray());
        MockWebServer server = new MockWebServer();
        // Chunks of 16 bytes, sent 16 bytes per 20 ms, make the load span several reads, so
        // progress is reported more than once.
        server.enqueue(chunked ? new MockResponse().setChunkedBody(body, 16).throttleBody(16, 20, TimeUnit.MILLISECONDS)
                : new MockResponse().setBody(body));
        server.start();
        String url = server.url("/a.png").toString();
        Application app = RuntimeEnvironment.getApplication();
        // Init runs on every call of load, so once per test, before the subscription and the load.
        ImageManager.getInstance().init(app, new ImageConfig.ImageConfigBuilder().build());

        ImageProgressManager.getInstance().subscribe(url, new ImageProgressManager.ProgressCallback() {
            @Override
            public void onProgress(float percent) {
                progress.add(percent);
            }
        });
        final Bitmap[] loaded = new Bitmap[1];
        ImageManager.getInstance().loadWithCallback(app, url, 0, 0, 0, 0, new LoadListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        // Up to 300 rounds of 20 ms, about 6 s. Idling the main looper runs the callback posted
        // there. If nothing arrives, null is returned and the caller's assertNotNull fails.
        for (int i = 0; i < 300 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();
        return loaded[0];
    }
}
