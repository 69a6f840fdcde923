/*
 * Reports whether a focus mode may be used on the running device by searching per-mode lists of
 * model names for Build.MODEL, ignoring case. isFocusSupported reads one set of eight lists, and
 * isFocusSupportedByModel reads a parallel set. Both sets are empty, so each method currently
 * returns true for any non-null mode. Neither method holds state, so the two can be called in any
 * order.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

public class FocusCompat {
    /**
     * Primary lists, one per focus mode, read only by isFocusSupported. Adding a model name here
     * makes that mode report unsupported on that device, matched on the whole string with case
     * ignored.
     */
    private static final String[] autoUnsupportedModels = new String[] {

    };

    private static final String[] continuousPictureUnsupportedModels = new String[] {

    };

    private static final String[] continuousVideoUnsupportedModels = new String[] {

    };

    private static final String[] infinityUnsupportedModels = new String[] {

    };

    private static final String[] fixedUnsupportedModels = new String[] {

    };

    private static final String[] edofUnsupportedModels = new String[] {

    };

    private static final String[] offUnsupportedModels = new String[] {

    };

    private static final String[] macroUnsupportedModels = new String[] {

    };

    /**
     * Secondary lists, one for each primary list, read only by isFocusSupportedByModel; a model
     * listed only here is still reported as supported by isFocusSupported.
     */
    private static final String[] altAutoUnsupportedModels = new String[] {

    };

    private static final String[] altContinuousPictureUnsupportedModels = new String[] {

    };

    private static final String[] altContinuousVideoUnsupportedModels = new String[] {

    };

    private static final String[] altInfinityUnsupportedModels = new String[] {

    };

    private static final String[] altFixedUnsupportedModels = new String[] {

    };

    private static final String[] altEdofUnsupportedModels = new String[] {

    };

    private static final String[] altOffUnsupportedModels = new String[] {

    };

    private static final String[] altMacroUnsupportedModels = new String[] {

    };

    /**
     * Each case scans only its own list and returns on the first match, so the result for one mode
     * never depends on another mode's list.
     */
    public static boolean isFocusSupported(MTCamera.FocusMode focusMode){
        // A null focusMode throws NullPointerException from this switch.
        switch (focusMode){
            case AUTO:
                for(String model : autoUnsupportedModels){
                    // The list entry is the receiver, so a null Build.MODEL never matches, while a
                    // null entry in a list would throw. Case is ignored, so an entry "X9009" also
                    // matches a device reporting "x9009".
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case CONTINUOUS_PICTURE:
                for(String model : continuousPictureUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case CONTINUOUS_VIDEO:
                for(String model : continuousVideoUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case FIXED:
                for(String model : fixedUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case EDOF:
                for(String model : edofUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            // The case order differs from the field order (FIXED and EDOF come before INFINITY
            // here); this has no effect because each case is independent.
            case INFINITY:
                for(String model : infinityUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case OFF:
                for(String model : offUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case MACRO:
                for(String model : macroUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            // Modes without a case, if the enum has any, count as supported.
            default:
                return true;
        }
    }

    /**
     * Same structure as isFocusSupported, but each case consults the alt-prefixed list for its
     * mode, so the two methods can disagree once either set of lists is filled.
     */
    public static boolean isFocusSupportedByModel(MTCamera.FocusMode focusMode){
        // A null focusMode throws NullPointerException here as well.
        switch (focusMode){
            case AUTO:
                for(String model : altAutoUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case CONTINUOUS_PICTURE:
                for(String model : altContinuousPictureUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case CONTINUOUS_VIDEO:
                for(String model : altContinuousVideoUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case FIXED:
                for(String model : altFixedUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case EDOF:
                for(String model : altEdofUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case INFINITY:
                for(String model : altInfinityUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case OFF:
                for(String model : altOffUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case MACRO:
                for(String model : altMacroUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            // Unlisted modes are reported as supported.
            default:
                return true;
        }
    }
}
