/*
 * Shows an EditText hint cut to fit the field's inner width, ending in "...". setEllipsizeHint
 * stores the hint and posts the update so that the measurement runs after layout. While the width
 * is not yet known, ellipsize returns an empty string and updateHint posts itself again, until the
 * view has a positive width.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightEditText;

/**
 * 支持 hint 的 EditText, 可在设置内容之前, 使用省略号
 */
public class CommentEllipsizeHintEditText extends DayNightEditText {
    private static final String ELLIPSIS = "...";
    private String hintText;

    public CommentEllipsizeHintEditText(Context context) {
        super(context);
    }

    public CommentEllipsizeHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEllipsizeHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEllipsizeHint(String hint) {
        hintText = hint;
        post(new Runnable() {
            @Override
            public void run() {
                updateHint();
            }
        });
    }

    private void updateHint() {
        if (!TextUtils.isEmpty(hintText)) {
            String ellipsize = ellipsize(hintText);
            setHint(ellipsize);
            // An empty result only comes from a zero inner width here, because hintText is known
            // to be non-empty; the hint is re-posted and measured again on a later frame.
            if (TextUtils.isEmpty(ellipsize)) {
                setEllipsizeHint(hintText);
            }
        } else {
            setHint("");
        }
    }

    private String ellipsize(String text) {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (TextUtils.isEmpty(text) || viewWidth <= 0) {
            return "";
        }

        int totalWidth = measureText(getPaint(), text);
        if (totalWidth <= viewWidth) {
            return text;
        }

        int ellipsizeWidth = measureText(getPaint(), ELLIPSIS);
        // Scans downward from i = length-1 and tests the prefix of i-1 characters. The first
        // prefix whose width plus the ellipsis is strictly below viewWidth is kept. For "abcdef",
        // the first test is "abcd", and if it fits the result is "abcd...". If only the empty
        // prefix fits, index stays 0 and the hint becomes just "...".
        int max = text.length() - 1;
        int min = 0;
        int index = 0;
        for (int i = max; i > min; i--) {
            String startText = text.substring(0, i - 1);
            int currentWidth = measureText(getPaint(), startText);
            if (currentWidth + ellipsizeWidth < viewWidth) {
                index = i;
                break;
            }
        }

        return text.substring(0, Math.max(index - 1, 0)).trim() + ELLIPSIS;
    }

    /**
     * Measures the text as the transformation method would show it, for example masked characters,
     * so the width matches what is drawn.
     */
    private int measureText(Paint paint, String text) {
        TransformationMethod transformationMethod = getTransformationMethod();
        String realText = transformationMethod == null ? //
                text : transformationMethod.getTransformation(text, this).toString();
        return (int) paint.measureText(realText);
    }
}
