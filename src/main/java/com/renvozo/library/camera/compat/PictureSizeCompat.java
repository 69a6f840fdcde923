/*
 * Rejects specific picture sizes on specific device models by scanning a static map from model
 * name to size for the running Build.MODEL.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class PictureSizeCompat {
    /**
     * Keyed by model, so each model can reject at most one size; a second put for the same model
     * replaces the first.
     */
    private static final Map<String, MTCamera.PictureSize> unsupportedPictureSizes = new HashMap<String, MTCamera.PictureSize>();
    static
    {
        unsupportedPictureSizes.put("GT-I9192", new MTCamera.PictureSize(1920, 1080));
        unsupportedPictureSizes.put("HUAWEI MT7-TL10", new MTCamera.PictureSize(1920, 1080));
        unsupportedPictureSizes.put("MHA-AL00", new MTCamera.PictureSize(1920, 1080));
        unsupportedPictureSizes.put("PRA-AL00",  new MTCamera.PictureSize(1920, 1080));
    }

    public static boolean isPictureSizeSupported(MTCamera.PictureSize pictureSize){
        for (Map.Entry<String, MTCamera.PictureSize> stringSizeEntry : unsupportedPictureSizes.entrySet()) {
            String model = stringSizeEntry.getKey();
            MTCamera.PictureSize size = stringSizeEntry.getValue();
            // The model match is case-sensitive, unlike the flash and focus lists, and size
            // equality rests on PictureSize.equals. For example, a "GT-I9192" device gets false
            // only for the size built as 1920 by 1080.
            if(model.equals(Build.MODEL) && size.equals(pictureSize)) {
                return false;
            }
        }
        return true;
    }
}
