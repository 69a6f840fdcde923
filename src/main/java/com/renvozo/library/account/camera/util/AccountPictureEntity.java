package com.renvozo.library.account.camera.util;

import android.graphics.Bitmap;

/**
 * Hands the captured picture from the camera screen to the confirm screen (too big for an
 * intent).
 */
public class AccountPictureEntity {

    /**
     * One process-wide holder. The bitmap stays referenced until it is replaced or set to null.
     */
    private static final AccountPictureEntity INSTANCE = new AccountPictureEntity();

    private Bitmap mPreviewBmp;

    public static AccountPictureEntity getInstance() {
        return INSTANCE;
    }

    public Bitmap getmPreviewBmp() {
        return mPreviewBmp;
    }

    public void setmPreviewBmp(Bitmap previewBmp) {
        mPreviewBmp = previewBmp;
    }
}
