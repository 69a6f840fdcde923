/*
 * Runtime method annotation that sends a Retrofit response to the registered parser; enabled =
 * false keeps plain Gson.
 */
package com.renvozo.mobile.browser.infoflow.converter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识一个方法的响应是否交由自定义解析器转换
 */

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonBody {
    boolean enabled() default true;
}
