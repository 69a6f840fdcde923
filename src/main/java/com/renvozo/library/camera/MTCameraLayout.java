/*
 * Hosts a camera preview view and a full-size cover view, works out where the preview should
 * appear, and forwards touch gestures to one callback. A size change feeds updateDisplayRect,
 * which fits a rectangle of the configured aspect ratio inside the margins. If the camera is open,
 * it then feeds updateSurfaceViewRect, which scales the preview size until it covers that
 * rectangle. onLayout places the preview child at the surface rect and every other child over the
 * whole layout. The inner cover view paints the surface cover color outside the display rect, plus
 * an optional icon and FPS text, and can animate between rects. The owner must set the preview
 * params and the callback before layout and touch events arrive, because several paths read them
 * without a null check.
 */
package com.renvozo.library.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyThread;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.InterpolatorRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.MTGestureDetector;

/**
 * 相机预览以及处理层，接管相机预览后的手势处理，以及绘制。
 */
public class MTCameraLayout extends ViewGroup implements MTGestureDetector.OnGestureListener {
    private static final String TAG = "MTCameraLayout";
    /**
     * 默认的预览画布颜色
     */
    @ColorInt
    public static final int DEFAULT_PREVIEW_COVER_COLOR = 0;
    /**
     * 默认的预览画面外的颜色
     */
    @ColorInt
    public static final int DEFAULT_SURFACE_COVER_COLOR = Color.WHITE;
    /**
     * 默认画布Icon的资源
     */
    @DrawableRes
    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_RES = 0;
    /**
     * 默认画布Icon的宽度
     */
    @Px
    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH = 0;
    /**
     * 默认画布Icon的高度
     */
    @Px
    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT = 0;
    /**
     * 默认画布遮罩层动画的时长
     */
    public static final int DEFAULT_PREVIEW_COVER_ANIM_DURATION = 0;

    /**
     * Maps the integer codes 0, 1 and 2 to full-screen, 4:3 and 1:1 ratios, filled once in the
     * static block below.
     */
    private static final SparseArray<MTCamera.AspectRatio> ASPECT_RATIO_ARRAY = new SparseArray<>();

    static {
        ASPECT_RATIO_ARRAY.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        ASPECT_RATIO_ARRAY.put(1, MTCamera.AspectRatio.RATIO_4_3);
        ASPECT_RATIO_ARRAY.put(2, MTCamera.AspectRatio.RATIO_1_1);
    }

    /**
     * Created in the constructor with this layout as listener, so its gesture callbacks arrive at
     * the onXxx methods below.
     */
    private MTGestureDetector mGestureDetector;
    /**
     * Optional second detector; when set, it is fed every event the primary detector gets.
     */
    private MTGestureDetector mExtraGestureDetector;
    /**
     * Created only on the first attach outside edit mode; it stays null before that, and
     * updateDisplayRect does nothing while it is null.
     */
    private PreviewCoverView mCoverView;
    @DrawableRes
    private int mPreviewCoverIconRes;
    @Px
    private int mPreviewCoverIconWidth;
    @Px
    private int mPreviewCoverIconHeight;
    private int mPreviewCoverAnimDuration;
    @ColorInt
    private int mSurfaceCoverColor;
    @ColorInt
    private int mPreviewCoverColor;
    /**
     * Either the view passed to setPreviewView or the last SurfaceView or TextureView added as a
     * child.
     */
    private View mPreviewView;
    private MTCamera.PreviewParams mPreviewParams;
    /**
     * Its width and height are read swapped when the surface rect is sized, so a 1920x1080 size is
     * treated as 1080 wide and 1920 tall.
     */
    private MTCamera.Size mPreviewSize;
    private final Rect mOldDisplayRect = new Rect();
    /**
     * Where the preview is visible, in this layout's coordinates; getDisplayArea returns this same
     * instance.
     */
    private final Rect mDisplayRect = new Rect();
    /**
     * Scaled preview bounds, which may run past the display rect and even past the layout edges,
     * for example with a negative top.
     */
    private final Rect mSurfaceViewRect = new Rect();
    private final Rect mCameraLayoutRect = new Rect();
    private final Rect mOldCameraLayoutRect = new Rect();
    private CameraLayoutCallback mCameraLayoutCallback;
    /**
     * Shown by the cover view only while mFpsEnabled is true; setInputFps and setFps ignore new
     * values otherwise.
     */
    private long mInputFps;
    private long mFps;

    //是否需要显示帧率
    private boolean mFpsEnabled;
    /**
     * Gates whether a size change also recomputes the surface rect.
     */
    private boolean mCameraOpened;
    /**
     * Used only to paint the display rect in the layout editor.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @InterpolatorRes
    private int mInterpolatorId;
    /**
     * Read when the cover view is built and in its show method, so changing it later does not
     * clear a cover that is already painted.
     */
    private boolean mPreviewCoverEnabled = true;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new MTGestureDetector(context, this);
        // The layout editor has no cover view, so this view draws the grey display rect itself in
        // onDraw.
        if (isInEditMode()) {
            setWillNotDraw(false);
        }

