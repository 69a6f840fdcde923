/*
 * A ClickableSpan that draws its text in one fixed colour with no underline, shadow or background,
 * and hands each click, together with the span itself, to an optional listener.
 */
package com.renvozo.library.account.login.widget;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 带颜色、无下划线的可点击span,点击回调给监听者
 */

public class AccountSdkClickableBaseSpan extends ClickableSpan {
    private int mColor;
    private OnClickListener mListener;

    public AccountSdkClickableBaseSpan(int color, OnClickListener listener) {
        this.mColor = color;
        this.mListener = listener;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super runs first so that the colour, underline and background set next override the link
        // styling it applies.
        super.updateDrawState(ds);
        ds.setColor(mColor);
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget, this);
        }
    }

    public interface OnClickListener<T extends AccountSdkClickableBaseSpan> {
        void onClick(View widget, T span);
    }
}
