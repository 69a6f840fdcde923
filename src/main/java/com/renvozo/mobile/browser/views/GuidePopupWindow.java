/*
 * Popup window that shows one message line from an inflated guide layout, with its background
 * drawable cleared. Every constructor inflates the layout and looks up the message view, so
 * setMessage can be called on any instance.
 */
package com.renvozo.mobile.browser.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.reflection.InternalR;
import com.renvozo.browser.R;

public class GuidePopupWindow extends PopupWindow {
    private TextView messageView;

    public GuidePopupWindow(Context context) {
        super(context);
        initView(context);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs) {
        // Delegates with the internal popup-window style attribute as the default style.
        this(context, attrs, InternalR.AttrIds.popupWindowStyle);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.meitu_guide_layout, null);
        setContentView(contentView);
        messageView = (TextView) contentView.findViewById(R.id.msg_tv);
        // Clears the window background so only the inflated layout is drawn.
        setBackgroundDrawable(null);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
