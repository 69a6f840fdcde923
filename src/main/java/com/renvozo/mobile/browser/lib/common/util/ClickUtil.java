/*
 * Debounces clicks by storing the last accepted click time as a tag on the view itself, so each
 * view tracks its own interval. CLICK_INTERVAL is a shared, mutable default that callers may pass
 * as the interval.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.mobile.browser.lib.common.R;

/**
 * 点击间隔时间
 */
public class ClickUtil {
    public static int CLICK_INTERVAL = 1000;

    /**
     * 是否无效的点击
     * 在间隔时间内重复点击,视为用户错误操作
     *
     * @param view
     * @param intervalMillis
     * @return
     */
    public static boolean isInvalidClick(@NonNull View view, @IntRange(from = 0) long intervalMillis) {
        boolean isInvalidClick = false;
        long currentTimeMillis = System.currentTimeMillis();
        // The first click on a view is always valid and records its time. Rejected clicks do not
        // refresh the stamp, so the interval counts from the last accepted click. With 1000 ms,
        // clicks at 0, 600 and 1100 ms are valid, invalid and valid.
        Object object = view.getTag(R.id.invalid_click_time);
        if (object == null) {
            view.setTag(R.id.invalid_click_time, currentTimeMillis);
        } else {
            long clickTime = (long) object;
            long deltaTime = currentTimeMillis - clickTime;
            if (deltaTime < intervalMillis) {
                isInvalidClick = true;
            }
            if (!isInvalidClick) {
                view.setTag(R.id.invalid_click_time, currentTimeMillis);
            }
        }

        return isInvalidClick;
    }
}
