/*
 * Method-only marker annotation with SOURCE retention, so it exists only in source, not at
 * runtime.
 */
package com.renvozo.mobile.browser.infoflow.data.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
@interface UCInterface {
}
