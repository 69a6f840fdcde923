/*
 * Translates between MTCamera.FocusMode values and the focus-mode strings of Camera.Parameters,
 * using two mirrored static maps filled once in the static initializer. An entry added to one map
 * needs its pair in the other. Lookups that miss return null.
 */
package com.renvozo.library.camera.device;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FocusModes {
    private static final Map<MTCamera.FocusMode, String> focusModeNames = new HashMap();
    private static final Map<String, MTCamera.FocusMode> focusModesByName = new HashMap();

    static {
        focusModeNames.put(MTCamera.FocusMode.AUTO, "auto");
        focusModeNames.put(MTCamera.FocusMode.EDOF, "edof");
        focusModeNames.put(MTCamera.FocusMode.FIXED, "fixed");
        focusModeNames.put(MTCamera.FocusMode.INFINITY, "infinity");
        focusModeNames.put(MTCamera.FocusMode.MACRO, "macro");
        focusModeNames.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, "continuous-picture");
        focusModeNames.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, "continuous-video");
        focusModesByName.put("auto", MTCamera.FocusMode.AUTO);
        focusModesByName.put("edof", MTCamera.FocusMode.EDOF);
        focusModesByName.put("fixed", MTCamera.FocusMode.FIXED);
        focusModesByName.put("infinity", MTCamera.FocusMode.INFINITY);
        focusModesByName.put("macro", MTCamera.FocusMode.MACRO);
        focusModesByName.put("continuous-picture", MTCamera.FocusMode.CONTINUOUS_PICTURE);
        focusModesByName.put("continuous-video", MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    public static MTCamera.FocusMode parseFocusMode(String focusMode) {
        // The match is exact and case-sensitive. For example, "continuous-picture" gives
        // CONTINUOUS_PICTURE while "Continuous-Picture" gives null. readFocusModes skips on null,
        // but readFocusMode stores it.
        return focusModesByName.get(focusMode);
    }

    public static String toFocusModeName(MTCamera.FocusMode focusMode) {
        // Returns null for a mode missing from the map and for null input.
        return focusModeNames.get(focusMode);
    }
}
