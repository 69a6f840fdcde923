/*
 * Shows an image clipped to a circle, a rounded square or a plain square, optionally framed by a
 * rim, and builds the shaped bitmap off the UI thread. Every image setter funnels into
 * setMeituDrawable, which records the previous and new drawable and calls refreshAvator. That
 * method queues a task on one executor shared by all instances; the task reads the view size and
 * shape settings, builds the result through getRefreshDrawable or getSmoothDrawable and the shape
 * helpers, then posts it to the main thread. A render needs a laid-out view with non-zero size, so
 * content set before layout is drawn once onLayout reports a change.
 */
package com.renvozo.mobile.meitulib.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.mobile.meitulib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatorView extends ImageView {

    /**
     * Lazily created paint used as the opaque mask for shape clipping; its transfer mode is
     * switched to SRC_IN and back to null inside each render.
     */
    private Paint mRefreshPaint = null;

    /**
     * Shape codes accepted by setAvatorShape; any other value is ignored by the setter, and a
     * shape outside these three read from XML leaves drawables unshaped in getRefreshDrawable.
     */
    public final static int AVATOR_VIEW_SHAPE_DEFAULT = 0X01;

    public final static int AVATOR_VIEW_SHAPE_CIRCLE = 0X02;

    public final static int AVATOR_VIEW_SHAPE_CORNER_RECTANGLE = 0X03;

    /**
     * Light grey, fully opaque rim colour used when the XML attribute is absent.
     */
    public final static int RIM_COLOR_DEFAULT = 0XFFEEEEEE;

    /**
     * Passed as the fallback to getDimensionPixelSize, so it is taken as 6 raw pixels, not
     * density-scaled.
     */
    public final static int RIM_SIZE_DEFAULT = 6;

    /**
     * Corner radius in density-independent units; setupMeiTu multiplies it by the display density,
     * so density 2.0 gives an 8 px corner.
     */
    public final static int CORNER_DEFAULT = 4;

    /**
     * Whitelist of the three shape codes, checked with contains before a shape change is accepted.
     */
    private final static ArrayList<Integer> sShapes = new ArrayList<Integer>();

    private static final Paint WHITE_PAINT = new Paint();

    /**
     * Static, so every AvatorView shares one worker thread: renders from all views run one at a
     * time in submission order, which also keeps the shared refresh paint's transfer-mode toggling
     * from interleaving.
     */
    private static ExecutorService sSingleTaskService = Executors.newSingleThreadExecutor();

    static {
        WHITE_PAINT.setColor(Color.WHITE);
        sShapes.add(AVATOR_VIEW_SHAPE_DEFAULT);
        sShapes.add(AVATOR_VIEW_SHAPE_CIRCLE);
        sShapes.add(AVATOR_VIEW_SHAPE_CORNER_RECTANGLE);
    }

    private Context mContext;

    private Paint mLinePaintStroke = null;

    private Paint mLinePaintFill = null;

    private int mRimSize;

    private int mAvatorShape;

    private int mRimColor;

    private int mRectangleCorner;

    /**
     * The drawable that was current before the latest content change; used only as the source side
     * of a smooth transition.
     */
    private Drawable mDrawableOld;

    /**
     * The caller-supplied drawable the view is meant to show, unshaped; the shaped result is held
     * only by the ImageView superclass.
     */
    private Drawable mDrawableNew;

    private boolean mShowRim;

    /**
     * Resource id of the last setImageResource call, so a repeat call with the same id is skipped;
     * the other setters reset it to 0 so the resource can be loaded again afterwards.
     */
    private int mResId;

    private boolean mResizeBitmapFlag;

    /**
     * Resize setting that applied before the latest change; used for layer 0 when a
     * TransitionDrawable is reshaped, so the outgoing image keeps the sizing it was shown with.
     */
    private boolean mResizeBitmapFlagOld;

    /**
     * Opt-in flag, false by default; when true a content change cross-fades from the old image
     * instead of replacing it.
     */
    private boolean mSmoothChangeContent;

    public AvatorView(Context context) {
        this(context, null);
    }

    public AvatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMeiTu(context, attrs, defStyle);
    }

    protected void setupMeiTu(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        // Computed before the attributes are read because it serves as the default for the corner
        // attribute.
        mRectangleCorner = (int) (CORNER_DEFAULT * this.mContext.getResources().getDisplayMetrics().density);
        mShowRim = true;
        mSmoothChangeContent = false;
        mResizeBitmapFlag = true;
        final TypedArray a = this.mContext.obtainStyledAttributes(attrs, R.styleable.AvatorView, 0, 0);
        try {
            mAvatorShape = a.getInteger(R.styleable.AvatorView_avator_view_shape, AVATOR_VIEW_SHAPE_DEFAULT);
            // The attribute is read with getInteger, so a value given in XML is used as raw
            // pixels, with no density scaling.
            mRectangleCorner = a.getInteger(R.styleable.AvatorView_avator_view_corner_degree, mRectangleCorner);
            mShowRim = a.getBoolean(R.styleable.AvatorView_avator_view_rim_visible, mShowRim);
            mRimColor = a.getColor(R.styleable.AvatorView_avator_view_rim_color, RIM_COLOR_DEFAULT);
            // A dimension attribute here is converted to pixels by the framework, while the
            // fallback stays at 6 px.
            mRimSize = a.getDimensionPixelSize(R.styleable.AvatorView_avator_view_rim_width, RIM_SIZE_DEFAULT);
            mResizeBitmapFlag = a.getBoolean(R.styleable.AvatorView_avator_view_bmp_resize_enable, mResizeBitmapFlag);
            // Both flags start equal, so the first transition shapes both layers with the same
            // resize setting.
            mResizeBitmapFlagOld = mResizeBitmapFlag;
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no content yet the stock ImageView measurement applies; with content, the spec size
        // wins whenever the parent gives one.
        if (mDrawableNew != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int w;
            int h;
            // AT_MOST and EXACTLY both take the full spec size, so the view fills the space it is
            // offered instead of shrinking to the image; only UNSPECIFIED falls back to the
            // drawable's intrinsic size.
            if (widthMode == MeasureSpec.AT_MOST) {
                w = widthSize;
            } else if (widthMode == MeasureSpec.EXACTLY) {
                w = widthSize;
            } else {
                w = mDrawableNew.getIntrinsicWidth();
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                h = heightSize;
            } else if (heightMode == MeasureSpec.EXACTLY) {
                h = heightSize;
            } else {
                h = mDrawableNew.getIntrinsicHeight();
            }
            // A drawable without an intrinsic size reports -1, which is clamped here to 0.
            w = Math.max(w, 0);
            h = Math.max(h, 0);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change invalidates the shaped bitmap because every shape is sized from the view;
        // false keeps this re-render from starting a cross-fade.
        if (changed) {
            refreshAvator(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        // The tint is applied only when the superclass consumed the event, i.e. the view is
        // clickable or otherwise handling touches.
        if (flag) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // ImageView applies an int colour filter in SRC_ATOP mode, so this lays a
                    // translucent white wash over the image while pressed; UP and CANCEL remove
                    // it.
                    setColorFilter(0xB2FFFFFF);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    clearColorFilter();
                    break;
            }
        }
        return flag;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Cleared so that a later setImageResource with the previously used id is not skipped.
        mResId = 0;
        setMeituDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Same id as last time means the same content, so no reload or re-render happens.
        if (resId != mResId) {
            mResId = resId;
            setMeituDrawable(getResources().getDrawable(resId));
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        Drawable meituDrawable = null;
        mResId = 0;
        if (uri != null) {
            String scheme = uri.getScheme();
            // android.resource URIs are resolved by getResourceId; a failure is logged and leaves
            // the drawable null, which then clears the view.
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                try {
                    meituDrawable = getResourceId(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                InputStream stream = null;
                try {
                    // Content and file URIs both go through the content resolver, which opens both
                    // schemes.
                    stream = mContext.getContentResolver().openInputStream(uri);
                    meituDrawable = Drawable.createFromStream(stream, null /* No padding information */);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other scheme is handed to createFromPath with the whole URI string as the
                // path.
                meituDrawable = Drawable.createFromPath(uri.toString());
            }
            // A null result from a failed load reaches setMeituDrawable as null, which clears the
            // current image.
            setMeituDrawable(meituDrawable);
        } else {
            // A null URI goes straight to the superclass without touching the stored drawables.
            super.setImageURI(null);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mResId = 0;
        setMeituDrawable(new BitmapDrawable(getContext().getResources(), bm));
    }

    /**
     * Resolves an android.resource URI in either of two forms: authority plus a single numeric id
     * segment, or authority plus type and name segments, e.g. <package>/drawable/avatar resolves
     * through getIdentifier("avatar", "drawable", <package>). Every failure is reported as
     * FileNotFoundException.
     */
    public Drawable getResourceId(Uri uri) throws FileNotFoundException {
        String authority = uri.getAuthority();
        // The authority names the package whose resources are searched, so it is mandatory.
        if (TextUtils.isEmpty(authority)) {
            throw new FileNotFoundException("No authority: " + uri);
        }
        Resources r;
        try {
            r = mContext.getPackageManager().getResourcesForApplication(authority);
        } catch (PackageManager.NameNotFoundException ex) {
            throw new FileNotFoundException("No package found for authority: " + uri);
        }

        List<String> path = uri.getPathSegments();
        if (path == null) {
            throw new FileNotFoundException("No path: " + uri);
        }

        int id = 0;
        int len = path.size();
        // One segment must parse as the numeric resource id itself.
        if (len == 1) {
            try {
                id = Integer.parseInt(path.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }
        } else if (len == 2) {
            // Two segments are type then name, which getIdentifier takes in the opposite order:
            // name first, type second.
            id = r.getIdentifier(path.get(1), path.get(0), authority);
        } else {
            throw new FileNotFoundException("More than two path segments: " + uri);
        }
        // getIdentifier returns 0 when nothing matches; a literal 0 id is rejected the same way.
        if (id == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }

        return r.getDrawable(id);
    }

    private void setMeituDrawable(Drawable options) {
        if (options != null) {
            // Setting the same drawable instance again is a no-op, so no render is queued.
            if (options != mDrawableNew) {
                // The displaced drawable is kept as the transition source; true lets refreshAvator
                // cross-fade if smooth change is enabled.
                mDrawableOld = mDrawableNew;
                mDrawableNew = options;
                refreshAvator(true);
            }
        } else {
            // If null is passed, clear meitu drawable
            mDrawableOld = null;
            mDrawableNew = null;
            super.setImageDrawable(null);
        }
    }

    /**
     * Queues an asynchronous render of the current content; flag is true only for a content change
     * and is the only way a transition can be started. Does nothing when there is no content.
     */
    private void refreshAvator(final boolean flag) {
        if (mDrawableNew != null) {
            // Snapshots taken on the caller's thread, so the task renders the pair current at
            // queue time even if the fields change before it runs.
            final Drawable drawableNew = mDrawableNew;
            final Drawable drawableOld = mDrawableOld;
            sSingleTaskService.execute(new Runnable() {

                @Override
                public void run() {
                    int width = getWidth();
                    int height = getHeight();
                    Drawable dr;
                    // A view not yet laid out has zero size and the task ends without output; the
                    // later onLayout with changed=true queues the real render.
                    if (width > 0 && height > 0) {
                        // A cross-fade needs a content change, smooth mode on, a distinct previous
                        // drawable and new content that is not already a transition; any other
                        // case renders the new drawable alone.
                        if (flag && mSmoothChangeContent && !(drawableNew instanceof TransitionDrawable)
                                && drawableOld != null && drawableNew != null && drawableOld != drawableNew) {
                            // Smoothly change content from one to another
                            Object rdrawable = drawableNew;
                            // When the previous caller-supplied drawable was itself a transition,
                            // its target layer (index 1), or else layer 0, becomes the fade
                            // source; if neither layer exists the new drawable is shown unshaped.
                            if (drawableOld instanceof TransitionDrawable) {
                                TransitionDrawable trdrawable = (TransitionDrawable) drawableOld;
                                Drawable curDrawable = trdrawable.getDrawable(1);
                                if (curDrawable == null) {
                                    curDrawable = trdrawable.getDrawable(0);
                                }
                                if (curDrawable != null) {
                                    // Transition from the target layer of the previous transition
                                    rdrawable = getSmoothDrawable(AvatorView.this, drawableNew, curDrawable);
                                }
                            } else {
                                rdrawable = getSmoothDrawable(AvatorView.this, drawableNew, drawableOld);
                            }
                            // Either the fresh TransitionDrawable or, when no source layer was
                            // found, the raw new drawable.
                            dr = (Drawable) rdrawable;
                        } else {
                            // Draw content
                            dr = getRefreshDrawable(AvatorView.this, drawableNew);
                        }

                        final Drawable drawableRst = dr;
                        Context context = getContext();
                        // A null result, such as the transition branch of getRefreshDrawable
                        // returning an unchanged drawable, is not posted.
                        if (context != null && drawableRst != null) {
                            // An Activity context posts via runOnUiThread; other contexts use a
                            // Handler on the main looper, both putting the result on the UI
                            // thread.
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new  Runnable() {

                                    @Override
                                    public void run() {
                                        // Goes through AvatorView.super so the shaped result
                                        // bypasses this class's setImageDrawable, which would
                                        // reset mResId and start another render of the
                                        // already-shaped drawable. A result for a drawable that
                                        // has since been replaced or cleared is dropped.
                                        if (mDrawableNew == drawableNew) {
                                            AvatorView.super.setImageDrawable(drawableRst);
                                        }
                                    }
                                });
                            } else {
                                // Drawable results are posted only; the worker never touches the
                                // view's displayed drawable directly.
                                android.os.Handler handler = new android.os.Handler(context.getMainLooper());
                                handler.post(new  Runnable() {

                                    @Override
                                    public void run() {
                                        if (mDrawableNew == drawableNew) {
                                            AvatorView.super.setImageDrawable(drawableRst);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    // *############################ Set Function
    public void setAvatorShape(int shape) {
        // Unknown codes are ignored silently, and an unchanged shape skips the re-render.
        if (sShapes.contains(shape)) {
            if (mAvatorShape != shape) {
                mAvatorShape = shape;
                refreshAvator(false);
            }
        }
    }

    /**
     * Each visual setter below re-renders only when the value actually changes, and always without
     * a transition.
     */
    public void setRimColor(int rimColor) {
        if (mRimColor != rimColor) {
            mRimColor = rimColor;
            refreshAvator(false);
        }
    }

    public void setRimWidth(int rimWidth) {
        if (mRimSize != rimWidth) {
            mRimSize = rimWidth;
            refreshAvator(false);
        }
    }

    public void setRectCorner(int rectCorner) {
        if (mRectangleCorner != rectCorner) {
            mRectangleCorner = rectCorner;
            refreshAvator(false);
        }
    }

    public void setRimVisible(boolean visible) {
        if (mShowRim != visible) {
            mShowRim = visible;
            refreshAvator(false);
        }
    }

    public void setSmoothChangeAvator(boolean changeAvatorSmooth) {
        // Takes effect at the next content change only; it does not re-render what is already
        // shown.
        mSmoothChangeContent = changeAvatorSmooth;
    }

    public void setResizeBitmapEnable(boolean resizeBitmapEnable) {
        if (mResizeBitmapFlag != resizeBitmapEnable) {
            // The outgoing setting is kept for the old layer of a TransitionDrawable that gets
            // reshaped.
            mResizeBitmapFlagOld = mResizeBitmapFlag;
            mResizeBitmapFlag = resizeBitmapEnable;
            refreshAvator(false);
        }
    }

    // *############################ Get Function
    public int getAvatorShape() {
        return mAvatorShape;
    }

    public int getRimColor() {
        return mRimColor;
    }

    public int getRimWidth() {
        return mRimSize;
    }

    public int getRectCorner() {
        return mRectangleCorner;
    }

    public boolean getRimVisible() {
        return mShowRim;
    }

    public boolean getSmoothChangeAvator() {
        return mSmoothChangeContent;
    }

    /**
     * Lazily built on first use; the blue colour only acts as an opaque mask, since SRC_IN keeps
     * the bitmap's colours where the mask is drawn.
     */
    private Paint getRefreshPaint() {
        if (mRefreshPaint == null) {
            mRefreshPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            mRefreshPaint.setColor(Color.BLUE);
        }
        return mRefreshPaint;
    }

    private Paint getLinePaintStoke() {
        if (mLinePaintStroke == null) {
            mLinePaintStroke = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            mLinePaintStroke.setStyle(Style.STROKE);
        }
        // Colour and width are reapplied on every call, so rim setter changes show at the next
        // render without rebuilding the paint.
        mLinePaintStroke.setColor(mRimColor);
        mLinePaintStroke.setStrokeWidth(mRimSize);
        return mLinePaintStroke;
    }

    private Paint getLinePaintFill() {
        if (mLinePaintFill == null) {
            mLinePaintFill = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Same refresh-on-call pattern as the stroke paint; used to fill the whole rounded square
        // in rim colour.
        mLinePaintFill.setColor(mRimColor);
        return mLinePaintFill;
    }

    /**
     * create new drawable shaped for the view
     */
    private static Drawable getRefreshDrawable(AvatorView context, Drawable nd) {
        // Produces a new shaped drawable for the current shape and resize settings.
        // BitmapDrawables are shaped directly, other single drawables are first rasterised at view
        // size, and a TransitionDrawable has its two layers shaped and swapped in place. A shape
        // code outside the three known ones returns the input unshaped.
        Drawable _rd = nd;
        if (_rd != null) {
            Resources res = context.getResources();
            if (_rd instanceof BitmapDrawable) {
                // 转换当前view背景图
                if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CIRCLE) {
                    _rd = new BitmapDrawable(res, AvatorView.getCircleBitmap(_rd, context, context.mResizeBitmapFlag));
                } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CORNER_RECTANGLE) {
                    _rd = new BitmapDrawable(res, AvatorView.getCornerRectangleBitmap(_rd, context,
                            context.mResizeBitmapFlag));
                } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_DEFAULT) {
                    _rd = new BitmapDrawable(res, AvatorView.getDefaultShapeBitmap(_rd, context,
                            context.mResizeBitmapFlag));
                }
            } else if (_rd instanceof TransitionDrawable) {
                // 转换过渡动画期间多张图
                Drawable[] drawables = new  Drawable[2];
                // The caller's TransitionDrawable is modified in place rather than copied, so its
                // layers end up holding shaped bitmaps.
                TransitionDrawable td = (TransitionDrawable) _rd;
                // Only layers 0 and 1 are read; non-bitmap layers are rasterised so the bitmap
                // shape helpers can accept them.
                for (int i = 0; i < drawables.length; i++) {
                    drawables[i] = td.getDrawable(i);
                    if (!(drawables[i] instanceof BitmapDrawable)) {
                        drawables[i] = covertDrawableToBitmapDrawable(context, drawables[i], res);
                    }
                }
                // If either layer is missing the transition is returned unchanged.
                if (drawables[0] != null && drawables[1] != null) {
                    if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CIRCLE) {
                        drawables[0] = new BitmapDrawable(res, AvatorView.getCircleBitmap(drawables[0], context,
                                context.mResizeBitmapFlagOld));
                        drawables[1] = new BitmapDrawable(res, AvatorView.getCircleBitmap(drawables[1], context,
                                context.mResizeBitmapFlag));
                    } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CORNER_RECTANGLE) {
                        drawables[0] = new BitmapDrawable(res, AvatorView.getCornerRectangleBitmap(drawables[0],
                                context, context.mResizeBitmapFlagOld));
                        drawables[1] = new BitmapDrawable(res, AvatorView.getCornerRectangleBitmap(drawables[1],
                                context, context.mResizeBitmapFlag));
                    } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_DEFAULT) {
                        drawables[0] = new BitmapDrawable(res, AvatorView.getDefaultShapeBitmap(drawables[0], context,
                                context.mResizeBitmapFlagOld));
                        drawables[1] = new BitmapDrawable(res, AvatorView.getDefaultShapeBitmap(drawables[1], context,
                                context.mResizeBitmapFlag));
                    }
                    // Layers are replaced by their ids so the transition keeps its ordering and
                    // state.
                    td.setDrawableByLayerId(td.getId(0), drawables[0]);
                    td.setDrawableByLayerId(td.getId(1), drawables[1]);
                    _rd = td;
                }
            } else {
                // 转换未知图
                Drawable rd = covertDrawableToBitmapDrawable(context, _rd, res);
                if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CIRCLE) {
                    _rd = new BitmapDrawable(res, AvatorView.getCircleBitmap(rd, context, context.mResizeBitmapFlag));
                } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_CORNER_RECTANGLE) {
                    _rd = new BitmapDrawable(res, AvatorView.getCornerRectangleBitmap(rd, context,
                            context.mResizeBitmapFlag));
                } else if (context.mAvatorShape == AvatorView.AVATOR_VIEW_SHAPE_DEFAULT) {
                    _rd = new BitmapDrawable(res, AvatorView.getDefaultShapeBitmap(rd, context,
                            context.mResizeBitmapFlag));
                }
            }
        }
        // Null only when the input was null.
        return _rd;
    }

    private static Bitmap getCircleBitmap(Drawable drawable, AvatorView context, boolean resize) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return getCircleBitmap(bitmapDrawable.getBitmap(), context, resize);
        } else {
            // Reached only when a non-bitmap drawable is passed; getRefreshDrawable converts
            // inputs before calling, so it never passes one.
            throw new UnsupportedException("Unsupported");
        }
    }

    /*
     * bmp中心在view中间时.中轴对称
     */
    private static Bitmap getCircleBitmap(Bitmap bmp, AvatorView context, boolean resize) {
        Bitmap bmpRlt = null;
        if (bmp == null) {
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
            return null;
        }
        try {
            int viewW = context.getWidth();
            int viewH = context.getHeight();
            // The result is always a square of the view's shorter side, e.g. 150 px for a 150x200
            // view.
            int temSize = Math.min(viewW, viewH);
            if (resize) {
                // With resize on, the bitmap is scaled so its shorter side equals the square; with
                // resize off it is used at native size, centred, and a smaller bitmap leaves
                // transparent parts inside the circle.
                bmp = AvatorView.resizeBitmapToView(context, bmp, temSize, temSize);
                if (bmp == null) {
                    return null;
                }
            }
            // Integer division before the float conversion: a 151 px square gives centre and
            // radius 75.
            float roundWidth = temSize / 2;
            float roundHeight = temSize / 2;
            float radius = temSize / 2;
            bmpRlt = Bitmap.createBitmap(temSize, temSize, Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpRlt);
            // 画圆块
            canvas.drawCircle(roundWidth, roundHeight, radius, context.getRefreshPaint());
            // 画原始bitmap
            context.getRefreshPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Negative offsets centre-crop: a 200x150 scaled bitmap in a 150 square is drawn at
            // (-25, 0), so its middle 150 columns fill the circle.
            canvas.drawBitmap(bmp, (temSize - bmp.getWidth()) / 2, (temSize - bmp.getHeight()) / 2,
                    context.getRefreshPaint());
            // The stroke is centred on radius minus half the rim, so it lies inside the bitmap:
            // rim 6 and radius 75 give a circle of radius 72 whose stroke spans 69 to 75.
            if (context.mShowRim && context.mRimSize > 0) {
                // 画边框
                canvas.drawCircle(roundWidth, roundHeight, radius - context.mRimSize / 2, context.getLinePaintStoke());
            }
            // Reset so the next render starts with a plain mask paint.
            context.getRefreshPaint().setXfermode(null);
        } finally {
            // Only the scaled copy made here is recycled; with resize off the caller's bitmap is
            // left alone.
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
        return bmpRlt;
    }

    private static Bitmap getCornerRectangleBitmap(Drawable drawable, AvatorView context, boolean resize) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return getCornerRectangleBitmap(bitmapDrawable.getBitmap(), context, resize);
        } else {
            throw new UnsupportedException("Unsupported");
        }
    }

    private static Bitmap getCornerRectangleBitmap(Bitmap bmp, AvatorView context, boolean resize) {
        Bitmap bmpRlt = null;
        if (bmp == null) {
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
            return null;
        }
        try {
            int viewW = context.getWidth();
            int viewH = context.getHeight();
            // Output is again a square of the view's shorter side, with the rim baked in as a
            // border when shown.
            int temSize = Math.min(viewW, viewH);
            // With a rim, the whole square is filled in rim colour and the image is clipped into
            // an inner rounded square inset by the rim width, so the rim shows as a border.
            if (context.mShowRim && context.mRimSize > 0) {
                if (resize) {
                    bmp = AvatorView.resizeBitmapToView(context, bmp, temSize, temSize);
                    if (bmp == null) {
                        return null;
                    }
                }
                // Sizes are read after resizing, so centring uses the scaled dimensions.
                int originW = bmp.getWidth();
                int originH = bmp.getHeight();
                // 绘制边框
                bmpRlt = Bitmap.createBitmap(temSize, temSize, Config.ARGB_8888);
                Canvas temCanvas = new Canvas(bmpRlt);
                RectF rectBound = new RectF();
                // Bounds come from the new canvas, i.e. the full square from 0 to its size.
                rectBound.left = temCanvas.getClipBounds().left;
                rectBound.top = temCanvas.getClipBounds().top;
                rectBound.right = temCanvas.getClipBounds().right;
                rectBound.bottom = temCanvas.getClipBounds().bottom;
                temCanvas.drawRoundRect(rectBound, context.mRectangleCorner, context.mRectangleCorner,
                        context.getLinePaintFill());
                // 画原始bitmap
                int contentSize = temSize - 2 * context.mRimSize;
                // E.g. a 150 px square with a 6 px rim gives a 138 px content square drawn at (6,
                // 6); a rim of at least half the size leaves only the rim-coloured square.
                if (contentSize > 0) {
                    Bitmap content = Bitmap.createBitmap(contentSize, contentSize, Config.ARGB_8888);
                    Canvas canvas = new Canvas(content);
                    // 画圆角块
                    RectF rectFA = new RectF(canvas.getClipBounds());
                    canvas.drawRoundRect(rectFA, context.mRectangleCorner, context.mRectangleCorner,
                            context.getRefreshPaint());
                    // 画bitmap
                    context.getRefreshPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // The bitmap was scaled to the full square, so centring in the smaller content
                    // square crops a little on both sides, e.g. (138-150)/2 = -6.
                    canvas.drawBitmap(bmp, (canvas.getClipBounds().width() - originW) / 2,
                            (canvas.getClipBounds().height() - originH) / 2, context.getRefreshPaint());
                    context.getRefreshPaint().setXfermode(null);
                    // The refresh paint has no transfer mode again here, so the content square is
                    // drawn over the rim fill.
                    temCanvas.drawBitmap(content, context.mRimSize, context.mRimSize, context.getRefreshPaint());
                }
            } else {
                // Without a rim the image is clipped straight into the full-size rounded square.
                if (resize) {
                    bmp = AvatorView.resizeBitmapToView(context, bmp, temSize, temSize);
                    if (bmp == null) {
                        return null;
                    }
                }
                int originW = bmp.getWidth();
                int originH = bmp.getHeight();
                bmpRlt = Bitmap.createBitmap(temSize, temSize, Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpRlt);
                // 画圆角块
                RectF rectFA = new RectF(canvas.getClipBounds());
                canvas.drawRoundRect(rectFA, context.mRectangleCorner, context.mRectangleCorner,
                        context.getRefreshPaint());
                // 画bitmap
                context.getRefreshPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, (canvas.getClipBounds().width() - originW) / 2,
                        (canvas.getClipBounds().height() - originH) / 2, context.getRefreshPaint());
                context.getRefreshPaint().setXfermode(null);
            }
        } finally {
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
        return bmpRlt;
    }

    private static Bitmap getDefaultShapeBitmap(Drawable drawable, AvatorView context, boolean resize) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return getDefaultShapeBitmap(bitmapDrawable.getBitmap(), context, resize);
        } else {
            throw new UnsupportedException("Unsupported");
        }
    }

    private static Bitmap getDefaultShapeBitmap(Bitmap bmp, AvatorView context, boolean resize) {
        Bitmap bmpRlt = null;
        if (bmp == null) {
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
            return null;
        }
        try {
            int viewW = context.getWidth();
            int viewH = context.getHeight();
            int temSize = Math.min(viewW, viewH);
            if (resize) {
                bmp = AvatorView.resizeBitmapToView(context, bmp, temSize, temSize);
                if (bmp == null) {
                    return null;
                }
            }
            bmpRlt = Bitmap.createBitmap(temSize, temSize, Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpRlt);
            context.getRefreshPaint().setXfermode(null);
            // Drawn at the top-left corner, not centred: a 200x150 scaled bitmap in a 150 square
            // shows its left 150 columns.
            canvas.drawBitmap(bmp, 0, 0, context.getRefreshPaint());
            if (context.mShowRim && context.mRimSize > 0) {
                RectF rectBound = new RectF();
                // The rectangle is inset by half the rim so the centred stroke stays inside the
                // bitmap: rim 6 on 150 px gives edges at 3 and 147.
                rectBound.left = canvas.getClipBounds().left + context.mRimSize / 2;
                rectBound.top = canvas.getClipBounds().top + context.mRimSize / 2;
                rectBound.right = canvas.getClipBounds().right - context.mRimSize / 2;
                rectBound.bottom = canvas.getClipBounds().bottom - context.mRimSize / 2;
                canvas.drawRect(rectBound, context.getLinePaintStoke());
            }
        } finally {
            // As in the other shape helpers, only the scaled copy made here is recycled.
            if (resize && bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
        return bmpRlt;
    }

    private static Bitmap resizeBitmapToView(AvatorView context, Bitmap bmp, int w, int h) {
        int temSize = Math.min(w, h);
        // A non-positive target means there is nothing to draw into; callers turn the null into a
        // null result.
        if (temSize <= 0) {
            return null;
        }
        return getRatioScaleBitmap(context, bmp, temSize);
    }

    @SuppressWarnings("unused")
    private static Bitmap getNormalizedBitmap(Bitmap bmp, int v, boolean disGarden) {
        Bitmap rst = null;
        boolean hasGarden = bmp.hasAlpha();
        int x = 0;
        int y = 0;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (disGarden && width != height) {
            if (height > width) {
                y = (height - width) / 2;
                height = width;
            } else {
                x = (width - height) / 2;
                width = height;
            }
        }
        float ratio = Math.min(1f, v / (float) Math.max(width, height));
        if (ratio < 1 || x != 0 || y != 0 || hasGarden) {
            int scaleWidth = (int) (width * ratio);
            int scaleHeight = (int) (height * ratio);
            rst = Bitmap.createBitmap(scaleWidth, scaleHeight, Config.ARGB_8888);
            Canvas canvas = new Canvas(rst);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (hasGarden) {
                canvas.drawRect(0, 0, rst.getWidth(), rst.getHeight(), WHITE_PAINT);
            }
            Rect rect = new Rect(x, y, x + width, y + height);
            RectF rectf = new RectF(0, 0, rst.getWidth(), rst.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(bmp, rect, rectf, paint);
            bmp = rst;
        }
        return bmp;
    }

    @SuppressWarnings("unused")
    private static Bitmap getMartixScaleBitmap(Bitmap bmp, int v) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix m = new Matrix();
        float scaleW = v / (float) w;
        float scaleH = v / (float) h;
        m.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
    }

    @SuppressWarnings("unused")
    private static Bitmap getCanvasScaleBitmap(Bitmap bmp, int v) {
        float w = bmp.getWidth();
        float h = bmp.getHeight();
        Bitmap rst = Bitmap.createBitmap(v, v, Config.ARGB_8888);
        Canvas canvas = new Canvas(rst);
        canvas.scale(w / v, h / v, canvas.getWidth() / 2, canvas.getHeight() / 2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bmp, null, rect, paint);
        return rst;
    }

    private static Bitmap getRatioScaleBitmap(AvatorView context, Bitmap bmp, int v) {
        Bitmap rst = null;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Scales so the shorter side hits the target, keeping the aspect ratio and upscaling when
        // smaller: 400x300 with target 150 gives ratio 0.5 and 200x150.
        float ratio = (float) v / Math.min(w, h);
        int t = (int) (w * ratio);
        int k = (int) (h * ratio);
        // Filtered scaling for a smoother result.
        Bitmap tbmp = Bitmap.createScaledBitmap(bmp, t, k, true);

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        try {
            // compress
            baos = new ByteArrayOutputStream();
            // PNG encoding is lossless and the quality argument does not affect it; the round trip
            // yields a freshly decoded bitmap.
            tbmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            isBm = new ByteArrayInputStream(baos.toByteArray());

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outHeight = v;
            opts.outWidth = v;
            opts.inPurgeable = true;
            baos.flush();
            // Any exception is logged and the method returns null, which the shape helpers pass on
            // as a null result.
            rst = BitmapFactory.decodeStream(isBm, null, opts);
        } catch (Exception e) {
            Log.e(TAG,"[getRatioScaleBitmap] Exception.message="+e.getMessage());
        } finally {
            if (isBm != null) {
                try {
                    isBm.close();
                } catch (Exception e) {
                    Log.e(TAG,"[getRatioScaleBitmap] Exception2.message="+e.getMessage());
                }
            }
            // When the ratio is 1 the scaled bitmap may be the caller's own instance, so it is
            // recycled only when real scaling happened.
            if (tbmp != null && ratio != 1) {
                tbmp.recycle();
            }
        }
        return rst;

    }

    /**
     * get smooth drawable, transitioning from od to nd
     */
    private static Drawable getSmoothDrawable(AvatorView context, Drawable nd, Drawable od) {
        Object rdrawable;
        Drawable[] temps = new   Drawable[2];
        // Order matters: layer 0 is the outgoing image and layer 1 the incoming one, and both are
        // shaped with the current settings.
        temps[0] = od;
        temps[1] = nd;
        for (int i = 0; i < temps.length; i++) {
            temps[i] = getRefreshDrawable(context, temps[i]);
        }
        TransitionDrawable tran = new TransitionDrawable(temps);
        // Starts a 200 ms cross-fade from layer 0 to layer 1 immediately, before the drawable is
        // handed to the UI thread.
        tran.startTransition(200);
        rdrawable = tran;
        return (Drawable) rdrawable;
    }

    private static BitmapDrawable covertDrawableToBitmapDrawable(AvatorView context, Drawable drawable, Resources res) {
        if (drawable == null) {
            return null;
        }
        // Rasterises at the full view size; callers run only after the size check in refreshAvator
        // has seen a positive width and height.
        Bitmap temp = Bitmap.createBitmap(context.getWidth(), context.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        // The original bounds are saved and restored so the drawable's placement elsewhere is
        // unchanged by this stretch-to-fit draw.
        Rect old = drawable.getBounds();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(old);
        return new BitmapDrawable(res, temp);
    }

    /**
     * Unchecked, so the Drawable overloads of the shape helpers can reject non-bitmap input
     * without declaring it.
     */
    static class UnsupportedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public UnsupportedException(String message) {
            super(message);
        }

    }

    private static final String TAG = AvatorView.class.getSimpleName();

    public void log(Object s) {
        Log.v(TAG, "" + s);
    }

}
