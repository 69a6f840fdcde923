/*
 * Rejects preview sizes on particular models, using a static map keyed by model name that is
 * checked against Build.MODEL with case-sensitive equals.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class PreviewSizeCompat {
    private static final Map<String, MTCamera.PreviewSize> unsupportedPreviewSizes = new HashMap<String, MTCamera.PreviewSize>();
    static
    {
        unsupportedPreviewSizes.put("ASUS_T00F", new MTCamera.PreviewSize(640, 480));
        unsupportedPreviewSizes.put("ASUS_T00F", new MTCamera.PreviewSize(320,  240));
    }

    public static boolean isPreviewSizeSupported(MTCamera.PreviewSize previewSize){
        for (Map.Entry<String, MTCamera.PreviewSize> stringSizeEntry : unsupportedPreviewSizes.entrySet()) {
            String model = stringSizeEntry.getKey();
            MTCamera.PreviewSize size = stringSizeEntry.getValue();
            // Returns false only for a model and size pair found in the map; every size on an
            // unlisted model is reported as supported.
            if(model.equals(Build.MODEL) && size.equals(previewSize)){
                return false;
            }
        }
        return true;
    }
}
