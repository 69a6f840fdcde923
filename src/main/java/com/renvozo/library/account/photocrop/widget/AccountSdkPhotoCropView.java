/*
 * Shows a bitmap through a Matrix behind a fixed, vertically centred crop box that dims everything
 * outside it. One finger drags and two fingers pinch-zoom, each rebuilt from a snapshot taken at
 * touch-down. When a finger lifts, adjustBitmap works out a corrective scale and offset so the
 * image covers the box and stays under a zoom cap. setTransformation then writes that end state
 * into mMatrix at once, while drawPicture animates from the saved start matrix over 130 ms with
 * touches locked. Layout must run first, because onSizeChanged builds the crop box and fits the
 * image.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.util.bitmap.BitmapUtils;

public class AccountSdkPhotoCropView extends View {

	/**
	 * Touch modes: ACTION_DOWN sets drag, a second finger sets zoom, and any lift or cancel
	 * returns to none.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_DRAG = 1;
	public static final int STATE_ZOOM = 2;

	private int mode = STATE_NONE;// 初始状态
	private PointF mStartPoint = new PointF();// 拖拽开始时点的位置
	private PointF mMidPoint = new PointF();// 2指之间
	/**
	 * This is the divisor for the pinch scale, and spacing also returns 1 when it can't read two
	 * pointers.
	 */
	private float mOldDis = 1f;// 初次触屏2指的间距

	private Bitmap mTargetBmp;
	/**
	 * This becomes true only in onSizeChanged. A bitmap set before layout is just stored, and the
	 * first size change fits it.
	 */
	private boolean hasBmpInit = false;
	private float mBmpLeft, mBmpTop;
	private int mVisibleWidth, mVisibleHeight;
	private float mMinScale;
	private float mAnchorX, mAnchorY;
	private float mScaledBmpWidth, mScaledBmpHeight;
	
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	/**
	 * Matrix values read back from mMatrix: index 0 is the x scale, 2 the x translation and 5 the
	 * y translation.
	 */
	private float[] mBmpArray = new float[9];

	
	/***** 以下属性用于动画计算 *****/
	private PointF mVisibleMidPoint = new PointF();
	private PointF mBitmapMidPoint = new PointF();
	private float mScale = 1.0f;
	private float mMaxScale;
	/**
	 * The zoom cap is this multiple of the fit scale set in initBitmap.
	 */
	private final int MAX_SCALE = 3;
	private float mAnimAvgX, mAnimAvgY, mAnimScale;
	private boolean isInAnimation = false;
	private Matrix mOriMatrix = new Matrix();
	private Matrix mTmpMatrix = new Matrix();
	private long mAnimationStart = -1;
	/**
	 * Milliseconds; setTransformation divides each total change by this to get a per-millisecond
	 * rate.
	 */
	private long ANIMATION_DURATION = 130;// 动画时长

	/**
	 * True while an animation runs, so onTouchEvent returns false and ignores input until
	 * animationEndReset.
	 */
	private boolean isLock = false;
	/*********************************/
	
	
	/***** 以下属性用于画矩形剪切框 *****/
	private Paint mCropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mClipBoxWidth = 2;
	private int mClipBoxPadding = 0;
	private float mClipBoxRadius = 0.0f;
	private int mClipBoxColor = 0;
	/**
	 * The crop box's width divided by its height.
	 */
	private float mClipBoxRatio = 1.0f;
	/**
	 * The rounded crop rectangle, used in onDraw to clip out the area that stays undimmed.
	 */
	private Path mOutPath = new Path();
	private RectF mCropRect = new RectF();
	/*********************************/

	public AccountSdkPhotoCropView(Context context) {
		super(context);
		initPaint(context, null);
	}

	public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		mTargetBmp = bitmap;
		// The bitmap is fitted only if the view has already been measured; otherwise onSizeChanged
		// does it.
		if (BitmapUtils.isAvailableBitmap(mTargetBmp) && hasBmpInit) {
			initBitmap();
		}
	}

	private void initPaint(Context context, AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkPhotoCropView);
			this.mClipBoxPadding = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_padding, 0);
			this.mClipBoxWidth = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_width, 0);
			this.mClipBoxColor = array.getColor(R.styleable.AccountSdkPhotoCropView_account_crop_color, Color.parseColor("#99000000"));
			this.mClipBoxRadius = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_radius, 0);
			// The ratio comes from two pixel dimensions that each default to 1, so for example 300
			// and 400 give 0.75.
			this.mClipBoxRatio = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_width, 1) * 1.0f 
					/ array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_height, 1);
			array.recycle();
		}

		mCropRectPaint.setColor(Color.WHITE);
		mCropRectPaint.setStyle(Paint.Style.STROKE);
		mCropRectPaint.setStrokeWidth(mClipBoxWidth);

		// Puts the view on a software layer, so the clipPath with DIFFERENCE in onDraw runs on a
		// software canvas.
		if (Build.VERSION.SDK_INT > 10) {
			try {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 只用于初始化
	 */
	private void initBitmap() {
		if (BitmapUtils.isAvailableBitmap(mTargetBmp)) {

			mMatrix.reset();

			int width = mTargetBmp.getWidth();
			int height = mTargetBmp.getHeight();

			// Example: a 1080x1920 view, a 2000x1000 bitmap and a 1080-tall crop box give a
			// horizontal scale of 0.54 and a vertical scale of 1.08. The fit scale is 1.08, the
			// scaled image is 2160x1080, and the anchors are -540 and 420, which places the
			// image's top on the crop box's top.
			float horizonScale = mVisibleWidth * 1.0f / width;
			float vertiScale = mVisibleHeight * 1.0f / height;

			// 拖拽缩放时最小只能曾放到全屏
			if (mCropRect != null && mCropRect.height() > 0) {
				vertiScale = mCropRect.height() * 1.0f / height;
			}

			// Taking the larger scale makes the image cover the view width and the crop height,
			// with the overflow cropped rather than leaving gaps.
			mMinScale = Math.max(horizonScale, vertiScale);
			mMaxScale = mMinScale * MAX_SCALE;// 只是一个参数而已，基本都是超过这个值的
			mVisibleMidPoint.set(mVisibleWidth / 2, mVisibleHeight / 2);

			mMinScale = Math.max(horizonScale, vertiScale);// 比较2个方向上的缩放值，大的就是填充之意
			mMatrix.postScale(mMinScale, mMinScale);
			mScaledBmpWidth = mTargetBmp.getWidth() * mMinScale;
			mScaledBmpHeight = mTargetBmp.getHeight() * mMinScale;

			// 居中
			mAnchorX = mVisibleWidth / 2 - (mScaledBmpWidth) / 2;
			mAnchorY = mVisibleHeight / 2 - (mScaledBmpHeight) / 2;
			mMatrix.postTranslate(mAnchorX, mAnchorY);

			postInvalidate();
		}
	}

	/**
	 * Refreshes the position, scale and scaled size from mMatrix. onDraw calls this on every
	 * frame, so adjustBitmap sees the latest gesture result.
	 */
	private void updateBitmap() {
		if (BitmapUtils.isAvailableBitmap(mTargetBmp)) {
			mMatrix.getValues(mBmpArray);
			mBmpLeft = mBmpArray[2];
			mBmpTop = mBmpArray[5];
			mScale = mBmpArray[0];

			mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
			mScaledBmpHeight = mTargetBmp.getHeight() * mScale;
			mAnchorX = mVisibleWidth / 2 - (mScaledBmpWidth) / 2;
			mAnchorY = mVisibleHeight / 2 - (mScaledBmpHeight) / 2;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		hasBmpInit = true;
		mVisibleWidth = w;// View的显示大小
		mVisibleHeight = h;

		// The box spans the width minus padding on both sides, and its height follows from the
		// ratio. Example: width 1080, padding 40 and ratio 1 give 1000; with a height of 1920 the
		// box runs from 460 to 1460.
		float clipHeight = (mVisibleWidth - 2.0f * mClipBoxPadding) / mClipBoxRatio;
		mCropRect.left = mClipBoxPadding;
		mCropRect.top = h / 2 - clipHeight / 2.0f;
		mCropRect.right = mVisibleWidth - mClipBoxPadding;
		mCropRect.bottom = mCropRect.top + clipHeight;

		mOutPath.reset();
		mOutPath.addRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, Path.Direction.CCW);

		// This must come after the crop rect is set, because initBitmap reads its height.
		initBitmap();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isLock) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// 主点按下
				case MotionEvent.ACTION_DOWN:
					mode = STATE_DRAG;
					// Each MOVE rebuilds from this snapshot plus the total movement since
					// touch-down, so rounding never builds up from frame to frame.
					mSavedMatrix.set(mMatrix);
					mStartPoint.set(event.getX(), event.getY());
					break;
	
				// 副点按下
				case MotionEvent.ACTION_POINTER_DOWN:
					mode = STATE_ZOOM;
					mSavedMatrix.set(mMatrix);
					mOldDis = spacing(event);
					midPoint(mMidPoint, event);
					break;
	
				case MotionEvent.ACTION_MOVE:
					if (mode == STATE_DRAG) {
						mMatrix.set(mSavedMatrix);
						mMatrix.postTranslate(event.getX() - mStartPoint.x, event.getY() - mStartPoint.y);
					} else if (mode == STATE_ZOOM) {
						float newDist = spacing(event);
						// Example: fingers going from 200 px apart to 300 px give a scale of 1.5
						// about the starting midpoint.
						float scale = newDist / mOldDis;
						mMatrix.set(mSavedMatrix);
						mMatrix.postScale(scale, scale, mMidPoint.x, mMidPoint.y);
					}
					break;
	
				case MotionEvent.ACTION_UP:
				// A second finger lifting also ends the gesture. Until the next down, further
				// moves change nothing.
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					mode = STATE_NONE;
					// adjustBitmap first compares mScale, which was last refreshed by onDraw after
					// the most recent MOVE.
					adjustBitmap();
					break;
	
				default:
					break;
			}
			postInvalidate();
			return true;
		}
		return false;
	}

	// 2个触点之间的距离
	private float spacing(MotionEvent event) {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			return 1;
		}
	}

	// 2个触点之间的中间点
	private void midPoint(PointF point, MotionEvent event) {
		try {
        		float x = event.getX(0) + event.getX(1);
        		float y = event.getY(0) + event.getY(1);
        		point.set(x / 2, y / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动画计算调整图片大小
	 * 
	 * @param ax x轴偏移量
	 * @param ay y轴偏移量
	 * @param scale 缩放
	 * @param pivotX 缩放中心x
	 * @param pivotY 缩放中心y
	 */
	private void setTransformation(float ax, float ay, float scale, float pivotX, float pivotY) {
		// With no change to make, nothing is locked or animated.
		if (ax != 0 || ay != 0 || scale != 1) {// 当图片需要调整时才调整
			// Per-millisecond rates, for example an offset of 260 gives 2 px per ms.
			mAnimAvgX = ax / ANIMATION_DURATION;
			mAnimAvgY = ay / ANIMATION_DURATION;
			// 1 marks the case with no scaling. Otherwise this is the growth per ms; for example a
			// scale of 1.26 gives 0.002, so the frame at 65 ms scales by 1.13.
			mAnimScale = 1.0f;

			if (scale != 1.0f) {
				mAnimScale = (scale - 1) / ANIMATION_DURATION;
			}

			// mOriMatrix keeps the start state for the animation. mMatrix jumps to the end state,
			// so updateBitmap and getBitmapMatrix already see the final placement.
			mOriMatrix.set(mMatrix);
			isLock = true;
			isInAnimation = true;
			mAnimationStart = System.currentTimeMillis();

			// 设置mMatrix，ACTION_UP也要求图片回位
			mMatrix.postScale(scale, scale, pivotX, pivotY);
			mMatrix.postTranslate(ax, ay);
		}
	}

	private void animationEndReset() {
		isInAnimation = false;
		isLock = false;
		mTmpMatrix.reset();
		mOriMatrix.reset();
	}

	private void drawPicture(Canvas canvas) {
		if (isInAnimation) {
			// Each frame starts from the original matrix and scales linearly with elapsed time, so
			// a late frame lands on the right point. invalidate then asks for the next frame.
			mTmpMatrix.set(mOriMatrix);
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - mAnimationStart;
			if (elapsedTime <= ANIMATION_DURATION) {
				// 每次计算都是基于原始变换而不是上次计算的变换，这样才精确
				if (mAnimScale != 1.0f) {
					float scale = 1.0f + elapsedTime * mAnimScale;
					mTmpMatrix.postScale(scale, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
				}
				float ax = mAnimAvgX * elapsedTime;
				float ay = mAnimAvgY * elapsedTime;
				mTmpMatrix.postTranslate(ax, ay);
				canvas.drawBitmap(mTargetBmp, mTmpMatrix, null);
				invalidate();
			} else {
				// 最后一次进行修正，保证数据正确
				animationEndReset();
				// After the duration the exact end matrix is drawn, and the lock is released.
				canvas.drawBitmap(mTargetBmp, mMatrix, null);
			}
		} else {
			canvas.drawBitmap(mTargetBmp, mMatrix, null);
		}
	}

	/**
	 * 当触点弹起时，调整图片位置
	 */
	private void adjustBitmap() {
		if (BitmapUtils.isAvailableBitmap(mTargetBmp)) {
			
			boolean needToBeZoom = false;
			float zoomScale = 1.0f;
			
			if (mScale > mMaxScale) {// 缩放过大
				needToBeZoom = true;
				// Example: a cap of 3.24 and a current scale of 4.05 give a zoom scale of 0.8.
				zoomScale = mMaxScale / mScale;
			}
			updateBitmap();// 需要更新一次才知道图片中心点的位置
			float ax, ay;
			// The image's current centre on screen, which also serves as the animation pivot.
			mBitmapMidPoint.set(mBmpLeft + mScaledBmpWidth / 2, mBmpTop + mScaledBmpHeight / 2);

			if (needToBeZoom) {// 要缩放
				Matrix tempMat = new Matrix();
				tempMat.set(mMatrix);
				// The cap is tried about the last pinch midpoint so the real end state is known.
				// The image is later scaled about its centre instead.
				tempMat.postScale(zoomScale, zoomScale, mMidPoint.x, mMidPoint.y);
				tempMat.getValues(mBmpArray);
				
				mBmpLeft = mBmpArray[2];
				mBmpTop = mBmpArray[5];
				mScale = mBmpArray[0];
				mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
				mScaledBmpHeight = mTargetBmp.getHeight() * mScale;
				mAnchorX = mVisibleWidth / 2 - (mScaledBmpWidth) / 2;
				mAnchorY = mVisibleHeight / 2 - (mScaledBmpHeight) / 2;
				
				// 保存缩放后的中心点计算真正大小
				ax = mBmpLeft + mScaledBmpWidth / 2 - mBitmapMidPoint.x;
				ay = mBmpTop + mScaledBmpHeight / 2 - mBitmapMidPoint.y;
			} else {
				// 如果不需要缩放，兼容初始化的逻辑
				ax = 0;
				ay = 0;
			}

			// 判断是否应该放大
			float scale = 1.0f;
			// A value above 1 means the image is smaller than the box on some axis. Example: a
			// 1000x1000 box and a 1200x800 image give max(0.83, 1.25) = 1.25.
			scale = Math.max(mCropRect.width() * 1.0f / mScaledBmpWidth, mCropRect.height() * 1.0f / mScaledBmpHeight);

			// 因为放大后，位移还是会发生变化的，所以必须y在计算处放大操作后的图片大小和位置
			// 这里采用的是偏移而不是直接位移，是为了后面的动画方便，否则当弹起时，动画偏移量太大
			// 采用偏移则可以将位移分为三部分：缩放(x,y)、平移(x,y)、位置矫正(x,y)
			if (scale > 1.0f) {
				// Scales about the image centre and moves that centre onto the crop box's centre,
				// so the box ends up covered.
				setTransformation(mCropRect.centerX() - mBitmapMidPoint.x, mCropRect.centerY() - mBitmapMidPoint.y, scale,
						mBitmapMidPoint.x, mBitmapMidPoint.y);
			} else {
				/*******矫正部分******/
				float margX = mBmpLeft - mCropRect.left;
				float margY = mBmpTop - mCropRect.top;

				float h = mCropRect.height();
				float w = mCropRect.width();
				
				if (margX > 0) {// 左侧有空位
					if (margY < 0) {
						// This shifts the image left to close the gap; an image narrower than the
						// box is centred instead. Example: margX 30, width 1100 and box 1000 give
						// -30.
						float m = -margX;
						// This closes any gap at the bottom. Example: margY -50, height 1020 and
						// box 1000 give 1000 - 970 = 30 px down.
						float n = Math.max(h - (mScaledBmpHeight + margY), 0);
						if (mScaledBmpHeight < h) {
							n = -(margY + (mScaledBmpHeight - h) / 2);
						}
						ax = ax + ((mScaledBmpWidth < w) ? -(margX + (mScaledBmpWidth - w) / 2) : m);
						ay = ay + n;
					} else {
						// This moves the top up onto the box's top; an image shorter than the box
						// is centred vertically instead.
						float n = -margY;
						// 一边收缩不足一边溢出，则检查自身是否有位移溢出宏
						if (mScaledBmpHeight < h) {
							n = -(margY + (mScaledBmpHeight - h) / 2);
						}
						float m = -margX;
						ax = ax + ((mScaledBmpWidth < w) ? -(margX + (mScaledBmpWidth - w) / 2) : m);
						ay = ay + n;
					}
				} else if (margY < 0) {
					// The left edge is already covered, so this closes any gap on the right.
					float m = Math.max(w - (mScaledBmpWidth + margX), 0);
					float n = Math.max(h - (mScaledBmpHeight + margY), 0);
					if (mScaledBmpHeight < h) {
						n = -(margY + (mScaledBmpHeight - h) / 2);
					}
					ax = ax + ((mScaledBmpWidth < w) ? -(margX + (mScaledBmpWidth - w) / 2) : m);
					ay = ay + n;
				} else {
					float n = -margY;
					if (mScaledBmpHeight < h) {
						n = -(margY + (mScaledBmpHeight - h) / 2);
					}
					float m = Math.max(w - (mScaledBmpWidth + margX), 0);
					ax = ax + m;
					ay = ay + n;
				}
				/***************************/
				setTransformation(ax, ay, zoomScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (BitmapUtils.isAvailableBitmap(mTargetBmp)) {
			updateBitmap();// 保证触屏事件结束后数据能更新
			drawPicture(canvas);

			canvas.save();
			// Dims only the area outside the rounded crop path; a colour of 0 skips dimming.
			// restore removes the clip, so the border is drawn unclipped.
			canvas.clipPath(mOutPath, Region.Op.DIFFERENCE);
			if (mClipBoxColor != 0) {
				canvas.drawColor(mClipBoxColor);
			}
			canvas.restore();

			canvas.drawRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, mCropRectPaint);

			super.onDraw(canvas);
		}
	}

	/**
	 * 剪切框在界面中位置
	 */
	public RectF getCropRect() {
		// Returns the field itself, in view coordinates, so changes made by a caller affect this
		// view.
		return mCropRect;
	}

	/**
	 * 获取当前图片的缩放倍数
	 */
	public float getBitmapScale() {
		return mScale;
	}

	/**
	 * 获得当前图片的Matrix
	 */
	public Matrix getBitmapMatrix() {
		// The live matrix; during an animation it already holds the final placement.
		return mMatrix;
	}

	/**
	 * 设置剪切框的内边边距
	 * 
	 * @param paddingPx
	 */
	public void setClipBoxPadding(int paddingPx) {
		// Only stores the value. The crop box and path are rebuilt in onSizeChanged, which is also
		// true of the radius and ratio setters.
		this.mClipBoxPadding = paddingPx;
	}

	/**
	 * 设置裁剪矩形框的四个圆角
	 * 
	 * @param radius
	 */
	public void setClipBoxRadius(float radius) {
		this.mClipBoxRadius = radius;
	}

	/**
	 * 设置剪切矩形框的宽高比
	 * 
	 * @param ratio
	 */
	public void setClipBoxRatio(float ratio) {
		this.mClipBoxRatio = ratio;
	}

	/**
	 * 设置剪切边框宽度
	 * 
	 * @param width
	 */
	public void setClipBoxWidth(int width) {
		this.mClipBoxWidth = width;
		if (mCropRectPaint != null) {
			// Unlike the other setters, the stroke width takes effect on the next draw.
			mCropRectPaint.setStrokeWidth(mClipBoxWidth);
		}
	}
}
