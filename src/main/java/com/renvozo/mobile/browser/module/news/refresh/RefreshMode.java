/*
 * Annotation kept only in source, whose int constants name three refresh modes.
 */
package com.renvozo.mobile.browser.module.news.refresh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RefreshMode {

    int MODE_FIRST = 1;

    int MODE_SECOND = 2;

    int MODE_THIRD = 3;

}
