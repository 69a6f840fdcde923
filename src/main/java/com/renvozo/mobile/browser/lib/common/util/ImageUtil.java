package com.renvozo.mobile.browser.lib.common.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ImageUtil {

    /**
     * Clips the view (and what it draws) to its bounds with rounded corners of the given radius
     * in pixels.
     */
    public static void setRoundCorners(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Computed on each outline update, so the rectangle follows the view's current
                // size.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without this, the outline only shapes shadows and the content is not clipped.
        view.setClipToOutline(true);
    }
}
