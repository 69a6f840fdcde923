/*
 * Vertical LinearLayout that inflates its hot-circle layout into itself when built; every
 * constructor leads to the four-argument one that does the inflation.
 */
package com.renvozo.mobile.browser.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renvozo.browser.R;

public class HomeHotCircleView extends LinearLayout {
    private Context context;

    public HomeHotCircleView(Context context) {
        this(context, null);
    }

    public HomeHotCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeHotCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflated children are added straight to this view; the
        // orientation is then set to vertical.
        LayoutInflater.from(context).inflate(R.layout.layout_home_hot_circle_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
    }
}
