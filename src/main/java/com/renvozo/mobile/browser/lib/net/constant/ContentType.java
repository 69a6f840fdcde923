/*
 * Source-only string constraint that allows two Content-Type values: JSON and URL-encoded form.
 */
package com.renvozo.mobile.browser.lib.net.constant;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ContentType.JSON, ContentType.FORM_URLENCODED})
@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {
    String JSON = "application/json";
    String FORM_URLENCODED = "application/x-www-form-urlencoded";
}
