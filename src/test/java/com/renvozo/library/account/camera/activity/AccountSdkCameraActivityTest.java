/*
 * Drives the ID-card photo flow under Robolectric from the H5 host's start call to the camera's
 * final result. The test fakes two cameras, brings up the preview surface by hand and takes a
 * picture. It then confirms the picture on the confirm screen and feeds that screen's result back
 * to the camera activity. Background work is waited for with a local polling helper that both
 * advances the main looper's clock and gives real threads time to run.
 */
package com.renvozo.library.account.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.R;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** ID card photo: camera screen, confirm screen, the saved picture for the H5 page. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkCameraActivityTest {

    /**
     * Polls at most 250 times, each time advancing the main looper 20 ms and sleeping 20 ms of
     * real time, so a stuck condition fails after about 5 seconds. The last call outside the loop
     * turns a timeout into an assertion failure instead of a silent pass.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            // Advancing the looper runs delayed main-thread tasks; the sleep lets background
            // threads such as camera or file work go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void idCardPhotoIsTakenConfirmedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registers the back camera at index 0 and the front one at index 1, so the camera code
        // finds both facings with their own orientations.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code given here must come back on the started intent, since the H5 page
        // matches its result by it.
        AccountSdkCameraActivity.start(h5, 1, 368);
        ShadowActivity.IntentForResult started = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(368, started.requestCode);
        AccountSdkCameraActivity camera = Robolectric.buildActivity(AccountSdkCameraActivity.class, started.intent).setup().get();

        // the preview surface comes up, the camera opens and previews
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.account_camera_layout)).getChildAt(0);
        // Robolectric never creates a real surface, so each registered callback gets
        // surfaceCreated by hand, and that is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The cover view is hidden once the preview is up; taking a picture before that would act
        // on a camera that is not open.
        await(() -> camera.findViewById(R.id.account_camera_cover_v).getVisibility() == View.GONE);

        camera.findViewById(R.id.account_camera_take_iv).performClick();
        // Peeking first leaves the intent in place, so the next line can take the same one.
        await(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult confirmIntent = shadowOf(camera).getNextStartedActivityForResult();
        AccountCameraConfirmActivity confirm = Robolectric.buildActivity(AccountCameraConfirmActivity.class,
                confirmIntent.intent).setup().get();
        // Confirming must both set RESULT_OK and leave a non-empty file at the crop path that the
        // page later reads.
        confirm.findViewById(R.id.account_camera_confirm_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(new File(AccountSdkBitmapCropUtil.getCameraCropPath()).length() > 0);

        // Feeds the confirm screen's result back to the camera activity, which must pass RESULT_OK
        // on to the H5 host and finish.
        shadowOf(camera).receiveResult(confirmIntent.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }
}
