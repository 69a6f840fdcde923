/*
 * Turns a comma-separated string of four dp numbers, in the order left, top, width and height,
 * into pixel values through DisplayUtils.dp2px. create() builds the parser and runs parse()
 * straight away, after which the getters return either the converted numbers or the defaults.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 组件定位大小解析类.
 */
public class LocationParser extends ValueParser {
    private static final String TAG = "SizeParser"; // 大小解析

    private static final boolean DEBUG = LogUtils.isEnabled;

    // width
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    // height
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Offsets start at 0 and width and height at MATCH_PARENT; these stay whenever the value is
     * empty or has the wrong number of parts.
     */
    private int top = 0;
    private int left = 0;

    protected LocationParser(String value) {
        super(value);
    }

    @Override
    public void parse() {
        String value = this.value;
        if (DEBUG) LogUtils.d(TAG, "[LocationParser] parse(): " + this.value);
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(ValueParser.SEPARATOR);
            // Exactly four parts are required; "10,20,300,150" passes, while "10,20,300," splits
            // into three because String.split drops trailing empty strings, so all fields keep
            // their defaults.
            if (values == null || values.length != 4) {
                if (DEBUG) LogUtils.d(TAG, "[LocationParser] parse(): parse error");
                return;
            }
            try {
                left = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[0]));
                top = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[1]));
                width = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[2]));
                height = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[3]));
            } catch (Exception e) {
                LogUtils.printException(e);
                top = 0;
                left = 0;
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        if (DEBUG) LogUtils.d(TAG, "[LocationParser] parse(): " + this);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    @Override public String toString() {
        return "LocationParser{" +
                "mWidth=" + width +
                ", mHeight=" + height +
                ", mTop=" + top +
                ", mLeft=" + left +
                '}';
    }

    /**
     * The constructor is protected; this factory is the way to get an instance that has already
     * parsed its value.
     */
    public static LocationParser create(String value) {
        LocationParser locationParser = new LocationParser(value);
        locationParser.parse();
        return locationParser;
    }
}
