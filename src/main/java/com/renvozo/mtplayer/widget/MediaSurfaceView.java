/*
 * An IRenderView backed by a SurfaceView that tracks its SurfaceHolder through the surface
 * callbacks and gives it to the current player, whichever of the two arrives first. When the video
 * size or layout mode changes, it asks VideoLayoutHelper for a view size based on the window size
 * and resizes its layout params. The surface buffer is fixed to the video's own size, and rotation
 * is not supported.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

/**
 * 封装了SurfaceView实现播放View
 */
public class MediaSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IRenderView {

    private static final String TAG = MediaSurfaceView.class.getSimpleName();

    private IMediaPlayer mPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Video size that was last laid out; relayout skips sizes equal to this one.
     */
    private int mLayoutMode = VideoLayoutHelper.VIDEO_LAYOUT_SCALE;

    /**
     * -1 until setWindowSize is called; it is passed as-is to VideoLayoutHelper.
     */
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;

    private SurfaceHolder mSurfaceHolder;

    public MediaSurfaceView(Context context) {
        super(context);
        init();
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        // This surface type is deprecated and ignored on newer Android versions, where buffers are
        // set automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setPlayer(IMediaPlayer player) {
        mPlayer = player;

        if (player != null) {
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }

            player.setScreenOnWhilePlaying(true);
        }

        invalidate();
        requestLayout();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        relayout(videoWidth, videoHeight);
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;

        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        // 清除已记录的尺寸，使relayout按新模式重新计算
        mVideoWidth = 0;
        mVideoHeight = 0;
        relayout(videoWidth, videoHeight);
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation requests are only logged; the surface output is unchanged.
        Log.e("", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void releaseDisplay() {
        // Unbinds the surface from the player and forgets the player, so surface callbacks no
        // longer reach it.
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }

        mPlayer = null;
    }

    @Override
    public void setWindowSize(int width, int height) {
        // Only stored; it takes effect on the next relayout and does not trigger one itself.
        mWindowWidth = width;
        mWindowHeight = height;
    }

    @Override
    public boolean hasSurface() {
        return mSurfaceHolder != null;
    }

    private void relayout(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, for example before the player has reported any size.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;

            int[] videoSize = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode,
                    mWindowWidth, mWindowHeight, mVideoWidth, mVideoHeight, -1, -1);

            ViewGroup.LayoutParams lp = getLayoutParams();

            // The layout params are written only when the computed size differs, which avoids a
            // needless layout pass; if the view has no params yet, this step is skipped.
            if (lp != null && (videoSize[0] != lp.width || videoSize[1] != lp.height)) {

                lp.width = videoSize[0];
                lp.height = videoSize[1];

                setLayoutParams(lp);
            }

            if (mSurfaceHolder != null) {
                // The view size is the computed layout size, while the surface buffer keeps the
                // video's own pixel size.
                mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "---------surfaceCreated :  holder : " + holder + "  --[obj]" + hashCode());

        // The holder is kept so that a player set later can receive it through setPlayer.
        mSurfaceHolder = holder;
        if (mPlayer != null && holder != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(TAG, "---------surfaceChanged w=" + w + " h" + h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "----------surfaceDestroyed");

        // Clearing the holder makes hasSurface return false and stops setPlayer from handing out a
        // destroyed surface.
        mSurfaceHolder = null;

        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
