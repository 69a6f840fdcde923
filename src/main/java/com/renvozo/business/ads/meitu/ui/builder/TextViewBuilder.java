/*
 * Renders a text element as a TextView using the element's text, font size, colours and asset
 * type. createTextView turns off font padding and bindText zeroes the padding, so the box fits the
 * glyphs closely. Asset type 3 gets one vertically centred line and any other type up to two
 * lines, and both end in an ellipsis. A colour that parses to -4352 is skipped, so the TextView
 * keeps its default colour.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 文字的渲染
 */
public class TextViewBuilder extends ViewBuilder {
    private static final String TAG = "TextViewBuilder";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected View createView(BuildContext args) {
        return createTextView(args);
    }

    @Override
    protected void bindView(View view, BuildContext args) {
        bindText((TextView)view, args);
    }

    protected TextView createTextView(BuildContext args) {
        TextView textView = new TextView(args.getContainer().getContext());
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * A null element leaves the view without text or styling.
     */
    protected void bindText(TextView textView, BuildContext args) {
        RenderInfoBean.ElementsBean currGenerateElementBean = args.getElement();
        if (currGenerateElementBean == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "currGenerateElementBean is null");
            }
            return;
        }
        String text = currGenerateElementBean.text;
        int fontSize = currGenerateElementBean.font_size;
        int fontColor = DisplayUtils.parseColor(currGenerateElementBean.text_color);
        int backgroundColor = DisplayUtils.parseColor(currGenerateElementBean.background_color);
        textView.setPadding(0, 0, 0, 0);
        // The version check only protects the debug log, because getLineSpacingMultiplier and
        // getLineSpacingExtra need API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (DEBUG) {
                float lineSpacingMultiplier = textView.getLineSpacingMultiplier();
                float adtivity = textView.getLineSpacingExtra();
                LogUtils.info(TAG, "LineSpacingMultiplier : " + lineSpacingMultiplier + "\ngetLineSpacingExtra : " + adtivity);
            }
        }
        if (currGenerateElementBean.asset_type == 3) {
            textView.setMaxLines(1);
            // Single-line mode keeps a long title on one row and cuts it with the ellipsis set
            // below.
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            textView.setMaxLines(2);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        // Size is given in dp, so a font_size of 14 draws at 14 dp whatever the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        // -4352 表示颜色未设置
        if (fontColor != -4352) {
            textView.setTextColor(fontColor);
        }
        if (backgroundColor != -4352) {
            textView.setBackgroundColor(backgroundColor);
        }
    }
}
