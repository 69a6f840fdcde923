/*
 * Computes two pixel sizes from the first number of the screen size string, each a fixed fraction
 * of it plus a 50 dp margin; both stay 0 when that string is empty.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.text.TextUtils;

public class ImageSize {
    public static int[] computeSize(Context context) {
        int[] result = new int[2];
        String screenSize = DisplayUtils.getScreenSizeMinMax(context);
        if (!TextUtils.isEmpty(screenSize)) {
            String[] sizes = screenSize.split("x");
            // A string that does not split on x into exactly two parts gives a base of 0, so both
            // results equal the margin alone.
            int baseSize = sizes.length == 2 ? (int) Float.parseFloat(sizes[0]) : 0;
            int baseMargin = DisplayUtils.dp2px(context, 50.0F);
            result[0] = (int) (baseSize * 0.552 + baseMargin);
            result[1] = (int) (baseSize * 0.44160000000000005 + baseMargin);
        }
        return result;
    }
}
