/*
 * Small image helpers that tint an ImageView from a color resource and read the pixel size of a
 * Bitmap or Drawable, with 0 for null or any other type.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.widget.ImageView;

public class ImageUtils {

	/**
	 * Does nothing for a null view; the color is resolved through the app context, not the view's
	 * own context.
	 */
	public static void setTintColor(ImageView imageView, @ColorRes int colorRes) {
		if (imageView != null) {
			imageView.setImageTintList(AppContextProvider.getContext()
					.getResources().getColorStateList(colorRes));
		}
	}

	public static int getObjectWidth(Object object) {
		int result = 0;
		if (object != null) {
			if (object instanceof Bitmap) {
				result = ( (Bitmap) object).getWidth();
			} else if (object instanceof Drawable) {
				result = getDrawableWidth((Drawable) object);
			}
		}
		return result;
	}

	public static int getObjectHeight(Object object) {
		int result = 0;
		if (object != null) {
			if (object instanceof Bitmap) {
				result = ((Bitmap) object).getHeight();
			} else if (object instanceof Drawable) {
				result = getDrawableHeight((Drawable) object);
			}
		}
		return result;
	}

	/**
	 * For a BitmapDrawable this reads the bitmap's own pixel width instead of the drawable's
	 * intrinsic width; other drawables report getIntrinsicWidth, which is -1 when they have no
	 * intrinsic size, such as a ColorDrawable.
	 */
	public static int getDrawableWidth(Drawable drawable) {
		int result;
		if (drawable instanceof BitmapDrawable) {
			result = ((BitmapDrawable) drawable).getBitmap().getWidth();
		} else {
			result = drawable.getIntrinsicWidth();
		}
		return result;
	}

	/**
	 * Follows the same rule as getDrawableWidth, for height.
	 */
	public static int getDrawableHeight(Drawable drawable) {
		int result;
		if (drawable instanceof BitmapDrawable) {
			result = ((BitmapDrawable) drawable).getBitmap().getHeight();
		} else {
			result = drawable.getIntrinsicHeight();
		}
		return result;
	}
}
