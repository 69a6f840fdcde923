/*
 * Lets the user approve or reject a picture kept in the shared AccountPictureEntity holder. The
 * caller must put the bitmap in the holder before calling start. onCreate reads the bitmap and
 * sizes the preview from the intent extras. onClick then decides the result and writes the file
 * through save only on approval. The holder is cleared on every click, so the picture is held only
 * until this screen decides.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the captured picture (AccountPictureEntity) in the card frame's size. "Use" saves it as
 * JPEG to AccountSdkBitmapCropUtil.getCameraCropPath() and ends with RESULT_OK; "retake" ends
 * with RESULT_CANCELED.
 */
public class AccountCameraConfirmActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_BMP_WIDTH = "EXTRA_BMP_WIDTH";
    private static final String EXTRA_BMP_HEIGHT = "EXTRA_BMP_HEIGHT";
    private static final String EXTRA_PADDING = "EXTRA_PADDING";
    private static final String EXTRA_BOTTOM_MARGIN = "EXTRA_BOTTOM_MARGIN";

    /**
     * source is where the picture comes from (0 = the camera screen); the four sizes are the card
     * frame's (px, 0 = fill the screen).
     */
    public static void start(Activity activity, int source, int action, float bmpWidth, float bmpHeight,
                             float padding, float bottomMargin, int requestCode) {
        Intent intent = new Intent(activity, AccountCameraConfirmActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_BMP_WIDTH, bmpWidth);
        intent.putExtra(EXTRA_BMP_HEIGHT, bmpHeight);
        intent.putExtra(EXTRA_PADDING, padding);
        intent.putExtra(EXTRA_BOTTOM_MARGIN, bottomMargin);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without a bitmap the screen finishes at once without setting a result, so the caller
     * receives RESULT_CANCELED, the platform default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_confirm_activity);
        ImageView preview = (ImageView) findViewById(R.id.account_camera_confirm_iv);
        findViewById(R.id.account_camera_confirm_ok).setOnClickListener(this);
        findViewById(R.id.account_camera_confirm_retake).setOnClickListener(this);

        Bitmap bitmap = AccountPictureEntity.getInstance().getmPreviewBmp();
        if (bitmap == null) {
            finish();
            return;
        }
        preview.setImageBitmap(bitmap);
        float width = getIntent().getFloatExtra(EXTRA_BMP_WIDTH, 0);
        float height = getIntent().getFloatExtra(EXTRA_BMP_HEIGHT, 0);
        // Both sizes must be positive to resize, and a zero or missing extra keeps the layout's
        // own size. The floats are truncated: for example, width 600.7 and height 380.2 give a 600
        // by 380 px preview. The padding value becomes equal left and right margins. The cast
        // needs the preview's parent to supply margin layout params.
        if (width > 0 && height > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
            params.width = (int) width;
            params.height = (int) height;
            params.bottomMargin = (int) getIntent().getFloatExtra(EXTRA_BOTTOM_MARGIN, 0);
            int padding = (int) getIntent().getFloatExtra(EXTRA_PADDING, 0);
            params.leftMargin = padding;
            params.rightMargin = padding;
            preview.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so save runs only for the ok button. If saving fails, the result
        // is RESULT_CANCELED, the same as for retake.
        if (v.getId() == R.id.account_camera_confirm_ok && save()) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Clearing the holder drops the shared reference, so the bitmap is not kept after this
        // screen. A later start needs a fresh picture stored first.
        AccountPictureEntity.getInstance().setmPreviewBmp(null);
        finish();
    }

    private boolean save() {
        Bitmap bitmap = AccountPictureEntity.getInstance().getmPreviewBmp();
        if (bitmap == null) {
            return false;
        }
        // The parent folders are created first because FileOutputStream fails if they are missing.
        // Any existing file at the path is overwritten.
        File out = new File(AccountSdkBitmapCropUtil.getCameraCropPath());
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // The picture is written as JPEG at quality 90. The boolean from compress becomes the
            // save result, so a false here also leads to RESULT_CANCELED.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
            return false;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored, so it
            // cannot change the value already returned.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
