/*
 * Decides, per flash mode, whether the running device may use flash by matching Build.MODEL
 * against hard-coded lists of model names. A process-wide switch is on by default and is set
 * through setVendorDeviceCheck. While it is on, isFlashSupported only checks Build.BOARD and
 * Build.MANUFACTURER against a single vendor name, so the model lists count only once the switch
 * is turned off. isFlashSupportedByModel ignores the switch and reads a second set of lists. Those
 * lists are all empty, so that method returns true for every non-null mode.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

public class CameraCompat {
    // When set, flash support depends only on the device being the vendor's own hardware.
    private static boolean vendorDeviceCheck = true;
    /**
     * Primary per-mode lists of models reported as lacking that flash mode. The five primary lists
     * hold the same names in the same order, so adding a model to only one of them changes the
     * result for that mode alone.
     */
    private static final String[] autoUnsupportedModels = new String[] {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    private static final String[] onUnsupportedModels = new String[] {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    private static final String[] offUnsupportedModels = new String[] {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    private static final String[] redEyeUnsupportedModels = new String[] {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    private static final String[] torchUnsupportedModels = new String[] {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Secondary lists read only by isFlashSupportedByModel; while they stay empty, that method can
     * never return false.
     */
    private static final String[] altAutoUnsupportedModels = new String[] {

    };

    private static final String[] altOnUnsupportedModels = new String[] {

    };

    private static final String[] altOffUnsupportedModels = new String[] {

    };

    private static final String[] altRedEyeUnsupportedModels = new String[] {

    };

    private static final String[] altTorchUnsupportedModels = new String[] {

    };

    /**
     * Writes the static switch shared by every caller in the process; isFlashSupported reads it on
     * each call, so a change applies to all later checks.
     */
    public static void setVendorDeviceCheck(boolean check){
        CameraCompat.vendorDeviceCheck = check;
    }

    /**
     * Returns false in two cases: the switch is on and neither field names the vendor, or the
     * switch is off and this exact model appears in the list for this mode.
     */
    public static boolean isFlashSupported(MTCamera.FlashMode mode){

        // With the switch on, the mode is never inspected, so a null mode returns a value here
        // instead of throwing from the switch below.
        if(vendorDeviceCheck){
            // Either field matching is enough, and case is ignored, so a board reported in lower
            // case still passes.
            if("Meitu".equalsIgnoreCase(Build.BOARD) || "Meitu".equalsIgnoreCase(Build.MANUFACTURER)){
                return true;
            }
            return false;
        }

        // When the switch is off, a null mode throws NullPointerException, because switching on a
        // null enum does.
        switch (mode){
            case AUTO:
                for(String model : autoUnsupportedModels){
                    // Matches the whole model string ignoring case, not a prefix: a device
                    // reporting "a1601" matches the "A1601" entry, but "A1601X" would not.
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case ON:
                for(String model : onUnsupportedModels){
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


            case RED_EYE:
                for(String model : redEyeUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case TORCH:
                for(String model : torchUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;


            // Any mode without its own case is treated as supported.
            default:
                return true;
        }
    }

    /**
     * Same per-mode lookup as the switch-off path of isFlashSupported, but against the secondary
     * lists and without consulting the vendor switch.
     */
    public static boolean isFlashSupportedByModel(MTCamera.FlashMode mode){

        switch (mode){
            case AUTO:
                for(String model : altAutoUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case ON:
                for(String model : altOnUnsupportedModels){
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

            case RED_EYE:
                for(String model : altRedEyeUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            case TORCH:
                for(String model : altTorchUnsupportedModels){
                    if(model.equalsIgnoreCase(Build.MODEL)){
                        return false;
                    }
                }
                return true;

            // Modes without a case count as supported, as in isFlashSupported.
            default:
                return true;
        }
    }
}
