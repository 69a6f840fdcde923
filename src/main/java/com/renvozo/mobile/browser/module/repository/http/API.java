/*
 * Declares method annotations, kept at runtime so reflection can read them, that mark a method as
 * a GET or POST call with a resource path, as globally cached with an expiry time, or as needing
 * an access_token parameter.
 */
package com.renvozo.mobile.browser.module.repository.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares no members of its own; it only groups the nested annotations under one name.
 */
public @interface API {
    /**
     * 全局缓存
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface CACHE_API {
        /**
         * Has no default, so every use of CACHE_API must supply it.
         */
        long expireTime();

        int value() default 1;
    }

    /**
     * 接口添加access_token参数
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ACCESS_TOKEN {

    }

    /**
     * GET请求
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface GET {
        /**
         * GET URL不含host（离线接口URL）的资源路径
         */
        String value() default "";
    }

    /**
     * POST请求
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface POST {
        /**
         * POST URL不含host（离线接口URL）的资源路径
         */
        String value() default "";
    }

}
