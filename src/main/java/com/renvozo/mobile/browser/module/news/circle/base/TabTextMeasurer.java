/*
 * Measures a TextView's text width in pixels with its own paint, returning 0 for null.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.widget.TextView;

public class TabTextMeasurer {
    public static float measureTextWidth(TextView tv) {
        return tv != null ? tv.getPaint().measureText(tv.getText().toString()) : 0.0F;
    }
}
