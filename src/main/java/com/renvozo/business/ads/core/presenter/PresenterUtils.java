/*
 * Static helpers for presenters that go through the application object from GlobalAdConfig:
 * dp-to-pixel conversion, decoding a drawable resource to a Bitmap, measuring a view's natural
 * height and turning any object into a non-null string.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
* PresenterUtils
*/
public final class PresenterUtils {
    private static final String TAG = "PresenterUtils";
    private static final boolean DEBUG = LogUtils.isDebug;

    public static final int dp2px(float value) {
        if (DEBUG) {
            LogUtils.d(TAG,
                    "[PresenterUtils] dp2px(): dp = " + DisplayUtils.dp2px(GlobalAdConfig.getApplication(),
                            value));
        }
        // In debug builds the conversion runs twice, once for the log line and once for the
        // returned value.
        return DisplayUtils.dp2px(GlobalAdConfig.getApplication(), value);
    }

    public static final Bitmap decodeBitmap(int id) {
        // BitmapFactory returns null when the resource cannot be decoded, so callers get null
        // rather than an exception.
        return BitmapFactory.decodeResource(GlobalAdConfig.getApplication().getResources(), id);
    }

    /**
     * 获取控件的measureheight
     */
    public static final int getMeasureHeight(View view) {
        if (DEBUG) {
            LogUtils.d(TAG, "getMeasureHeight() called with " + "view = [" + view + "]");
        }
        int height = 0;
        if (view != null) {
            // Both specs are UNSPECIFIED, so the view reports the height it wants with no parent
            // limit; a null view yields 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (DEBUG) {
                LogUtils.d(TAG, "[PresenterUtils] getMeasureHeight(): " + view.getMeasuredHeight());
            }
            height = view.getMeasuredHeight();
        }
        return height;
    }

    public static final String getString(Object content) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PresenterUtils] getString(): " + content);
        }
        // Null becomes the empty string rather than "null", which setText and setButtonText then
        // treat as empty and skip.
        return content == null ? "" : content.toString();
    }

}
