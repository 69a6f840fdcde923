/*
 * Single-method callback that receives the decoded Bitmap once a load succeeds.
 */
package com.renvozo.mobile.browser.lib.image.callback;

import android.graphics.Bitmap;

public interface LoadListener {
    void onBitmapReady(Bitmap bitmap);
}
