/*
 * Source-only int annotation naming config types; ANY_TYPE is accepted by every loader's accepts
 * check besides its own type.
 */
package com.renvozo.mobile.browser.module.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigType {
    int POPUP_TYPE = 1;
    int ANY_TYPE = 0xFFFF;
}
