/*
 * Source-only annotation for int parameters that lists five click source codes, 0 to 4; it leaves
 * no trace at runtime.
 */
package com.renvozo.mobile.browser.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * click type
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface ClickSourceType {
    int SOURCE_0 = 0;
    int SOURCE_1 = 1;
    int SOURCE_2 = 2;
    int SOURCE_3 = 3;
    int SOURCE_4 = 4;
}
