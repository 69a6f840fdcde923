/*
 * Base layout for video ads that sets a placeholder bitmap as its background from every
 * constructor. It holds a player view and forwards pause, release and listener calls to it. Each
 * forwarding method does nothing while no player view is set, so setMtbPlayerView must come first.
 * The progress listener reaches the presenter only inside setPresenter, so setProgressListener
 * must be called before setPresenter for the presenter to receive it.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.SkipFinishCallback;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.mtplayer.widget.MTVideoView;

public class VideoBaseLayout extends MtbBaseLayout {
    private static final String TAG = "MtbVideoBaseLayout";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 监听播放器生命周期
     */
    // 播放器回调
    public interface MediaPlayerLifeListener {
        void onPlayerStart(MTVideoView videoView);

        void onVideoSizeChanged(MTVideoView videoView, int videoWidth, int videoHeight);

        void onPlayerRelease(MTVideoView videoView);

    }

    public VideoBaseLayout(Context context) {
        super(context);
        initBackground(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context);
    }

    @SuppressWarnings("deprecation")
    private void initBackground(Context context) {
        Bitmap bitmap = BitmapUtils2.getPlaceholderBitmap();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bitmapDrawable);
        } else {
            setBackgroundDrawable(bitmapDrawable);
        }
    }

    /**
     * Kept only for callers through the getter; this class never invokes it.
     */
    private SkipFinishCallback mSkipFinishCallback;

    private ProgressListener mProgressListener;

    private PlayerBaseView mPlayerView;

    /**
     * Passes whatever listener is stored at this moment; one set later with setProgressListener
     * does not reach this presenter.
     */
    @Override
    public void setPresenter(WindowAttachListener windowAttachPresenter) {
        super.setPresenter(windowAttachPresenter);
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest][nextRoundTest] windowAttachPresenter is null ? " + (windowAttachPresenter == null));
        }
        if (windowAttachPresenter != null) {
            windowAttachPresenter.setFinishListener(mProgressListener);
        }
    }

    public void setSkipFinishCallback(SkipFinishCallback callback) {
        mSkipFinishCallback = callback;
    }

    public SkipFinishCallback getSkipFinishCallback() {
        return mSkipFinishCallback;
    }

    public void setMtbPlayerView(PlayerBaseView playerView) {
        mPlayerView = playerView;
    }

    public PlayerBaseView getMtbPlayerView() {
        return mPlayerView;
    }


    public void pausePlayer() {
        if (DEBUG) {
            LogUtils.d(TAG, "pausePlayer");
        }
        if (mPlayerView != null) {
            mPlayerView.pause();
        }
    }

    public void releasePlayer() {
        if (DEBUG) {
            LogUtils.d(TAG, "releasePlayer");
        }
        if (mPlayerView != null) {
            mPlayerView.release();
        }
    }

    public void releasePlayerView() {
        if (DEBUG) {
            LogUtils.d(TAG, "releasePlayerView");
        }
        if (mPlayerView != null) {
            mPlayerView.releasePlayerView();
        }
    }

    /**
     * Unlike pausePlayer and releasePlayer, this uses the player view's combined pause-and-release
     * call.
     */
    public void stopPlayback() {
        if (mPlayerView != null) {
            mPlayerView.pauseAndRelease();
        }
    }

    /**
     * The listener is not stored here, so it is dropped if no player view has been set yet.
     */
    public void setMediaPlayerLifeListener(MediaPlayerLifeListener listener) {
        if (mPlayerView != null) {
            mPlayerView.setMediaPlayerLifeListener(listener);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

}
