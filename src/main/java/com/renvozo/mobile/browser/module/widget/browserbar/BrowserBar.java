/*
 * Builds a horizontal bar in code from four views, left to right: an icon, a text hidden at first,
 * a title that takes the spare width, and a right-hand text. Getters hand out the views so callers
 * set their content and visibility; the bar itself sets no text or images.
 */
package com.renvozo.mobile.browser.module.widget.browserbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar row: left icon, left text, title and right text.
 */
public class BrowserBar extends LinearLayout {
    private final ImageView imLeft;
    private final TextView tvLeft;
    private final TextView tvTitle;
    private final TextView tvRight;

    public BrowserBar(Context context) {
        this(context, null);
    }

    public BrowserBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imLeft = new ImageView(context);
        tvLeft = new TextView(context);
        // Hidden with GONE so it takes no space until a caller shows it.
        tvLeft.setVisibility(GONE);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvRight = new TextView(context);
        addView(imLeft);
        addView(tvLeft);
        // Width 0 with weight 1 makes the title stretch over whatever width the other three views
        // leave.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvRight);
    }

    public ImageView getImLeft() {
        return imLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
