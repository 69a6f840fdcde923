package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels at the screen density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // E.g. 10.5 dp at density 2 gives 21 px, and 0.3 dp at density 1 gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
