/*
 * Source-only annotation type holding one int constant, LOAD_FLAG, equal to 1.
 */
package com.renvozo.mobile.browser.lib.image.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoadFlags {
    int LOAD_FLAG = 1;
}
