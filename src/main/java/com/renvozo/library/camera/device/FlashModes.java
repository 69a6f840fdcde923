/*
 * Translates between MTCamera.FlashMode values and the flash-mode strings of Camera.Parameters,
 * using two mirrored static maps filled once in the static initializer. An entry added to one map
 * needs its pair in the other. Unknown names or unmapped modes give null, and readFlashModes uses
 * that null to skip a mode.
 */
package com.renvozo.library.camera.device;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FlashModes {
    private static final Map<MTCamera.FlashMode, String> flashModeNames = new HashMap();
    private static final Map<String, MTCamera.FlashMode> flashModesByName = new HashMap();

    static {
        flashModeNames.put(MTCamera.FlashMode.ON, "on");
        flashModeNames.put(MTCamera.FlashMode.OFF, "off");
        flashModeNames.put(MTCamera.FlashMode.AUTO, "auto");
        flashModeNames.put(MTCamera.FlashMode.RED_EYE, "red-eye");
        flashModeNames.put(MTCamera.FlashMode.TORCH, "torch");
        flashModesByName.put("on", MTCamera.FlashMode.ON);
        flashModesByName.put("off", MTCamera.FlashMode.OFF);
        flashModesByName.put("auto", MTCamera.FlashMode.AUTO);
        flashModesByName.put("red-eye", MTCamera.FlashMode.RED_EYE);
        flashModesByName.put("torch", MTCamera.FlashMode.TORCH);
    }

    public static MTCamera.FlashMode parseFlashMode(String flashMode) {
        // The match is exact and case-sensitive. HashMap accepts a null key, so null input returns
        // null instead of throwing.
        return flashModesByName.get(flashMode);
    }

    public static String toFlashModeName(MTCamera.FlashMode flashMode) {
        return flashModeNames.get(flashMode);
    }
}
