/*
 * Image view that counts quick taps on itself and offers a dialog for uploading the debug log file
 * on the tenth tap of a window. Counting happens in performClick, so it runs even if another click
 * listener replaces this one. mCount and mLastClick are the only state. Both reset when the window
 * expires, on cancel, for a non-Activity context and on any exception.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.util.DebugFileUpload;

import java.util.concurrent.TimeUnit;

/**
 * 广告图片
 */
public class AdImageView extends ImageView implements View.OnClickListener {
    public static final String TAG = "AdImageView";
    private static final int MAX_CLICK_COUNT = 10;
    private static final int CLICK_WINDOW_SECONDS = 2;
    protected static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Taps counted in the current window; the dialog opens only when this equals exactly
     * MAX_CLICK_COUNT.
     */
    private int mCount = 0;
    /**
     * Time of the window's first tap, not of the latest one; 0 means no window is open.
     */
    private long mLastClick = 0;

    public AdImageView(Context context) {
        super(context);
        // Registering itself as the listener also makes the view clickable, so taps reach
        // performClick.
        setOnClickListener(this);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean performClick() {
        long curr = System.currentTimeMillis();
        if (0 == mLastClick) {
            mLastClick = curr;
            mCount++;
        } else {
            long sec = curr - mLastClick;
            // Elapsed time is cut to whole seconds and measured from the first tap. Example: a
            // first tap at 10,000 ms and a tenth at 11,900 ms give 1 second, so the dialog opens.
            // A tap at 12,000 ms gives 2 instead, which resets the window, and that tap is not
            // counted.
            if (TimeUnit.MILLISECONDS.toSeconds(sec) < CLICK_WINDOW_SECONDS) {
                mCount++;
            } else {
                mLastClick = 0;
                mCount = 0;
            }
        }

        if (DEBUG) {
            LogUtils.d(TAG, "mCount = " + mCount + " curr " + curr + " - mLastClick " + mLastClick + " = " + (curr - mLastClick));
        }

        // Confirming does not reset the counter. Further taps in the same window go past ten, and
        // no second dialog appears until the window expires.
        if (mCount == MAX_CLICK_COUNT) {
            try {
                // The dialog needs an Activity context; with any other context the count is
                // dropped instead.
                if (getContext() instanceof Activity) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle(com.renvozo.business.ads.core.R.string.mtb_core_enable_debug_log_upload)
                            .setPositiveButton(com.renvozo.business.ads.core.R.string.mtb_core_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugFileUpload.postDebugFile(getContext().getApplicationContext());
                                }
                            })
                            .setNegativeButton(com.renvozo.business.ads.core.R.string.mtb_core_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mLastClick = 0;
                                    mCount = 0;
                                }
                            })
                            .create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                } else {
                    // 非 Activity Context 禁用弹窗上报日志功能
                    mLastClick = 0;
                    mCount = 0;
                }

            } catch (Exception e) {
                if (DEBUG) LogUtils.d(TAG, "Exception e = " + e.toString());
                LogUtils.printException(e);
                mLastClick = 0;
                mCount = 0;
            }
        }
        // Default click handling, including listener callbacks, runs after the counting on every
        // tap.
        return super.performClick();
    }

    @Override
    public void onClick(View v) {
        if (DEBUG) LogUtils.d(TAG, "onClick.");
    }
}
