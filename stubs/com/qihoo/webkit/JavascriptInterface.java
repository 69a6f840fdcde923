/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object given to addJavascriptInterface as callable from the page. (The
 * system WebView reads only android.webkit.JavascriptInterface.)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
