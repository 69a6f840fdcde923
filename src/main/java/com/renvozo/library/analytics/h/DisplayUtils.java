/*
 * Returns the default display's pixel size as height then width, such as "1920x1080" for a
 * portrait screen, or null when the context, window manager or display is unavailable.
 */
package com.renvozo.library.analytics.h;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    public static String getScreenResolution(Context context) {
        String str = null;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    defaultDisplay.getMetrics(displayMetrics);
                    // Height comes first, so the order follows the current orientation rather than
                    // putting the long side first.
                    str = displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
                }
            }
        }
        return str;
    }
}
