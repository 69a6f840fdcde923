package com.qihoo.webkit.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element of integer type, represents a logical
 * type and that its value should be one of the explicitly named constants.
 * <p/>
 * Example:
 * <pre><code>
 *  &#64;IntDef({NAVIGATION_MODE_STANDARD, NAVIGATION_MODE_LIST, NAVIGATION_MODE_TABS})
 *  public @interface NavigationMode {}
 *
 *  public static final int NAVIGATION_MODE_STANDARD = 0;
 *  public static final int NAVIGATION_MODE_LIST = 1;
 *  public static final int NAVIGATION_MODE_TABS = 2;
 *  ...
 *  public abstract void setNavigationMode(@NavigationMode int mode);
 *  &#64;NavigationMode
 *  public abstract int getNavigationMode();
 * </code></pre>
 * </p>
 * For a flag to accept bitwise combinations, use flag=true. Example:
 * <pre><code>
 *  &#64;IntDef(
 flag=true,
 value = {
 DISPLAY_USE_LOGO,
 DISPLAY_SHOW_HOME,
 DISPLAY_HOME_AS_UP,
 DISPLAY_SHOW_TITLE,
 DISPLAY_SHOW_CUSTOM
 }
 )
 public &#64;interface DisplayOptions {}

 public static final int DISPLAY_USE_LOGO      = 0x1;
 public static final int DISPLAY_SHOW_HOME     = 0x2;
 public static final int DISPLAY_HOME_AS_UP    = 0x4;
 public static final int DISPLAY_SHOW_TITLE    = 0x8;
 public static final int DISPLAY_SHOW_CUSTOM  = 0x10;
 ...
 public abstract void setDisplayOptions(@DisplayOptions int options);
 </code></pre>
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {
    /** Defines the allowed constants for this element */
    long[] value() default {};
    /** Defines whether the constants can be used as a flag, or just as an enum (the default) */
    boolean flag() default false;
}
