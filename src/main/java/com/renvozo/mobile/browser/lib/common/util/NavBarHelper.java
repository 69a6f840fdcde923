package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;
import android.content.res.Resources;

public class NavBarHelper {

    /**
     * The system's navigation bar height in pixels, 0 when the system defines none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimen by name. An id of 0 means the system defines none.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
