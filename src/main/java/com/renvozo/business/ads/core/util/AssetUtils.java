/*
 * Opens a file from the app's assets for reading, returning null rather than throwing when the
 * context or path is missing, no AssetManager is available, or opening fails. The caller owns the
 * returned stream and has to close it.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;

import java.io.InputStream;

public final class AssetUtils {
    private static final String TAG = "IOUtils";
    private static final boolean DEBUG = LogUtils.enabled;

    private AssetUtils() {
    }

    /**
     * 通过asset路径打开文件流
     *
     * @param context   上下文
     * @param assetPath asset路径
     * @return 打开文件流
     */
    public static InputStream openAsset(Context context, String assetPath) {
        InputStream is = null;

        // A null context or a null or empty path returns null without touching resources.
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return is;
        }

        AssetManager am = getAssetManager(context);
        if (am == null) {
            if (DEBUG) {
                LogUtils.error(TAG, "AssetManager is NULL!");
            }
        } else {
            try {
                is = am.open(assetPath);
            } catch (Exception e) {
                // Errors such as a missing asset are logged and end in a null return.
                LogUtils.printException(e);
            }
        }
        return is;
    }

    @Nullable
    private static AssetManager getAssetManager(Context context) {
        AssetManager result = null;
        final Resources res = context.getResources();
        if (res != null) {
            final AssetManager am = res.getAssets();
            if (am != null) {
                result = am;
            }
        }
        return result;
    }
}
