/*
 * Source-only marker annotation for types; the compiler discards it, so it never reaches class
 * files or runtime.
 */
package com.qihoo.webkit.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Widget {
}
