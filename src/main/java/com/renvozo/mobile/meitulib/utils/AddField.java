package com.renvozo.mobile.meitulib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p/>
 * 标记一个本地变量
 * <li>{@link java.lang.annotation.Retention}为SOURCE
 * <li>{@link java.lang.annotation.Target}为LOCAL_VARIABLE
 * <li>只允许本地变量标记，不允许成员变量标记.
 * <p/>
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.LOCAL_VARIABLE)
public @interface AddField {
}
