/*
 * Marker for fields. With SOURCE retention it is dropped at compile time, so nothing can read it
 * at runtime.
 */
package com.renvozo.business.ads.analytics.cloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface FieldMarker {
}
