/*
 * Lets the user crop a picture and reports back through an activity result. A start overload puts
 * the source path, an optional output path and optional crop settings in the intent. onCreate
 * decodes the source at reduced size into mBitmap and gives it to the crop view. The confirm click
 * maps the view's crop box back into mBitmap's pixels and writes that region. Any failure ends the
 * screen with RESULT_CANCELED.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture (avatar or ID photo) with AccountSdkPhotoCropView: the part of the picture
 * inside the crop box is written as JPEG to the output path (default
 * AccountSdkBitmapCropUtil.getPhotoCropPath()) and the screen ends with RESULT_OK.
 */
public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    private static final String EXTRA_SRC_PATH = "EXTRA_SRC_PATH";
    private static final String EXTRA_OUT_PATH = "EXTRA_OUT_PATH";
    private static final String EXTRA_CROP = "EXTRA_CROP";
    private static final int MAX_SIZE = 1280;

    private AccountSdkPhotoCropView mCropView;
    private Bitmap mBitmap;
    private String mOutPath;

    public static void start(Activity activity, String srcPath, int requestCode) {
        start(activity, srcPath, null, null, requestCode);
    }

    public static void start(Activity activity, String srcPath, String outPutPath, int requestCode) {
        start(activity, srcPath, outPutPath, null, requestCode);
    }

    public static void start(Activity activity, String srcPath, AccountSdkCropExtra cropExtra, int requestCode) {
        start(activity, srcPath, null, cropExtra, requestCode);
    }

    /**
     * A null output path and a null crop extra are allowed; onCreate falls back to the default
     * path and leaves the view's defaults.
     */
    private static void start(Activity activity, String srcPath, String outPutPath, AccountSdkCropExtra cropExtra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(EXTRA_SRC_PATH, srcPath);
        intent.putExtra(EXTRA_OUT_PATH, outPutPath);
        intent.putExtra(EXTRA_CROP, cropExtra);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);
        mCropView = (AccountSdkPhotoCropView) findViewById(R.id.accountsdk_photo_crop_view);
        findViewById(R.id.accountsdk_photo_crop_cancel).setOnClickListener(this);
        findViewById(R.id.accountsdk_photo_crop_ok).setOnClickListener(this);

        Intent intent = getIntent();
        mOutPath = intent.getStringExtra(EXTRA_OUT_PATH);
        // An empty or missing output path means the shared default path, so two crops without
        // their own path write the same file.
        if (TextUtils.isEmpty(mOutPath)) {
            mOutPath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        }
        AccountSdkCropExtra cropExtra = intent.getParcelableExtra(EXTRA_CROP);
        if (cropExtra != null) {
            // Each setting is applied only when above zero, so zero or negative values keep what
            // the crop view already uses.
            if (cropExtra.mClipBoxRadius > 0) {
                mCropView.setClipBoxRadius(cropExtra.mClipBoxRadius);
            }
            if (cropExtra.mClipBoxPadding > 0) {
                mCropView.setClipBoxPadding(cropExtra.mClipBoxPadding);
            }
            if (cropExtra.mClipBoxRatio > 0) {
                mCropView.setClipBoxRatio(cropExtra.mClipBoxRatio);
            }
            if (cropExtra.mClipBoxWidth > 0) {
                mCropView.setClipBoxWidth(cropExtra.mClipBoxWidth);
            }
        }
        mBitmap = decode(intent.getStringExtra(EXTRA_SRC_PATH));
        // A missing, unreadable or undecodable source ends the screen at once with
        // RESULT_CANCELED, before the view ever gets a bitmap.
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropView.setBitmap(mBitmap);
    }

    /** The picture, scaled down by a power of two to at most MAX_SIZE on its longer side. */
    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side divided by it is at most MAX_SIZE. For example,
        // 4000x3000 gives 4000, then 2000, then 1000, so the sample is 4 and the bitmap about
        // 1000x750. Integer division means a longer side of 2561 stops at sample 2, since 2561/2
        // is 1280.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accountsdk_photo_crop_ok) {
            // Only the confirm button tries to save; a failed save still ends the screen, but as
            // RESULT_CANCELED.
            setResult(saveCrop() ? RESULT_OK : RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Maps the crop box back onto the picture and writes that part to the output path. */
    private boolean saveCrop() {
        Matrix inverse = new Matrix();
        // The view's matrix maps bitmap pixels to view coordinates, and its inverse maps the
        // on-screen crop box back into bitmap pixels. A non-invertible matrix, such as one with
        // zero scale, gives no mapping, so nothing is saved.
        if (!mCropView.getBitmapMatrix().invert(inverse)) {
            return false;
        }
        RectF box = new RectF(mCropView.getCropRect());
        inverse.mapRect(box);
        // Rounded and clamped to the bitmap's bounds, so a box reaching past the picture is cut to
        // the part that exists; for example, a mapped left of -3.4 becomes 0.
        int left = Math.max(0, Math.round(box.left));
        int top = Math.max(0, Math.round(box.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(box.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(box.bottom));
        // An empty or inverted region after clamping, such as a box entirely outside the picture,
        // counts as failure.
        if (right <= left || bottom <= top) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
        File out = new File(mOutPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // JPEG at quality 90; a false result from compress becomes RESULT_CANCELED.
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
