/*
 * Drives MTCamera from start to finish on Robolectric's shadow camera, plus two smaller checks of
 * BaseCamera settings and MTCameraSizePicker. The main test grants the camera permission and
 * registers a back and a front camera. It then builds MTCamera with a surface agent, a pinch
 * zoomer and a focus manager, and goes through preview, pinch zoom, tap focus, camera switch,
 * flash, JPEG capture and close. Listener callbacks append short strings to the shared `events`
 * list. The test observes asynchronous steps through the `await` helper, which keeps pumping the
 * main looper until a condition on that list or on the camera holds.
 */
package com.renvozo.library.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.component.MTCameraZoomer;
import com.renvozo.library.camera.component.MTSurfaceViewAgent;
import com.renvozo.library.camera.component.focusmanager.MTCameraFocusManager;
import com.renvozo.library.camera.device.StateCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Registering ZoomableCamera here means every android.hardware.Camera in these tests reports the
 * zoom and stabilisation keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MTCameraTest.ZoomableCamera.class)
public class MTCameraTest {

    /** Robolectric's camera with zoom and stabilisation parameters added (its defaults have none). */
    @Implements(Camera.class)
    public static class ZoomableCamera extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            // The keys are added only when max-zoom is absent, so a zoom value already present in
            // the parameters is left as it is.
            if (p.get("max-zoom") == null) {
                p.set("zoom-supported", "true");
                // With max-zoom 30, zoom indexes run from 0 to 30; the pinch below must land
                // somewhere above 0.
                p.set("max-zoom", "30");
                p.set("zoom", "0");
                p.set("video-stabilization-supported", "true");
            }
            return p;
        }
    }

    /**
     * Listener callbacks append to this list in the order they fire. Most assertions test
     * membership, but the focus assertion checks exact order. The list is cleared before the
     * capture so that a later "afterStop" or "closed" comes from that step.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until the JPEG listener delivers a shot; `await` polls for it.
     */
    private MTCamera.PictureInfo picture;

    /**
     * Tries the condition up to 500 times, idling the main looper and sleeping 10 ms between tries
     * (about 5 s of sleep). Idling is needed because callbacks posted to Robolectric's main looper
     * run only when it is idled. The final assertion fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Each row of `points` becomes one pointer whose id is its row index, with pressure and size
     * 1. All events built for one gesture share the down time `down`, while the event time is the
     * current uptime. For example, {{100,200},{150,200}} yields pointers 0 and 1.
     */
    private static MotionEvent event(long down, int action, float[][] points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come metaState 0, buttonState 0, x/y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void buildOpensPreviewsZoomsFocusesSwitchesAndShoots() throws Exception {
        // CAMERA is granted to the application before any camera is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Id 0 is the back camera (orientation 90) and id 1 the front (270). The wait below
        // expects the front one to be opened first.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTCameraLayout layout = new MTCameraLayout(activity, Robolectric.buildAttributeSet().build());
        // The layout needs an id because the builder is given `layout.getId()` rather than the
        // view itself.
        layout.setId(0x0c0ffee);
        activity.setContentView(layout);

        // A one-element array lets the anonymous listener write the last zoom index; -1 means no
        // pinch callback has happened yet.
        final int[] zoomed = {-1};
        MTSurfaceViewAgent surfaceAgent = new MTSurfaceViewAgent();
        MTCamera camera = new MTCamera.Builder(activity, SurfaceHolder.class, layout.getId())
                .addCameraComponent(surfaceAgent)
                .addCameraComponent(new MTCameraZoomer(new MTCameraZoomer.OnPinchZoomListener() {
                    public void onPinchZoomBegin() { }
                    public void onPinchZoom(int zoomIndex) { zoomed[0] = zoomIndex; }
                    public void onPinchZoomEnd() { }
                }, true))
                .addCameraComponent(new MTCameraFocusManager.Builder(80, 80).build())
                .setOnCameraStateChangedListener(new MTCamera.OnCameraStateChangedListener() {
                    @Override
                    protected void afterCameraStartPreview(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("afterStart:" + info.getFacing());
                    }

                    @Override
                    protected void afterCameraStopPreview(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("afterStop");
                    }

                    @Override
                    protected void afterSwitchCamera(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("switched");
                    }

                    @Override
                    protected void onFlashModeChanged(@NonNull MTCamera.FlashMode mode) {
                        events.add("flash:" + mode);
                    }

                    @Override
                    protected void onCameraClosed(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("closed");
                    }
                })
                .setOnAutoFocusListener(new MTCamera.OnAutoFocusListener() {
                    protected void onAutoFocusStart(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("focus");
                    }
                    protected void onAutoFocusSuccess(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("focus:success");
                    }
                    protected void onAutoFocusFailed(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) { }
                    protected void onAutoFocusCanceled(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info) {
                        events.add("focus:canceled");
                    }
                })
                .setOnTakeJpegPictureListener(new MTCamera.OnTakeJpegPictureListener() {
                    @Override
                    protected void onJpegPictureTaken(@NonNull MTCamera c, @NonNull MTCamera.CameraInfo info,
                                                      @NonNull MTCamera.PictureInfo pictureInfo) {
                        picture = pictureInfo;
                    }
                })
                .build();

        // The lifecycle calls follow an activity's order. Preview can only begin once the surface
        // exists, which the next loop simulates.
        camera.onCreate(null);
        camera.onStart();
        camera.onResume();
        // Robolectric's fake surface holder does not create a surface itself, so each registered
        // callback is told the surface was created.
        for (SurfaceHolder.Callback cb : shadowOf(surfaceAgent.getSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surfaceAgent.getSurfaceView().getHolder());
        }
        await(() -> events.contains("afterStart:FRONT_FACING") && camera.isPreviewing());
        assertTrue(camera.isFrontFacingCameraOpened());

        // pinch: two fingers spreading apart over the layout
        long t = SystemClock.uptimeMillis();
        // Pointer 0 goes down at x=100, then pointer 1 at x=150, a gap of 50. The index shifted
        // into the action bits marks pointer index 1. Each of the five moves widens the gap by 40,
        // so after i=5 the fingers sit at 0 and 250, a gap of 250.
        layout.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 200}}));
        layout.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{100, 200}, {150, 200}}));
        for (int i = 1; i <= 5; i++) {
            layout.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[][]{{100 - 20 * i, 200}, {150 + 20 * i, 200}}));
        }
        layout.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{0, 200}, {250, 200}}));
        layout.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{0, 200}}));
        assertTrue(zoomed[0] > 0);
        // The zoom index reported to the listener must equal the one stored in the opened camera's
        // info.
        assertEquals(zoomed[0], camera.getOpenedCameraInfo().getCurrentZoom());

        // tap inside the display area: focus and metering there
        t = SystemClock.uptimeMillis();
        // A single tap at (100,150). The 400 ms clock advance lets work the tap posted with a
        // delay run before the wait for "focus".
        layout.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 150}}));
        layout.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{100, 150}}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> events.contains("focus"));
        // a second tap cancels the running focus; the new one ends as a success after its 3 s timeout
        layout.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 150}}));
        layout.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{100, 150}}));
        // Each poll advances the looper clock by 1 s, so the 3 s focus timeout passes within a few
        // polls.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return events.contains("focus:success");
        });
        // Filtering out all non-focus events leaves the exact focus sequence: the first focus is
        // cancelled before the second starts and succeeds.
        assertEquals("[focus, focus:canceled, focus, focus:success]",
                events.stream().filter(e -> e.startsWith("focus")).collect(Collectors.toList()).toString());

        // Switching closes the front camera, which produces "closed", and opens the back one.
        camera.switchCamera();
        await(() -> events.contains("switched") && camera.isPreviewing());
        assertTrue(camera.isBackFacingCameraOpened());
        assertTrue(events.contains("closed"));

        // setFlashMode returns true at once, but the change is reported asynchronously through
        // onFlashModeChanged.
        assertTrue(camera.setFlashMode(MTCamera.FlashMode.ON));
        await(() -> events.contains("flash:ON"));
        assertEquals(MTCamera.FlashMode.ON, camera.getOpenedCameraInfo().getCurrentFlashMode());

        // Clearing here makes the "afterStop" awaited next come from the capture, which stops the
        // preview.
        events.clear();
        camera.takeJpegPicture(false);
        await(() -> picture != null && events.contains("afterStop"));
        assertNotNull(picture.data);
        assertNotNull(picture.cropRect);

        // `events` was cleared before the capture, so "closed" here can only come from this
        // pause/stop.
        camera.onPause();
        camera.onStop();
        await(() -> events.contains("closed"));
        assertFalse(camera.isOpened());
        camera.onDestroy();
    }

    /**
     * Sets a manufacturer string before building BaseCamera, opens camera 0 and applies
     * stabilisation and beauty level. It then checks the keys that ended up in the camera
     * parameters.
     */
    @Test
    public void settingsStoreVideoStabilizationAndBeautyLevelUnderTheirOwnNames() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        org.robolectric.shadows.ShadowBuild.setManufacturer("Meitu");
        final com.renvozo.library.camera.device.BaseCamera base =
                new com.renvozo.library.camera.device.BaseCamera(RuntimeEnvironment.getApplication());
        base.openCamera("0");
        java.util.concurrent.CountDownLatch opened = new java.util.concurrent.CountDownLatch(1);
        // Posting to the camera handler after openCamera and waiting on the latch ensures the open
        // has run on that thread before the settings are touched.
        base.getHandler().post(opened::countDown); // runs on the camera thread after the open
        assertTrue(opened.await(5, java.util.concurrent.TimeUnit.SECONDS));

        assertTrue(base.getSettings().setVideoStabilization(true).setMeiosBeautyLevel(3).apply());
        Camera.Parameters params = base.getCameraParameters();
        assertTrue(params.getVideoStabilization());
        // Stabilisation is written through the standard parameter, so this other key must remain
        // unset.
        assertEquals(null, params.get("meitu-ois-onoff"));
        assertEquals(3, params.getInt("face-beauty"));
    }

    /**
     * For atMost, the 16:9 filter (1280/720 ≈ 1.78) drops 4000x3000, and the 720x1280 AT_MOST
     * limit drops 1920x1080, leaving 1280x720 and 640x360. The second argument 100 picks 1280x720
     * and 0 picks 640x360. For atLeast, the AT_LEAST limit keeps the three larger sizes, but none
     * is square, so the fallback object itself is returned, which is checked with ==.
     */
    @Test
    public void sizePickerTakesTheLargestSizePassingEveryFilterOrTheDefault() {
        List<MTCamera.PictureSize> sizes = java.util.Arrays.asList(new MTCamera.PictureSize(1920, 1080),
                new MTCamera.PictureSize(1280, 720), new MTCamera.PictureSize(4000, 3000), new MTCamera.PictureSize(640, 360));
        MTCameraSizePicker atMost = new MTCameraSizePicker();
        atMost.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(1280f / 720));
        atMost.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(720, 1280, MTCameraSizePicker.SizeLimitFilter.AT_MOST));
        assertEquals(new MTCamera.PictureSize(1280, 720), atMost.getSize(sizes, 100, null));
        assertEquals(new MTCamera.PictureSize(640, 360), atMost.getSize(sizes, 0, null));

        MTCameraSizePicker atLeast = new MTCameraSizePicker();
        atLeast.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(720, 1280, MTCameraSizePicker.SizeLimitFilter.AT_LEAST));
        atLeast.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(1f));
        MTCamera.PictureSize fallback = new MTCamera.PictureSize(1280, 720);
        assertTrue(fallback == atLeast.getSize(sizes, 100, fallback));
    }
}
