/*
 * Source-only int constraint with four values, from PRIORITY_LOW at 1 up to PRIORITY_IMMEDIATE at
 * 4.
 */
package com.renvozo.mobile.browser.lib.net.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求优先级
 *
 */

@IntDef({Priority.PRIORITY_LOW, Priority.PRIORITY_NORMAL, Priority.PRIORITY_HIGH, Priority.PRIORITY_IMMEDIATE})
@Retention(RetentionPolicy.SOURCE)
public @interface Priority {
    int PRIORITY_LOW = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_IMMEDIATE = 4;
}