        // With no attributes every setting keeps Java's default of 0, not the DEFAULT_ constants;
        // for example the surface cover color is 0 rather than white.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTCameraLayout);
            // Each setting is read from an older attribute name first, then overridden by the
            // newer name if that one is present.
            mPreviewCoverIconRes = typedArray.getResourceId(R.styleable.MTCameraLayout_coverIcon, DEFAULT_PREVIEW_COVER_DRAWABLE_RES);
            mPreviewCoverIconRes = typedArray.getResourceId(R.styleable.MTCameraLayout_previewCoverIcon, mPreviewCoverIconRes);
            mPreviewCoverIconWidth = typedArray.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconWidth, DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH);
            mPreviewCoverIconWidth = typedArray.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconWidth, mPreviewCoverIconWidth);
            mPreviewCoverIconHeight = typedArray.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconHeight, DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT);
            mPreviewCoverIconHeight = typedArray.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconHeight, mPreviewCoverIconHeight);
            mPreviewCoverAnimDuration = typedArray.getInt(R.styleable.MTCameraLayout_coverAnimDuration, DEFAULT_PREVIEW_COVER_ANIM_DURATION);
            mPreviewCoverAnimDuration = typedArray.getInt(R.styleable.MTCameraLayout_previewCoverAnimDuration, mPreviewCoverAnimDuration);
            mSurfaceCoverColor = typedArray.getColor(R.styleable.MTCameraLayout_coverColor, DEFAULT_SURFACE_COVER_COLOR);
            mSurfaceCoverColor = typedArray.getColor(R.styleable.MTCameraLayout_surfaceCoverColor, mSurfaceCoverColor);
            mPreviewCoverColor = typedArray.getColor(R.styleable.MTCameraLayout_coverBackgroundColor, DEFAULT_PREVIEW_COVER_COLOR);
            mPreviewCoverColor = typedArray.getColor(R.styleable.MTCameraLayout_previewCoverColor, mPreviewCoverColor);
            // Falls back to the platform linear interpolator when no interpolator attribute is
            // given.
            mInterpolatorId = typedArray.getResourceId(R.styleable.MTCameraLayout_previewCoverAnimInterpolator, android.R.anim.linear_interpolator);
            typedArray.recycle();
        }
    }

    /**
     * 当{@link MTCameraLayout}大小变化时回调。
     *
     * @param width     新的宽度
     * @param height    新的高度
     * @param oldWidth  旧的宽度
     * @param oldHeight 旧的高度
     */
    private void onCameraLayoutRectChanged(int width, int height, int oldWidth, int oldHeight) {
        mOldCameraLayoutRect.set(0, 0, oldWidth, oldHeight);
        mCameraLayoutRect.set(0, 0, width, height);
        // Unlike the gesture forwarders this checks for a callback, so size changes before one is
        // set are only recorded in the two rects.
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onCameraLayoutRectChanged(this, mCameraLayoutRect, mOldCameraLayoutRect);
        }
    }

    /**
     * 获取画面在{@link MTCameraLayout}中的相对坐标
     *
     * @return 预览画面相对坐标
     */
    @NonNull
    public Rect getDisplayArea() {
        // Returns the live field, so later layout passes change the rect a caller holds.
        return mDisplayRect;
    }

    /**
     * 获取预览画面中心点。
     *
     * @return 预览画面中心点。
     */
    public Point getDisplayAreaCenter() {
        return new Point(mDisplayRect.centerX(), mDisplayRect.centerY());
    }

    /**
     * 获取预览区域的高度
     *
     * @return 预览区域高度
     */
    public int getDisplayAreaHeight() {
        return mDisplayRect.height();
    }

    /**
     * 获取预览区域的宽度
     *
     * @return 预览区域的宽度
     */
    public int getDisplayAreaWidth() {
        return mDisplayRect.width();
    }

    /**
     * 获取预览画面在Surface上显示的归一化矩形。
     */
    @AnyThread
    public RectF getDisplayRectOnSurface() {
        // Returns the display rect as fractions of the surface rect. With surface
        // (0,-240,1080,1680) and display (0,0,1080,1440), the widths match, so l=0 and r=1;
        // diffT=240, so t=240/1920=0.125 and b=1680/1920=0.875.
        float l, t, r, b;
        float surfaceWidth = mSurfaceViewRect.width();
        float surfaceHeight = mSurfaceViewRect.height();
        float displayWidth = mDisplayRect.width();
        float displayHeight = mDisplayRect.height();
        float diffL = mDisplayRect.left - mSurfaceViewRect.left;
        float diffT = mDisplayRect.top - mSurfaceViewRect.top;
        float diffR = diffL + displayWidth;
        float diffB = diffT + displayHeight;
        // Equal sizes on an axis mean the display covers the whole surface along that axis, so the
        // full 0..1 range is used directly.
        if (surfaceWidth != displayWidth) {
            l = diffL / surfaceWidth;
            r = diffR / surfaceWidth;
        } else {
            l = 0;
            r = 1.0F;
        }

        if (surfaceHeight != displayHeight) {
            t = diffT / surfaceHeight;
            b = diffB / surfaceHeight;
        } else {
            t = 0F;
            b = 1.0F;
        }

        return new RectF(l, t, r, b);
    }

    /**
     * 获取预览画面底边到{@link MTCameraLayout}底边的距离。
     *
     * @return 底边距离。
     */
    public int getMarginBottomOfDisplayArea() {
        // For a 1920-tall layout with a display bottom of 1590, this returns 330.
        return getHeight() - mDisplayRect.bottom;
    }

    /**
     * 获取预览画面到{@link MTCameraLayout}顶边的距离。
     *
     * @return 顶边距离。
     */
    public int getMarginTopOfDisplayArea() {
        return mDisplayRect.top;
    }

    @Nullable
    public View getPreviewView() {
        return mPreviewView;
    }

    /**
     * 隐藏预览画布
     */
    public void hidePreviewCover() {
        if (mCoverView != null) {
            mCoverView.hide();
        }
    }

    /**
     * 是否显示帧率
     *
     * @return true, 显示
     */
    public boolean isFpsEnabled() {
        return mFpsEnabled;
    }

    /**
     * 坐标(x,y)是否在预览画面内。
     *
     * @param x 点X轴
     * @param y 点Y轴
     * @return true, 在预览画面内
     */
    public boolean isInDisplayArea(float x, float y) {
        // Coordinates are truncated to int, and Rect.contains counts left and top edges but not
        // right and bottom, so x equal to the right edge is outside.
        return mDisplayRect.contains((int) x, (int) y);
    }

    /**
     * Repeats the target computation of updateSurfaceViewRect but only compares it with the
     * current surface rect, so the two methods must be changed together. It reads mPreviewParams
     * without a null check.
     */
    boolean isSurfaceViewRectChanged() {
        Rect rect = new Rect();
        int oW, oH;

        if (mPreviewSize != null) {
            oW = mPreviewSize.height;
            oH = mPreviewSize.width;
        } else if (isInEditMode()) {
            oW = 1080;
            oH = 1920;
        } else {
            oW = 0;
            oH = 0;
        }

        // The smaller scale factor makes the scaled preview cover the display rect on both axes,
        // matching it exactly on one; the worked numbers are in updateSurfaceViewRect.
        float ratio = Math.min(oW / (float) mDisplayRect.width(), oH / (float) mDisplayRect.height());
        int tW = (int) (oW / ratio + .5F);
        int tH = (int) (oH / ratio + .5F);
        int tL = mDisplayRect.left;
        int tT = mDisplayRect.top;
        int tR = tL + tW;
        int tB = tT + tH;

        //默认预览画面居中。
        tL -= (tW - mDisplayRect.width()) / 2;
        tR -= (tW - mDisplayRect.width()) / 2;

        int ofT;
        // 1 aligns the preview top with the display top, 2 aligns the bottoms, and any other value
        // centres it vertically.
        switch (mPreviewParams.surfaceAlign) {
            case 1:
                //预览画面顶部对齐预览区域顶部。
                ofT = 0;
                break;
            case 2:
                //预览画面底部对齐预览区域底部。
                ofT = tH - mDisplayRect.height();
                break;
            default:
                //预览画面居中垂直对齐。
                ofT = (tH - mDisplayRect.height()) / 2;
                break;
        }

        tT -= ofT;
        tB -= ofT;

        //加上额外的ofset。
        tT += mPreviewParams.surfaceOffsetY;
        tB += mPreviewParams.surfaceOffsetY;

        // After the offset, a target whose top drops below the display top, or whose bottom rises
        // above the display bottom, is shifted back so the display rect stays covered.
        if (tT > mDisplayRect.top) {
            int ofst = tT - mDisplayRect.top;
            tT -= ofst;
            tB -= ofst;
        } else if (tB < mDisplayRect.bottom) {
            int ofst = tB - mDisplayRect.bottom;
            tT -= ofst;
            tB -= ofst;
        }

        rect.set(tL, tT, tR, tB);
        return !mSurfaceViewRect.equals(rect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && mCoverView == null) {
            // A cover is created on the first attach and added last, so it draws above the preview.
            // mPreviewCoverEnabled is read at this point.
            mCoverView = new PreviewCoverView(getContext(), mSurfaceCoverColor, mPreviewCoverColor, mPreviewCoverIconRes,
                    mPreviewCoverIconWidth, mPreviewCoverIconHeight, mInterpolatorId, mPreviewCoverAnimDuration);
            // The cover fills the whole layout; onLayout also gives it the full size, because only
            // the preview child gets the surface rect.
            LayoutParams lp = generateDefaultLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
            addView(mCoverView, lp);
        }
    }

    @Override
    public void onCancel(PointF e, MotionEvent ev) {
        // This and every other gesture forwarder below dereference mCameraLayoutCallback directly,
        // so setCameraLayoutCallback must run before the first touch event.
        mCameraLayoutCallback.onCancel(e, ev);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e0, MotionEvent e1, MotionEvent sev) {
        return mCameraLayoutCallback.onDoubleTap(e0, e1, sev);
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        return mCameraLayoutCallback.onDown(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the layout editor paints here; at runtime the preview and the cover view draw
        // everything.
        if (isInEditMode()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFAAAAAA);
            mPaint.setAlpha(255);
            canvas.drawRect(mDisplayRect, mPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onFling(e0, e1, deltaX, deltaY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onFlingFromBottomToTop(e0, e1, deltaX, deltaY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onFlingFromLeftToRight(e0, e1, deltaX, deltaY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onFlingFromRightToLeft(e0, e1, deltaX, deltaY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onFlingFromTopToBottom(e0, e1, deltaX, deltaY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The preview child is laid out only once the surface rect has a size; until then it keeps
        // whatever bounds it had.
        if (mPreviewView != null && !isInEditMode() && !mSurfaceViewRect.isEmpty()) {
            mPreviewView.layout(mSurfaceViewRect.left, mSurfaceViewRect.top,
                    mSurfaceViewRect.right, mSurfaceViewRect.bottom);
        }
        final int count = getChildCount();
        for (int idx = 0; idx < count; idx++) {
            View child = getChildAt(idx);
            // Every child other than the preview, including the cover view, spans the whole
            // layout.
            if (child != mPreviewView) {
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onLongPress(MotionEvent ev) {
        return mCameraLayoutCallback.onLongPress(ev);
    }

    @Override
    public boolean onLongPressUp(MotionEvent ev) {
        return mCameraLayoutCallback.onLongPressUp(ev);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent ev) {
        return mCameraLayoutCallback.onMajorFingerDown(ev);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent ev) {
        return mCameraLayoutCallback.onMajorFingerUp(ev);
    }

    @Override
    public boolean onMajorScroll(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onMajorScroll(e0, e1, deltaX, deltaY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at exactly the full size given by the specs, whatever its layout
        // params say; the spec mode is ignored, so an unspecified spec still yields its size
        // value.
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        final int count = getChildCount();
        for (int idx = 0; idx < count; idx++) {
            View child = getChildAt(idx);
            child.measure(MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(wSize, hSize);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent ev) {
        return mCameraLayoutCallback.onMinorFingerDown(ev);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent ev) {
        return mCameraLayoutCallback.onMinorFingerUp(ev);
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinch(detector);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinchBegin(detector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        mCameraLayoutCallback.onPinchEnd(detector);
    }

    @Override
    public boolean onScroll(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return mCameraLayoutCallback.onScroll(e0, e1, deltaX, deltaY);
    }

    @Override
    public void onShowPress(MotionEvent ev) {
        mCameraLayoutCallback.onShowPress(ev);
    }

    @Override
    public void onSingleTap(MotionEvent e0, MotionEvent e1) {
        int x = (int) e0.getX();
        int y = (int) e0.getY();
        // Whether the tap is inside the display area uses e0's coordinates, truncated to int, with
        // the same edge rule as isInDisplayArea.
        mCameraLayoutCallback.onSingleTapInArea(e0, e1, mDisplayRect.contains(x, y));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mOldDisplayRect is reset to the full layout here; updateDisplayRect overwrites it with
        // the previous display rect only when the display rect actually changes.
        mOldDisplayRect.set(0, 0, w, h);
        mCameraLayoutRect.set(0, 0, w, h);
        onCameraLayoutRectChanged(w, h, oldw, oldh);

        final int minSide = Math.min(w, h);
        final int maxSide = Math.max(w, h);
        // This changes the shared FULL_SCREEN ratio object for all its users, making it the short
        // side by the long side; for a 1080x1920 layout that is width 1080, height 1920.
        MTCamera.AspectRatio.FULL_SCREEN.setWidth(minSide);
        MTCamera.AspectRatio.FULL_SCREEN.setHeight(maxSide);
        // The display rect must be updated first, because the surface rect is scaled from it.
        updateDisplayRect();
        if (mCameraOpened) {
            updateSurfaceViewRect();
        }
    }

    @Override
    public boolean onTap(MotionEvent e0, MotionEvent e1) {
        return mCameraLayoutCallback.onTap(e0, e1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The non-short-circuit |= means both detectors and onExtraTouch see every event, even
        // after one of them has consumed it.
        boolean consumed = mGestureDetector.onTouchEvent(event);
        if (mExtraGestureDetector != null) {
            consumed |= mExtraGestureDetector.onTouchEvent(event);
        }
        consumed |= mCameraLayoutCallback.onExtraTouch(event);
        return consumed;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The cover view is a plain View, so it never replaces the preview here; a later
        // SurfaceView or TextureView child replaces an earlier one.
        if (child instanceof SurfaceView) {
            mPreviewView = child;
        } else if (child instanceof TextureView) {
            mPreviewView = child;
        }
    }

    /**
     * Has no effect before the cover view exists, that is, before the first attach.
     */
    void setAnimEnabled(boolean enabled) {
        if (mCoverView != null) {
            mCoverView.setAnimEnabled(enabled);
        }
    }

    void setCameraLayoutCallback(CameraLayoutCallback callback) {
        mCameraLayoutCallback = callback;
    }

    /**
     * Set by the owner so that later size changes also refit the surface rect.
     */
    void setCameraOpened(boolean cameraOpened) {
        mCameraOpened = cameraOpened;
    }

    void setExtraGestureDetector(MTGestureDetector gestureDetector) {
        mExtraGestureDetector = gestureDetector;
    }

    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFps(long fps) {
        // postInvalidate schedules the redraw on the UI thread, which lets frame counters call
        // this from any thread; values are dropped while FPS display is off.
        if (mFpsEnabled) {
            mFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    void setFpsEnabled(boolean enabled) {
        mFpsEnabled = enabled;
    }

    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setInputFps(long fps) {
        if (mFpsEnabled) {
            mInputFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    /**
     * 设置是否显示预览画布
     *
     * @param enable 当此值设置为false时，不会显示预览画布及其{@link Drawable}。
     */
    public void setPreviewCoverEnabled(boolean enable) {
        // For the built cover this takes effect at the next show call; the animation start still
        // paints the cover color whatever this flag says.
        mPreviewCoverEnabled = enable;
    }

    void setPreviewParams(MTCamera.PreviewParams previewParams) {
        mPreviewParams = previewParams;
    }

    /**
     * A null size makes the surface rect computation use zero dimensions outside edit mode.
     */
    void setPreviewSize(MTCamera.Size previewSize) {
        mPreviewSize = previewSize;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPreviewView(View surfaceView, LayoutParams lp) {
        mPreviewView = surfaceView;
        // Index 0 puts the preview beneath every other child, so the cover view draws over it.
        addView(surfaceView, 0, lp);
    }

    /**
     * 显示预览画布
     */
    public void showPreviewCover() {
        if (mCoverView != null) {
            mCoverView.show();
        }
    }

    /**
     * 更新画面区域。
     * 画面区域大小由宽高以及对齐模式决定。
     */
    void updateDisplayRect() {
        // Needs both the cover view and preview params; before the first attach, or before
        // setPreviewParams, it returns without changing anything.
        final MTCamera.PreviewParams params = mPreviewParams;
        if (mCoverView == null || params == null) {
            return;
        }

        Rect oldDisplayRect = mDisplayRect;
        Rect newDisplayRect = new Rect();
        int l, t, r, b;
        int cW, cH;
        int mL, mT, mR, mB;
        mL = params.previewMarginLeft;
        mT = params.previewMarginTop;
        mR = getWidth() - params.previewMarginRight;
        mB = getHeight() - params.previewMarginBottom;
        cW = mR - mL;
        cH = mB - mT;
        // value() is used as height per width. With a 1080x1920 area and a value of 1.5,
        // 1080*1.5=1620 fits under 1920, so the rect becomes 1080x1620; a value of 2.0 gives 2160,
        // which does not fit, so the width becomes 1920/2=960.
        float ratio = params.aspectRatio.value();
        if ((int) (cW * ratio + .5F) > cH) {
            //如果高度按照比例调整超出了最大区域，则调整宽度。
            cW = (int) (cH / ratio + .5F);
        } else {
            //如果不超出最大区域，则调整高度。
            cH = (int) (cW * ratio + .5F);
        }

        // Every case centres horizontally inside the margins; 1 pins the top to the top margin, 2
        // pins the bottom to the bottom margin, and others centre vertically, e.g.
        // (1920-1620)/2=150.
        switch (params.previewAlign) {
            case 1:
                //预览画面顶部对齐
                l = mL + ((mR - mL) - cW) / 2;
                r = l + cW;
                t = mT;
                b = mT + cH;
                break;
            case 2:
                //预览画面底部对齐
                l = mL + ((mR - mL) - cW) / 2;
                r = l + cW;
                t = mB - cH;
                b = mB;
                break;
            default:
                //预览画面居中对齐。
                l = mL + ((mR - mL) - cW) / 2;
                t = mT + ((mB - mT) - cH) / 2;
                r = l + cW;
                b = t + cH;
                break;
        }

        //加上offset。
        t += params.previewOffsetY;
        b += params.previewOffsetY;
        // The offset may push the rect past one margin; it is moved back inside while keeping its
        // height. Only one side is corrected, so a rect taller than the area stays past the
        // bottom.
        if (t < mT) {
            b += mT - t;
            t = mT;
        } else if (b > mB) {
            t += mB - b;
            b = mB;
        }

        newDisplayRect.set(l, t, r, b);
        // Listeners hear only real changes. The cover's target bounds are updated before the
        // callback, which must already be set.
        if (!oldDisplayRect.equals(newDisplayRect)) {
            mOldDisplayRect.set(oldDisplayRect);
            mDisplayRect.set(newDisplayRect);
            mCoverView.updateBounds(mDisplayRect.left, mDisplayRect.top, mDisplayRect.right, mDisplayRect.bottom);
            mCoverView.requestLayout();
            mCameraLayoutCallback.onDisplayRectChanged(this, mDisplayRect, mOldDisplayRect);
        }
    }

    /**
     * 更新Surface区域的大小。
     */
    void updateSurfaceViewRect() {
        // Without a preview view nothing is computed and the surface rect keeps its old value.
        if (mPreviewView != null) {
            Rect oldRect = new Rect(mSurfaceViewRect);
            Rect newRect = new Rect();
            int oW, oH; //预览尺寸
            int tW, tH, tL, tT, tR, tB;  //目标矩形尺寸大小。
            int ofT;
            // Width and height are read crossed, so the preview size's width sets the target
            // height. Without a size outside edit mode both are 0; the ratio is then 0, 0/0 casts
            // to 0, and the target has no size, so onLayout skips the preview.
            if (mPreviewSize != null) {
                oW = mPreviewSize.height;
                oH = mPreviewSize.width;
            } else if (isInEditMode()) {
                oW = 1080;
                oH = 1920;
            } else {
                oW = 0;
                oH = 0;
            }

            // Example: preview 1920x1080 gives oW=1080 and oH=1920; against a 1080x1440 display
            // the factors are 1.0 and 1.333, so min is 1.0 and the target is 1080x1920, i.e. 480
            // taller than the display.
            float ratio = Math.min(oW / (float) mDisplayRect.width(), oH / (float) mDisplayRect.height());
            tW = (int) (oW / ratio + .5F);
            tH = (int) (oH / ratio + .5F);
            tL = mDisplayRect.left;
            tT = mDisplayRect.top;
            tR = tL + tW;
            tB = tT + tH;

            //默认预览画面居中。
            tL -= (tW - mDisplayRect.width()) / 2;
            tR -= (tW - mDisplayRect.width()) / 2;

            // Continuing the example, the centred default gives ofT=(1920-1440)/2=240, so the
            // target spans from display top minus 240 to display bottom plus 240; case 2 would
            // shift it up by the full 480.
            switch (mPreviewParams.surfaceAlign) {
                case 1:
                    //预览画面顶部对齐预览区域顶部。
                    ofT = 0;
                    break;
                case 2:
                    //预览画面底部对齐预览区域底部。
                    ofT = tH - mDisplayRect.height();
                    break;
                default:
                    //预览画面居中垂直对齐。
                    ofT = (tH - mDisplayRect.height()) / 2;
                    break;
            }

            tT -= ofT;
            tB -= ofT;

            //加上额外的ofset。
            tT += mPreviewParams.surfaceOffsetY;
            tB += mPreviewParams.surfaceOffsetY;

            // The correction keeps the display rect inside the target after surfaceOffsetY; an
            // offset of 300 in the example moves the top 60 below the display top, so the target
            // is shifted up by 60.
            if (tT > mDisplayRect.top) {
                int ofst = tT - mDisplayRect.top;
                tT -= ofst;
                tB -= ofst;
            } else if (tB < mDisplayRect.bottom) {
                int ofst = tB - mDisplayRect.bottom;
                tT -= ofst;
                tB -= ofst;
            }

            newRect.set(tL, tT, tR, tB);

            // Only a real change triggers a relayout of the preview and the callback, which
            // receives a copy of the previous rect.
            if (!mSurfaceViewRect.equals(newRect)) {
                mSurfaceViewRect.set(newRect);
                if (mPreviewView != null) {
                    mPreviewView.requestLayout();
                }
                mCameraLayoutCallback.onSurfaceViewRectChanged(this, mSurfaceViewRect, oldRect);
            }
        }
    }

    /**
     * Receives every gesture forwarded by this layout, the extra raw touch hook, and the three
     * rect-change notifications; the rects passed are this layout's own fields, not copies.
     */
    interface CameraLayoutCallback {
        void onCancel(PointF point, MotionEvent ev);

        boolean onDoubleTap(MotionEvent e0, MotionEvent e1, MotionEvent sev);

        boolean onDown(MotionEvent e);

        boolean onFling(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onFlingFromBottomToTop(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onFlingFromLeftToRight(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onFlingFromRightToLeft(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onFlingFromTopToBottom(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onLongPress(MotionEvent e);

        boolean onLongPressUp(MotionEvent e);

        @Keep
        boolean onMajorFingerDown(MotionEvent e);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onMajorScroll(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onScroll(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY);

        void onShowPress(MotionEvent e);

        void onSingleTapInArea(MotionEvent e0, MotionEvent e1, boolean inDisplayRect);

        boolean onTap(MotionEvent e0, MotionEvent e1);

        void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect newDisplayRect, Rect oldDisplayRect);

        void onCameraLayoutRectChanged(MTCameraLayout mtCameraLayout, Rect mCameraLayoutRect, Rect
                mOldCameraLayoutRect);

        void onSurfaceViewRectChanged(MTCameraLayout cameraLayout, Rect newSurfaceViewRect, Rect oldSurfaceViewRect);

        boolean onExtraTouch(MotionEvent event);
    }

    /**
     * Covers the whole layout: its background, the preview cover color, fills everything, and
     * onDraw adds bands of the surface color outside the current rect, the icon and FPS text.
     * Bounds changes either jump or animate from a start rect to a target rect.
     */
    private class PreviewCoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @ColorInt
        private int mSurfaceColor;
        /**
         * Runs from 0 to 1; each update interpolates mCurrentRect between mStartRect and
         * mTargetRect.
         */
        private final ValueAnimator mAnimator;
        private Rect mTargetRect;
        private Rect mStartRect;
        private Rect mCurrentRect;
        private Paint mPaint;
        private int mAnimDuration;
        private int mBackgroundColor;
        private Drawable mIconDrawable;
        private int mIconWidth;
        private int mIconHeight;
        /**
         * Set when hide is called during an animation, so the end callback does the hiding; show
         * clears it.
         */
        private boolean mHideOnAnimEnd;

        {
            // Instance initializers run before the constructor body, so the animator and rects
            // exist when the constructor configures them.
            mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            mTargetRect = new Rect();
            mStartRect = new Rect();
            mCurrentRect = new Rect();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public PreviewCoverView(Context context, @ColorInt int surfaceColor, @ColorInt int colorInt,
                                @DrawableRes int drawableRes, @Px int iconWidth, @Px int iconHeight,
                                @InterpolatorRes int interpolatorId, int animDuration) {
            super(context, null);
            // onDraw is skipped until updateBounds gives the view a real rect to draw around.
            setWillNotDraw(true);
            mSurfaceColor = surfaceColor;
            mAnimDuration = animDuration;
            mBackgroundColor = colorInt;
            // A disabled cover starts transparent, though the chosen color is kept for later show
            // and animation calls.
            setBackgroundColor(mPreviewCoverEnabled ? colorInt : Color.TRANSPARENT);
            Interpolator interpolator = AnimationUtils.loadInterpolator(context, interpolatorId);
            if (interpolator != null) {
                mAnimator.setInterpolator(interpolator);
            }
            // Animation starts disabled; setAnimEnabled turns it on, and every size change of this
            // view turns it off again.
            mAnimator.setDuration(0L);
            mAnimator.addListener(this);
            mAnimator.addUpdateListener(this);
            mIconWidth = iconWidth;
            mIconHeight = iconHeight;
            // A resource id that cannot be found, such as 0, leaves the icon null and the cover
            // draws without it.
            try {
                mIconDrawable = getResources().getDrawable(drawableRes);
                if (mIconDrawable != null) {
                    mIconDrawable.setVisible(mPreviewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException ignore) {
            }
        }

        /**
         * Clears any pending hide first, so a hide issued during a running animation no longer
         * takes effect at its end.
         */
        private void show() {
            Logger.d(TAG, "Show preview cover.");
            mHideOnAnimEnd = false;
            if (mPreviewCoverEnabled) {
                setBackgroundColor(mBackgroundColor);
                if (mIconDrawable != null) {
                    mIconDrawable.setVisible(true, false);
                }
                invalidate();
            }
        }

        /**
         * With zero duration the rect jumps to the target and the icon is re-centred at once;
         * otherwise the animator moves it and onAnimationUpdate re-centres the icon each frame.
         */
        private void updateBounds(int l, int t, int r, int b) {
            setWillNotDraw(false);
            mTargetRect.set(l, t, r, b);
            if (mAnimator.getDuration() == 0L) {
                mCurrentRect.set(mTargetRect);
                mStartRect.set(mTargetRect);
                if (mIconDrawable != null) {
                    int cX, cY, iconWidth, iconHeight;
                    cX = mCurrentRect.centerX();
                    cY = mCurrentRect.centerY();
                    // A size of 0 falls back to the drawable's own size. A 100x60 icon centred at
                    // (540,870) gets bounds (490,840,590,900).
                    iconWidth = mIconWidth != 0 ? mIconWidth : mIconDrawable.getIntrinsicWidth();
                    iconHeight = mIconHeight != 0 ? mIconHeight : mIconDrawable.getIntrinsicHeight();
                    mIconDrawable.setBounds(cX - iconWidth / 2, cY - iconHeight / 2,
                            cX + iconWidth / 2, cY + iconHeight / 2);
                }
            } else {
                // The animation runs from mStartRect, which onAnimationEnd sets to the last
                // target.
                mAnimator.start();
            }
        }

        private void setAnimEnabled(boolean enabled) {
            // mAnimDuration comes from the layout attributes, so enabling with a 0 duration still
            // jumps.
            mAnimator.setDuration(enabled ? mAnimDuration : 0L);
        }

        private void hide() {
            // Hiding during an animation is deferred, because onAnimationStart has just set the
            // cover color and icon visible.
            if (!mAnimator.isRunning()) {
                Logger.d(TAG, "Hide preview cover.");
                setBackgroundColor(Color.TRANSPARENT);
                if (mIconDrawable != null) {
                    mIconDrawable.setVisible(false, false);
                }
                invalidate();
            } else {
                Logger.d(TAG, "Hide preview cover on anim end.");
                mHideOnAnimEnd = true;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Both rects settle on the target, making it the start of the next animation.
            mStartRect.set(mTargetRect);
            mCurrentRect.set(mTargetRect);
            if (mIconDrawable != null && mHideOnAnimEnd) {
                mIconDrawable.setVisible(false, false);
            }
            if (mHideOnAnimEnd) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        /**
         * The cover is shown for the whole animation, so the moving rect hides the preview while
         * it changes.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            if (mIconDrawable != null) {
                mIconDrawable.setVisible(true, false);
            }

            setBackgroundColor(mBackgroundColor);
            invalidate();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each edge moves linearly with progress: from left 0 to 120 at progress 0.5 gives 60.
            // Values are truncated to int.
            float progress = (float) animation.getAnimatedValue();
            int diffL, diffT, diffR, diffB;
            diffL = mTargetRect.left - mStartRect.left;
            diffR = mTargetRect.right - mStartRect.right;
            diffB = mTargetRect.bottom - mStartRect.bottom;
            diffT = mTargetRect.top - mStartRect.top;
            mCurrentRect.left = (int) (diffL * progress + mStartRect.left);
            mCurrentRect.right = (int) (diffR * progress + mStartRect.right);
            mCurrentRect.top = (int) (diffT * progress + mStartRect.top);
            mCurrentRect.bottom = (int) (diffB * progress + mStartRect.bottom);
            if (mIconDrawable != null) {
                int cX, cY, iconWidth, iconHeight;
                // Drawable levels run 0 to 10000, so a level-aware icon can follow the progress.
                mIconDrawable.setLevel((int) (progress * 10000));
                cX = mCurrentRect.centerX();
                cY = mCurrentRect.centerY();
                iconWidth = mIconWidth != 0 ? mIconWidth : mIconDrawable.getIntrinsicWidth();
                iconHeight = mIconHeight != 0 ? mIconHeight : mIconDrawable.getIntrinsicHeight();
                mIconDrawable.setBounds(cX - iconWidth / 2, cY - iconHeight / 2,
                        cX + iconWidth / 2, cY + iconHeight / 2);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The shared paint is reset to the surface color each frame, because the FPS text
            // below leaves it red.
            mPaint.setColor(mSurfaceColor);
            int w = getWidth();
            int h = getHeight();
            // The icon is drawn first, so bands outside the current rect paint over any part of it
            // beyond that rect.
            if (mIconDrawable != null && mIconDrawable.isVisible()) {
                mIconDrawable.draw(canvas);
            }
            //上
            canvas.drawRect(0F, 0F, w, mCurrentRect.top, mPaint);
            //下
            canvas.drawRect(0F, mCurrentRect.bottom, w, h, mPaint);
            //左
            canvas.drawRect(0F, 0F, mCurrentRect.left, h, mPaint);
            //右
            canvas.drawRect(mCurrentRect.right, 0F, w, h, mPaint);
            // Text size 35 with baselines 35 and 70 below the current rect's top puts two lines
            // inside its top-left corner.
            if (mFpsEnabled) {
                mPaint.setColor(Color.RED);
                mPaint.setTextSize(35);
                canvas.drawText("Input FPS: " + mInputFps,
                        mCurrentRect.left, mCurrentRect.top + 35, mPaint);
                canvas.drawText("Output FPS: " + mFps,
                        mCurrentRect.left, mCurrentRect.top + 70, mPaint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Any size change cancels animation timing, so the next bounds update jumps.
            mAnimator.setDuration(0L);
            // Until a first bounds update, an empty rect becomes the full view, so no bands are
            // drawn over the preview.
            if (mStartRect.isEmpty()) {
                mStartRect.set(0, 0, w, h);
            }
            if (mCurrentRect.isEmpty()) {
                mCurrentRect.set(0, 0, w, h);
            }
        }
    }

}
