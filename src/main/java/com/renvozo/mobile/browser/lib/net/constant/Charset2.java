/*
 * Source-only string constraint whose one allowed value is the UTF-8 charset name.
 */
package com.renvozo.mobile.browser.lib.net.constant;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(Charset2.UTF8)
@Retention(RetentionPolicy.SOURCE)
public @interface Charset2 {
    String UTF8 = "UTF-8";
}
