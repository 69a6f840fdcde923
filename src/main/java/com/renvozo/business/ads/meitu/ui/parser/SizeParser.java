/*
 * Reads a size written as width, lowercase x, height in dp, such as "320x50", and converts both
 * numbers to pixels with DisplayUtils.dp2px; create() parses right after constructing.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;

public class SizeParser extends ValueParser {
    private static final String TAG = "SizeParser"; // 大小解析

    /**
     * Case matters: "320X50" does not split, yields one part and leaves both sides at
     * MATCH_PARENT.
     */
    private static final String SEPARATOR2 = "x";
    private static final boolean DEBUG = LogUtils.isEnabled;

    // width
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    // height
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    protected SizeParser(String value) {
        super(value);
    }

    @Override
    public void parse() {
        if (DEBUG) LogUtils.d(TAG, "[SizeParser] parse(): " + this.value);
        String value = this.value;
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(SEPARATOR2);
            // Anything other than two parts, including "320x50x10" or "320x", returns with the
            // MATCH_PARENT defaults.
            if (values == null || values.length != 2) {
                if (DEBUG) LogUtils.d(TAG, "[SizeParser] parse(): parse error");
                return;
            }
            try {
                width = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[0]));
                height = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[1]));
            } catch (Exception e) {
                LogUtils.printException(e);
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        if (DEBUG) LogUtils.d(TAG, "[SizeParser] parse(): " + this);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override public String toString() {
        return "SizeParser{" +
                "mWidth=" + width +
                ", mHeight=" + height +
                '}';
    }

    /**
     * Factory that constructs and parses in one call; the constructor itself is protected.
     */
    public static SizeParser create(String value) {
        SizeParser sizeParser = new SizeParser(value);
        sizeParser.parse();
        return sizeParser;
    }
}
