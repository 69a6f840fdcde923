/*
 * A FrameLayout base class for ad views whose constructors only forward their arguments to
 * FrameLayout.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 所有adview的父类
 */

public class AdViewGroup extends FrameLayout {
    public AdViewGroup(@NonNull Context context) {
        super(context);
    }

    /**
     * The four-argument FrameLayout constructor only exists from Lollipop on, so this constructor
     * must not be called on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AdViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
