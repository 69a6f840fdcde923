/*
 * Turns a comma-separated string of four dp numbers, in the order left, top, right and bottom,
 * into pixel padding through DisplayUtils.dp2px. create() constructs and parses in one step; the
 * getters then return the converted values, or zero for all four sides when the input is empty or
 * malformed.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 组件内边距解析类
 */
public class PaddingParser extends ValueParser {
    private static final String TAG = "PaddingParser";

    private static final boolean DEBUG = LogUtils.isEnabled;

    private int paddingLeft = 0;

    private int paddingTop = 0;

    private int paddingRight = 0;

    private int paddingBottom = 0;

    protected PaddingParser(String value) {
        super(value);
    }

    @Override
    public void parse() {
        String value = this.value;
        if (DEBUG) LogUtils.d(TAG, "[PaddingParser] parse(): " + this.value);
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(ValueParser.SEPARATOR);
            // Exactly four parts are required; "8,4,8,4" gives four values, while "8,4,8" or a
            // trailing comma leaves all padding at zero because the method returns before any
            // assignment.
            if (values == null || values.length != 4) {
                if (DEBUG) LogUtils.d(TAG, "[PaddingParser] parse(): parse error");
                return;
            }

            try {
                paddingLeft = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[0]));
                paddingTop = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[1]));
                paddingRight = DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[2]));
                paddingBottom =
                        DisplayUtils.dp2px(GlobalAdConfig.getApplication(), Float.parseFloat(values[3]));
            } catch (Exception e) {
                LogUtils.printException(e);
                paddingLeft = 0;
                paddingTop = 0;
                paddingRight = 0;
                paddingBottom = 0;
            }
        }

        if (DEBUG) LogUtils.d(TAG, "[PaddingParser] parse(): " + this);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override public String toString() {
        return "PaddingParser{" +
                "mPaddingLeft=" + paddingLeft +
                ", mPaddingTop=" + paddingTop +
                ", mPaddingRight=" + paddingRight +
                ", mPaddingBottom=" + paddingBottom +
                '}';
    }

    /**
     * Use this factory rather than the protected constructor to get an instance with its value
     * already parsed.
     */
    public static PaddingParser create(String value) {
        PaddingParser paddingParser = new PaddingParser(value);
        paddingParser.parse();
        return paddingParser;
    }
}
