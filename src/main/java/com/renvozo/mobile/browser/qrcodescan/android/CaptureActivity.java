/*
 * Scans QR codes from the live camera preview and hands the first text read to the browser. The
 * surface callbacks and the activity lifecycle both call startCamera and stopCamera. onResume can
 * open the camera only after surfaceCreated has set surfaceReady. Each preview frame goes through
 * onPreviewFrame into decode. The first non-null text sets done, stops the camera, blocks any
 * reopening and launches BrowserActivity with a view or search intent before this activity
 * finishes.
 */
package com.renvozo.mobile.browser.qrcodescan.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvozo.browser.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR code scanner: the camera's preview frames are decoded (zxing) until a code is read; a
 * web address then opens in the browser, other text is searched.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame; its hints limit it to QR codes, and it is reset after each
     * attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * True only while the preview surface exists, because the camera cannot be given a display
     * before surfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * Set once a code has been read; later frames are ignored and startCamera refuses to reopen
     * the camera.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the formats to QR_CODE keeps the reader from trying other barcode types on
        // every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        TextView hint = new TextView(this);
        hint.setText(R.string.qrcode_scan_hint);
        hint.setTextColor(0xffffffff);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface does not exist yet, so surfaceCreated starts the camera
        // instead; after a pause that kept the surface alive, this reopens it.
        if (surfaceReady) {
            startCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    private void startCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can call this, so an open camera is not opened twice,
        // and nothing reopens after a code was read.
        if (camera != null || done) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() gives null when the device has no back-facing camera, and the scanner
            // then just closes.
            if (camera == null) {
                finish();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or attaching releases whatever was opened and closes the
            // scanner.
            stopCamera();
            finish();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // Clearing the callback first stops further onPreviewFrame calls before the camera is
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The done check also drops frames that were already queued before stopCamera ran.
        if (done || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            onDecoded(text);
        }
    }

    /** The text of the QR code in the frame (YUV preview data), or null when none is read. */
    String decode(byte[] yuv, int width, int height) {
        // The crop is the whole frame (left 0, top 0, full width and height), not mirrored; only
        // the luminance plane at the start of the YUV buffer is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after success and failure alike, so state kept by decodeWithState does not
            // carry into the next frame.
            reader.reset();
        }
    }

    void onDecoded(String text) {
        done = true;
        stopCamera();
        Intent intent;
        if (URLUtil.isNetworkUrl(text)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text), this, BrowserActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_WEB_SEARCH, null, this, BrowserActivity.class);
            intent.putExtra("query", text);
        }
        // SINGLE_TOP with CLEAR_TOP reuses a BrowserActivity already in the task and drops the
        // activities above it, so no second browser is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
