/*
 * Inflates the title bar layout into itself and keeps the four views, which the setters then
 * change. setTitle and setRightTitle post their view changes to the UI thread after the current
 * message, while click listeners and right-view visibility change at once. The static clickable
 * flag is shared by every instance and is set synchronously by setRightTitle.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;

/**
 * Material-design title bar of the account screens: back on the left, the title, an optional
 * right title (the account switch) and a close button on the right.
 */
public class AccountSdkMDTopBarView extends RelativeLayout {

    public static final int TOP_BAR_LEFT_VIEW_ID = R.id.accountsdk_md_topbar_back;
    public static final int TOP_BAR_RIGHT_VIEW_ID = R.id.accountsdk_md_topbar_close;
    public static final int TOP_BAR_RIGHT_TITLE_ID = R.id.accountsdk_md_topbar_right_title;

    /** Whether the right title takes clicks (set with the title; "disabled" = 1 turns it off). */
    public static boolean TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;

    private final View mLeftView;
    private final View mRightView;
    private final TextView mTitle;
    private final TextView mRightTitle;

    public AccountSdkMDTopBarView(Context context) {
        this(context, null);
    }

    public AccountSdkMDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true puts the layout's children directly under this
        // RelativeLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.accountsdk_md_top_bar, this, true);
        mLeftView = findViewById(TOP_BAR_LEFT_VIEW_ID);
        mRightView = findViewById(TOP_BAR_RIGHT_VIEW_ID);
        mTitle = (TextView) findViewById(R.id.accountsdk_md_topbar_title);
        mRightTitle = (TextView) findViewById(TOP_BAR_RIGHT_TITLE_ID);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public void setOnRightTitleClickListener(OnClickListener listener) {
        mRightTitle.setOnClickListener(listener);
    }

    public void setTitle(final CharSequence title) {
        // Posted, so it may be called from a background thread; a getText right after this call
        // still sees the old title.
        post(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(title);
            }
        });
    }

    /**
     * onlyPhoneBindFlag "1" hides the right title; disabled "1" shows it greyed and not
     * clickable.
     */
    public void setRightTitle(final String onlyPhoneBindFlag, final CharSequence title, final String disabled) {
        // Reset first, so each call decides the flag from its own arguments alone; it becomes true
        // only when the title is shown, enabled and not empty.
        TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;
        final boolean hidden = "1".equals(onlyPhoneBindFlag);
        final boolean off = "1".equals(disabled);
        if (!hidden && !off && !TextUtils.isEmpty(title)) {
            TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mRightTitle.setVisibility(hidden ? View.GONE : View.VISIBLE);
                // The text is cleared when hidden. setEnabled follows only the disabled flag, so
                // an empty title stays enabled even though the flag says it is not clickable.
                mRightTitle.setText(hidden ? "" : title);
                mRightTitle.setEnabled(!off);
            }
        });
    }

    public void hiddenRightView() {
        mRightView.setVisibility(View.GONE);
    }

    public void showRightView() {
        mRightView.setVisibility(View.VISIBLE);
    }
}
