/*
 * An ImageView that keeps an image URL, applies the bitmap it is handed and reports success or
 * failure to a registered BitmapLoadCallback under its view id. The callback is dropped when the
 * view is detached from the window, after which results are ignored. It also swallows presses on
 * the top-left corner of the main icon view.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.util.DisplayUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 持有图片地址，并在设置图片后回调加载结果的 ImageView
 */
public class PhotoView extends ImageView implements BitmapLoadView {
    private static final String TAG = "PhotoLoadView";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private BitmapLoadCallback loadCallback;

    @Nullable
    private URL url;

    private boolean loading = false;

    /**
     * A down press inside the top-left 30 by 15 dp box of the view with id mtb_main_image_icon is
     * consumed without calling the default handler, so no click starts there. At a density where 1
     * dp is 2 px that box is 60 by 30 px. Other touches go to ImageView as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // 当所在的图片是标签，且坐标在标签上的时候，就让标签处没有效果
        if (R.id.mtb_main_image_icon == getId()
                && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getX() < DisplayUtils.dp2px(getContext(), 30.0F)
                && event.getY() < DisplayUtils.dp2px(getContext(), 15.0F)) {
            result = true;
            if (DEBUG) LogUtils.d("PhotoView", "you disable click.");
        } else {
            if (DEBUG) LogUtils.d("PhotoView", "you enable click.");
            result = super.onTouchEvent(event);
        }
        return result;
    }


    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An unparsable string leaves the previous URL in place, and the method returns false in every
     * case.
     */
    @Override
    public boolean setUrl(String strUrl) {
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            LogUtils.printStackTrace(e);
        }
        return false;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public void setState(int state) {
        throw new RuntimeException();
    }

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public void setLoadBitmapCallback(BitmapLoadCallback callback) {
        loadCallback = callback;
    }

    /**
     * Reports the laid-out size, which is 0 until the view has been measured and laid out.
     */
    @Override
    public int getTargetWidth() {
        return getWidth();
    }

    @Override
    public int getTargetHeight() {
        return getHeight();
    }

    /**
     * The bitmap is applied only while a callback is registered. A null bitmap is a failure passed
     * on with the given error code, while a success always reports 200.
     */
    @Override
    public void setBitmap(Bitmap bitmap, boolean load, int errorCode) {
        if (loadCallback != null) {
            if (bitmap != null) {
                setImageBitmap(bitmap);
                loadCallback.onLoadSuccess(getId(), HttpURLConnection.HTTP_OK, load);
            } else {
                loadCallback.onLoadFailure(getId(), errorCode, load);
            }
        }
    }

    public void startLoad() {
        if (!loading && url != null) {
            loading = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback keeps a detached view from reporting later loads and lets it
        // release the listener.
        loadCallback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
