/*
 * Holds the cross-fade time in milliseconds and the GIF url suffix.
 */
package com.renvozo.mobile.browser.lib.image.glide;

/**
 * <b>功能描述：</b>图片默认常量<br> <br>
 */
@interface ImageDefaults {

	int FADE_DURATION = 200;
	String GIF_SUFFIX = ".gif";
}
