/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, load PNGs from a
 * MockWebServer through the ImageManager singleton. The load helper serves an 8x6 image with or
 * without a length and subscribes to ImageProgressManager for its URL. It then waits for
 * LoadListener to deliver the bitmap. Two tests use it to check the width, that percentages never
 * pass 100 and that the last one is 100. A third test loads a 40x40 red image into an ImageView
 * with a 20x20 target and checks the shown bitmap's size, its transparent corner and its red
 * center. Each load first calls init with a default config, then polls the main looper until a
 * result arrives.
 */
package com.renvozo.mobile.browser.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

    @Test
    public void loadsBitmapFromTheNetworkWithProgress() throws Exception {
        List<Float> progress = new ArrayList<>();
        Bitmap loaded = load(false, progress);

        assertNotNull(loaded);
        // The helper serves an 8-pixel-wide image, so the decoded width is expected to be 8.
        assertEquals(8, loaded.getWidth());
        assertEquals(Float.valueOf(100f), progress.get(progress.size() - 1));
    }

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

    /** A background image larger than both maxima is scaled into them and keeps its rounded corners. */
    @Test
    public void aLargeBackgroundImageIsScaledWithRoundedCorners() throws Exception {
        // A 40x40 image is larger than the 20x20 target passed to loadWithOptions below.
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ImageManager.getInstance().init(app, new ImageConfig.ImageConfigBuilder().build());
        ImageView view = new ImageView(app);
        // 0x0 layout params give the view no size of its own, leaving the passed 20x20 as the only
        // size to go by.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

        ImageManager.getInstance().loadWithOptions(app, server.url("/big.png").toString(), view, 20, 20, true, false, 0, 0, 8);
        // Polls up to 300 rounds of 20 ms (about 6 s) until a drawable is set.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        // The top-left pixel is expected to be fully transparent from the rounding, while the
        // center (10,10) keeps the source's red.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(10, 10));
    }

    /**
     * Serves an 8x6 PNG (chunked, without a length, or with one), loads it through ImageManager and
     * returns the bitmap; progress collects the reported percentages.
     */
    private static Bitmap load(boolean chunked, final List<Float> progress) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The blank bitmap's content does not matter; only its size of 8x6 is checked.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Buffer body = new Buffer().write(png.toByteArray());
        MockWebServer server = new MockWebServer();
        // The chunked body is split into 16-byte chunks and throttled to 16 bytes per 20 ms, so
        // progress arrives in several steps.
        server.enqueue(chunked ? new MockResponse().setChunkedBody(body, 16).throttleBody(16, 20, TimeUnit.MILLISECONDS)
                : new MockResponse().setBody(body));
        server.start();
        String url = server.url("/a.png").toString();
        Application app = RuntimeEnvironment.getApplication();
        ImageManager.getInstance().init(app, new ImageConfig.ImageConfigBuilder().build());

        // Subscribing before the load starts means no early progress callback is missed.
        ImageProgressManager.getInstance().subscribe(url, new ImageProgressManager.ProgressCallback() {
            @Override
            public void onProgress(float percent) {
                progress.add(percent);
            }
        });
        // A one-element array lets the anonymous listener hand the bitmap back to this method.
        final Bitmap[] loaded = new Bitmap[1];
        ImageManager.getInstance().loadWithCallback(app, url, 0, 0, 0, 0, new LoadListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        for (int i = 0; i < 300 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no bitmap arrived within the polling rounds, the method returns null and the caller's
        // assertNotNull fails.
        server.shutdown();
        return loaded[0];
    }
}
