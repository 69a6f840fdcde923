package com.renvozo.mobile.browser.lib.image.glide;

import android.content.Context;
import android.widget.ImageView;

import com.renvozo.mobile.browser.lib.image.ImageRequest;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

/**
 * <b>功能描述：</b>通用图片加载接口<br> <br>
 */
public interface ImageLoader {

	/**
	 * 加载图片接口
	 *
	 * @param context context
	 * @param url 图片地址
	 * @param placeHolder 占位图
	 * @param errorHolder 错误图
	 * @param imageView 加载的控件
	 */
	void loadInto(Context context, String url, int placeHolder, int errorHolder, ImageView imageView);

	/**
	 * 获取有回调的bitmap
	 *
	 * @param placeHolder 占位图
	 * @param errorHolder 错误图
	 * @param loadListener 加载回调
	 */
	void loadWithCallback(Context context, String url, int placeHolder, int errorHolder, int targetWith, int targetHeight, LoadListener loadListener);

	/**
	 * 读取图片接口
	 *
	 * @param imageRequest 请求ImageRequest
	 */
	void load(ImageRequest imageRequest);

	/**
	 * 带占位图、错误图和变换的图片加载
	 *
	 * @param placeHolderId 占位图
	 * @param errorId 错误图
	 */
	void loadWithOptions(Context context, String url, ImageView imageView, int maxHeight, int maxWidth, boolean isBackGround, boolean isViewWrapCount, int placeHolderId, int errorId, int cornerRadius);

	/**
	 * 读取圆角图片接口
	 *
	 * @param placeHolderId 占位图
	 * @param failId 错误图
	 * @param cornerRadius 圆角半径
	 */
	void loadRounded(Context context, String url, ImageView imageView, int placeHolderId, int failId, float cornerRadius);

	/**
	 * 获取圆角bitmap
	 *
	 * @param loadListener 加载回调
	 * @param placeHolderId 占位图
	 * @param failId 错误图
	 * @param cornerRadius 圆角半径
	 */
	void loadRoundedWithCallback(Context context, String url, LoadListener loadListener, int placeHolderId, int failId, float cornerRadius);

	/**
	 * 支持缩放的长图
	 *
	 * @param targetImageView 加载的控件
	 * @param targetHeight 目标高度
	 * @param targetWidth 目标宽度
	 */
	void loadScaled(Context context, String url, ImageView targetImageView, int targetHeight, int targetWidth);
}
