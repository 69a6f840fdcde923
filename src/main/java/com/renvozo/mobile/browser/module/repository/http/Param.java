/*
 * Declares parameter annotations, kept at runtime for reflection, that tag an argument as a named
 * key-value field, a response validation callback, caller information, or the cache key.
 */
package com.renvozo.mobile.browser.module.repository.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares no members; it only serves as a namespace for the nested parameter annotations.
 */
public @interface Param {
    /**
     * 标记键值对
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Field {
        /**
         * @return 属性名称
         */
        String value() default "";
    }

    /**
     * 标记响应结果验证回调对象
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Processor {
    }

    /**
     * 传递调用者的信息
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Caller {
    }

    /**
     * 缓存Key标记
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CacheKey {
    }
}
