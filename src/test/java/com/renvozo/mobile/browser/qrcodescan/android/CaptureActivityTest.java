/*
 * Draws a QR code into a camera-style frame and checks that CaptureActivity.decode reads it back,
 * while an empty frame yields null. It then passes the text to onDecoded and checks that
 * BrowserActivity is started with a view intent for that address.
 */
package com.renvozo.mobile.browser.qrcodescan.android;

import android.content.Intent;

import com.android.browser.BrowserActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR button's scanner: a preview frame holding a QR code opens its address in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void scannedAddressOpensInTheBrowser() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        int size = 200;
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, size, size);
        // A YUV 4:2:0 frame is width×height luma bytes followed by half as many chroma bytes, so
        // 200×200 needs 60000 bytes; only the luma plane is filled here.
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become 0 and light ones 255, row by row at index y*size+x;
                // (byte)255 is stored as -1 but reads as full brightness as an unsigned luma
                // value.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // An all-zero frame of the same size holds no code, so decode must return null.
        assertNull(activity.decode(new byte[size * size * 3 / 2], size, size));
        String text = activity.decode(yuv, size, size);
        assertEquals("https://example.com/qr", text);

        activity.onDecoded(text);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.com/qr", next.getDataString());
    }
}
