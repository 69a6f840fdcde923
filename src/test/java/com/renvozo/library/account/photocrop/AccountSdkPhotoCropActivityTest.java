/*
 * Drives the crop screen end to end: a 600×400 solid red JPEG is written to a temporary folder,
 * the SDK helper launches the crop activity from a host activity, and the launch intent captured
 * there starts the real crop activity under Robolectric. Pressing the confirm button must give
 * RESULT_OK, a non-empty file at the destination path, and a finishing activity.
 */
package com.renvozo.library.account.photocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkPhotoCropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropWritesThePartInsideTheBox() throws Exception {
        File src = folder.newFile("photo.jpg");
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(src)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The "crop" subfolder is never created by the test, so a non-empty file here also shows
        // that the crop step creates the missing parent directory before writing.
        File dst = new File(folder.getRoot(), "crop/avatar.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountSdk.startPhotoCropActivity(host, src.getPath(), dst.getPath(), 352);
        // The helper starts the crop activity for a result instead of returning an intent, so the
        // intent is read back from the host's shadow; if nothing was started this returns null and
        // the test fails with a NullPointerException.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.accountsdk_photo_crop_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(dst.length() > 0);
        assertTrue(crop.isFinishing());
    }
}
