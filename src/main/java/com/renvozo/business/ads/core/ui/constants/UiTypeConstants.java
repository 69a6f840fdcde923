/*
 * String values naming each ad UI type, such as icon, interstitial, banner, gallery or splash.
 */
package com.renvozo.business.ads.core.ui.constants;

public class UiTypeConstants {

    public static final String TYPE_ICON = "ui_type_icon";// 普通icon
    public static final String TYPE_INTERSTITIAL = "ui_type_interstitial";
    public static final String TYPE_GALLERY = "ui_type_gallery";
    public static final String TYPE_BANNER = "ui_type_banner";
    public static final String TYPE_BACKGROUND_SCREEN = "ui_type_background_screen";
    public static final String TYPE_INTERSTITIAL_FULL_SCREEN = "ui_type_interstitial_full_screen";
    public static final String TYPE_SPLASH = "ui_type_splash"; // 开屏
    /**
     * Unlike the other constants, this holds a bare key string rather than one of the type values.
     */
    public static final String UI_TYPE = "ui_type";
}
