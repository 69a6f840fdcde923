/*
 * AppCompat text view with the same ten-taps-in-two-seconds trigger for the debug log upload
 * dialog as the image view. It also tracks whether the latest touch event was an ACTION_UP that
 * the view handled. dispatchTouchEvent sets that flag, and consumePendingClick reads and clears
 * it, so a caller can ask once whether a gesture ended in a handled release.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.TintContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.util.DebugFileUpload;

import java.util.concurrent.TimeUnit;

/**
 * 广告文字
 */
public class AdTextView extends AppCompatTextView implements View.OnClickListener {
    private static final String TAG = "AdTextView";
    private static final int MAX_CLICK_COUNT = 10;  // 点击10次显示Dialog
    private static final int CLICK_WINDOW_SECONDS = 2;  // 在2秒的时间内点击
    private static final boolean DEBUG = LogUtils.isEnabled;
    private int mCount = 0; // 记录点击的次数
    private long mLastClick = 0; // 上一次点击事件的时间

    // 当前的触摸事件是否可以引起点击事件
    private boolean mPendingClick = false;

    public AdTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        // True only when the event is a plain ACTION_UP and the view's own dispatch reported it
        // handled.
        mPendingClick = (event.getAction() == MotionEvent.ACTION_UP && ret);
        return ret;
    }

    @Override
    public boolean performClick() {
        long curr = System.currentTimeMillis();
        if (0 == mLastClick) {
            mLastClick = curr;
            mCount++;
        } else {
            long sec = curr - mLastClick;
            // Whole-second truncation means a gap of 1,999 ms from the window's first tap still
            // counts. A gap of 2,000 ms resets both fields and leaves this tap uncounted.
            if (TimeUnit.MILLISECONDS.toSeconds(sec) < CLICK_WINDOW_SECONDS) {
                mCount++;
            } else {
                mLastClick = 0;
                mCount = 0;
            }
        }

        if (DEBUG) {
            LogUtils.d(TAG, "count = " + mCount + " curr " + curr + " - lastClick " + mLastClick + " = " + (curr - mLastClick));
        }
        if (mCount == MAX_CLICK_COUNT) {
            try {
                // AppCompat 可能用 TintContextWrapper 包装 Activity，取一层 base context 判断
                Context context = getContext();
                // Only one wrapper layer is removed, so an Activity wrapped more deeply falls to
                // the non-Activity branch. The dialog is still built from getContext() as
                // returned, not from the unwrapped value.
                if (context instanceof TintContextWrapper) {
                    context = ((TintContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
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
                                    // Cancel starts counting from scratch. Confirm leaves the
                                    // count at ten, so later taps in the window pass it without
                                    // reopening the dialog.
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
                    // Returns the default click handling directly, which gives the same result as
                    // falling through to the final line.
                    return super.performClick();
                }

            } catch (Exception e) {
                if (DEBUG) LogUtils.d(TAG, "Exception e = " + e.toString());
                // The exception is logged only when logging is enabled; the counters are reset
                // either way.
                mLastClick = 0;
                mCount = 0;
            }
        }

        return super.performClick();
    }

    /**
     * Returns whether the latest event was a handled ACTION_UP and clears the flag, so a second
     * call for the same event returns false.
     */
    public boolean consumePendingClick() {
        boolean t = mPendingClick;
        mPendingClick = false;
        return t;
    }

    @Override
    public void onClick(View v) {
        // Only logs. The counting lives in performClick, which still runs if another listener
        // replaces this one.
        if (DEBUG) LogUtils.d(TAG, "onClick.");
    }
}
