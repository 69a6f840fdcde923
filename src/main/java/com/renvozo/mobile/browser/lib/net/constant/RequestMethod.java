/*
 * Source-only int constraint with two values: GET as 1 and POST as 2.
 */
package com.renvozo.mobile.browser.lib.net.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({RequestMethod.GET, RequestMethod.POST})
@Retention(RetentionPolicy.SOURCE)
public @interface RequestMethod {
    int GET = 1;
    int POST = 2;
}
