/*
 * Wraps an MTMediaPlayer behind the AbstractMediaPlayer interface. The native player is created
 * lazily on the first prepare, and each new instance gets the remembered rate, volume, looping,
 * autoplay and render view. Control runs setDataSource, then start or prepareAsync, then an
 * optional downloader, then preparePlayer. preparePlayer waits for a surface when MediaCodec is
 * enabled, applies stream-type options and prepares asynchronously. The wrapped player's callbacks
 * arrive here first, where buffering, completion, resume position and error recovery are handled
 * before the notify methods forward them. A Handler drives the loading timeout, the surface retry
 * and the second forced refresh, while release and reset drop the player and free it on a separate
 * thread.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTDecoderConfig;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.utils.DebugLog;

/**
 * Implements the wrapped player's listener interfaces itself, so every prepare, buffering,
 * completion, size and error callback passes through this class before reaching outside listeners.
 */
public class MTVideoPlayer extends AbstractMediaPlayer implements IDownloader.DownloaderCallback,
        IMediaPlayer.OnBufferingProgressListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = MTVideoPlayer.class.getSimpleName();
    public static final int STREAM_TYPE_DEFAULT = 0;// default
    public static final int STREAM_TYPE_LIVE = 1;// live
    public static final int STREAM_TYPE_PLAYBACK = 2;// playback
    /**
     * Margin kept between a seek target and the end of the media.
     */
    private static final long SEEK_ADJUST_BUFFER_TIME = 300L;
    /**
     * Passed to onError when the loading timeout fires; it is not the fallback code, so it reaches
     * outside listeners through notifyOnError.
     */
    public static final int MEDIA_ERROR_TIME_OUT = 806;
    /**
     * Null until createMediaPlayer runs and set back to null by releasePlayer; methods copy it to
     * a local before use.
     */
    private MTMediaPlayer mPlayer;
    private IRenderView mRenderView;
    private IDownloader mDownloader;
    private String mUrl;
    /**
     * Bound to the looper of the thread that constructs this object, so every delayed runnable
     * below runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set when a forced refresh cannot run yet; setSurface or setDisplay with a non-null target
     * consumes it, and the delayed second refresh clears it.
     */
    private boolean isRequestForceRefresh;
    private int mStreamType = STREAM_TYPE_DEFAULT;
    private int mNativeLogLevel = 8;
    /**
     * Position in ms to seek to once prepared; values of 0 or below mean none. onError fills it so
     * playback can resume after a reset.
     */
    private long mSeekAtStart = -1;
    /**
     * A value of 0 or below disables the loading timeout entirely.
     */
    private long mMaxLoadingTime = 0;
    /**
     * Rate, volume, looping and autoplay are stored here so createMediaPlayer can re-apply them to
     * each fresh player after a reset.
     */
    private float mPlaybackRate = 1.0f;
    private float mAudioVolume = 1.0f;
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    private boolean isBuffering;
    private boolean isPlayCompleted;

    /**
     * Armed when buffering reports 0% and removed at 100% or on release, so a load that never
     * finishes becomes an error.
     */
    private Runnable mLoadingTimeOut = new Runnable() {
        @Override
        public void run() {
            onError(mPlayer, MEDIA_ERROR_TIME_OUT, 0);
        }
    };

    /**
     * Re-runs preparePlayer every 50 ms until the render view has a surface.
     */
    private Runnable mPrepareRetry = new Runnable() {
        @Override
        public void run() {
            preparePlayer();
        }
    };

    /**
     * When a player already exists, it links the view and pushes the current size, so a view
     * attached after prepare can lay out without waiting for the next size callback.
     */
    public void setRenderView(IRenderView renderView) {
        mRenderView = renderView;
        MTMediaPlayer player = mPlayer;
        if (player != null) {
            mRenderView.setPlayer(this);

            if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                mRenderView.onVideoSizeChanged(player.getVideoWidth(), player.getVideoHeight());
            }

        }
    }

    public void setDownloader(IDownloader downloader) {
        mDownloader = downloader;
    }

    /**
     * The public setters both store and forward; mPlayer is assigned first, so each stored setting
     * reaches the new player here.
     */
    private void createMediaPlayer() {
        mPlayer = new MTMediaPlayer();
        MTMediaPlayer.native_setLogLevel(mNativeLogLevel);

        setPlaybackRate(mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);

        if (mRenderView != null) {
            setRenderView(mRenderView);
        }

        initListeners();
    }

    private void initListeners() {
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnErrorListener(this);
    }

    /**
     * Called only from preparePlayer, just before prepare; the listeners come from
     * AbstractMediaPlayer fields.
     */
    private void initOutSideListeners(MTMediaPlayer player){
        if (player != null){
            player.setOnSeekCompleteListener(mOnSeekCompleteListener);
            player.setOnPlayStateChangeListener(mOnPlayStateChangeListener);
            player.setOnInfoListener(mOnInfoListener);
        }
    }

    /**
     * Used by release and enterBackGround; clears the stored outside listener fields before
     * calling resetListeners.
     */
    private void setOutSideListenersInvail(){
        mOnSeekCompleteListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        resetListeners();
    }

    /**
     * The saved start position is honoured only for non-live streams and then cleared so a later
     * prepare does not seek again. The closing 100% buffering report also disarms the loading
     * timeout.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mStreamType != STREAM_TYPE_LIVE && mSeekAtStart > 0) {
            seekTo(mSeekAtStart);
            mSeekAtStart = -1;
        }
        notifyonPrepared();
        onBufferingProgress(mp, 100);
    }

    /**
     * With a downloader, the URL is replaced by the one start returns; if the downloader does not
     * allow immediate play, nothing is prepared here.
     */
    @Override
    public void prepareAsync() {
        if (mDownloader != null) {
            mUrl = mDownloader.start(mUrl, this);
            if (!mDownloader.isImmediatelyPlay()) {
                return;
            }
        }

        preparePlayer();
    }

    /**
     * Does nothing without a render view. The order matters: outside listeners are attached before
     * any callback can fire, and options must be set before setDataSource and prepareAsync.
     */
    private void preparePlayer() {
        if (mPlayer == null) {
            createMediaPlayer();
        }

        final MTMediaPlayer player = mPlayer;

        if (mRenderView != null) {
            if (MTDecoderConfig.isMediaCodecEnable() && !mRenderView.hasSurface()) {
                DebugLog.w(TAG, "retry: prepareAsync but surface is null");
                // mPlayer already exists by now, so the retry skips creation and only checks the
                // surface again.
                mHandler.postDelayed(mPrepareRetry, 50);
            } else {
                initOutSideListeners(player);
                // Reporting 0% marks buffering and, with a max loading time set, arms the timeout.
                onBufferingProgress(this, 0);
                isPlayCompleted = false;
                initPlayerOption(player);
                mRenderView.setPlayer(this);
                player.setDataSource(mUrl);
                player.prepareAsync();
            }
        }
    }

    /**
     * Option categories and values are passed through as given. Live streams get zero ms water
     * marks and a 50 * 1024 = 51200 byte mark. Playback gets zero ms marks, a 262144 byte mark and
     * exact seek, while the default type only enables exact seek.
     */
    private void initPlayerOption(MTMediaPlayer player) {
        // enable MediaCodec per decoder config
        player.setOption(4, "mediacodec-avc",
                (MTDecoderConfig.getDecoderEnable(MTDecoderConfig.MEDIACODEC_AVC) ? 1 : 0));
        player.setOption(4, "mediacodec-hevc",
                (MTDecoderConfig.getDecoderEnable(MTDecoderConfig.MEDIACODEC_HEVC) ? 1 : 0));
        if (mStreamType == STREAM_TYPE_LIVE) {
            player.setOption(1, "fpsprobesize", 0);
            player.setOption(4, "realtime-stream", 1);
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            player.setOption(4, "high-water-mark-in-bytes", 50 * 1024);
            player.setOption(4, "buffering-check-per-ms", 150);
            player.setOption(4, "buffer-progress-frames", 5);
        } else if (mStreamType == STREAM_TYPE_PLAYBACK) {
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            player.setOption(4, "high-water-mark-in-bytes", 256 * 1024);
            player.setOption(4, "exact-seek", 1);
        } else {
            player.setOption(4, "exact-seek", 1);
        }
    }

    @Override
    public void setDataSource(String path) {
        mUrl = path;
    }

    @Override
    public void stop() {
        final MTMediaPlayer player = mPlayer;
        isPlayCompleted = false;
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Resumes the existing player only when it is complete or paused; in any other state with a
     * URL set, it runs a full prepareAsync.
     */
    @Override
    public void start() {
        final MTMediaPlayer player = mPlayer;
        if (player != null && (isPlayCompleted || isPaused())) {
            isPlayCompleted = false;
            player.start();
        } else if (mUrl != null) {
            prepareAsync();
        }
    }

    @Override
    public void pause() {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getVideoWidth() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.getVideoHeight() : 0;
    }

    /**
     * Returns false once completion is flagged, whatever the player reports.
     */
    @Override
    public boolean isPlaying() {
        MTMediaPlayer player = mPlayer;
        boolean isPlaying = false;
        if (!isPlayComplete() && player != null) {
            isPlaying = player.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Play states 0, 1 and 6 count as outside playback; every other state, including paused,
     * counts as inside.
     */
    public boolean isInPlaybackState() {
        boolean isInPlayback = false;
        MTMediaPlayer player = mPlayer;
        if (player != null) {
            int playerState = player.getPlayState();
            if ((playerState != 0) && (playerState != 1)
                    && (playerState != 6)) {
                isInPlayback = true;
            }
        }
        return isInPlayback;
    }

    /**
     * Paused means play state 3 specifically.
     */
    public boolean isPaused() {
        MTMediaPlayer player = mPlayer;
        return player != null && player.getPlayState() == 3;
    }

    public boolean isPlayComplete() {
        return isPlayCompleted;
    }

    /**
     * Counts as stopped when there is no player at all.
     */
    public boolean isStopped() {
        boolean isStopped = true;
        MTMediaPlayer player = mPlayer;
        if (player != null) {
            int status = player.getPlayState();
            isStopped = (status == 6) || (status == 0);
        }
        return isStopped;
    }

    @Override
    public int getPlayState() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.getPlayState() : 0;
    }

    /**
     * Clamps late targets: with a duration of 60000, seekTo(59900) becomes seekTo(59700).
     */
    @Override
    public void seekTo(long msec) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            long duration = mPlayer.getDuration();
            if (msec > duration - SEEK_ADJUST_BUFFER_TIME) {
                msec = duration - SEEK_ADJUST_BUFFER_TIME;
            }
            player.seekTo(msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.getDuration() : 0;
    }

    /**
     * The view display is released before the player, and the outside listeners are cleared last.
     */
    @Override
    public void release() {
        releaseRenderView();
        releasePlayer();
        setOutSideListenersInvail();
    }

    /**
     * The player is captured before mPlayer is cleared, and its release runs on a new thread so
     * the caller does not wait. The timeout is removed only when one could have been posted.
     */
    private void releasePlayer() {
        final MTMediaPlayer player = mPlayer;
        if (mMaxLoadingTime > 0) {
            mHandler.removeCallbacks(mLoadingTimeOut);
        }
        mHandler.removeCallbacks(mPrepareRetry);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        }, "MTMediaPlayer Release").start();
        if (mDownloader != null) {
            mDownloader.stop();
        }
        mPlayer = null;
    }

    private void releaseRenderView() {
        if (mRenderView != null) {
            mRenderView.releaseDisplay();
        }
    }

    /**
     * Always leaves a fresh player carrying the stored settings, even when none existed before.
     */
    @Override
    public void reset() {
        if (mPlayer != null) {
            releasePlayer();
        }
        createMediaPlayer();
    }

    /**
     * A pending forced refresh runs as soon as a non-null surface arrives.
     */
    @Override
    public void setSurface(Surface surface) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.setSurface(surface);

            if (isRequestForceRefresh && surface != null) {
                requestForceRefreshNow();
            }
        }
    }

    @Override
    public void setDisplay(final SurfaceHolder sh) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.setDisplay(sh);

            if (isRequestForceRefresh && sh != null) {
                requestForceRefreshNow();
            }
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.setWakeMode(context, mode);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder) {
        final MTMediaPlayer player = mPlayer;
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn, surfaceHolder);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        final MTMediaPlayer player = mPlayer;
        mLooping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * Reads the player rather than mLooping, so it returns false whenever no player exists.
     */
    @Override
    public boolean isLooping() {
        MTMediaPlayer player = mPlayer;
        return (player != null) ? player.isLooping() : false;
    }

    @Override
    public String getDataSource() {
        return mUrl;
    }

    /**
     * Values outside 0..99, such as -5 or 120, become 100 and end buffering. Only exactly 0 arms
     * the timeout and only 100 disarms it.
     */
    @Override
    public void onBufferingProgress(IMediaPlayer mp, int percent) {
        if (percent >= 0 && percent < 100) {
            isBuffering = true;
        } else {
            percent = 100;
            isBuffering = false;
        }

        if (mMaxLoadingTime > 0 && percent == 0) {
            mHandler.postDelayed(mLoadingTimeOut, mMaxLoadingTime);
        }
        if (mMaxLoadingTime > 0 && percent == 100) {
            mHandler.removeCallbacks(mLoadingTimeOut);
        }
        notifyOnBufferingUpdate(percent);
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    /**
     * The flag lets start resume the player and makes isPlaying return false; the result is
     * whatever notifyOnCompletion returns.
     */
    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        isPlayCompleted = true;
        return notifyOnCompletion();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
        if (mRenderView != null) {
            mRenderView.onVideoSizeChanged(width, height);
        }
        notifyOnVideoSizeChanged(width, height);
    }

    /**
     * Always reports the error as handled. In the fallback branch, start finds a fresh player that
     * is neither paused nor complete, so it prepares again from mUrl. In the other branch, the
     * position is saved and the player reset only when outside listeners return false, and
     * playback waits for the next start.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // decoder init failure: fall back to the software decoder and restart
        if (what == 802) {
            if (mPlayer != null && mStreamType != STREAM_TYPE_LIVE && mPlayer.getCurrentPosition() > 0) {
                mSeekAtStart = mPlayer.getCurrentPosition();
            }
            reset();
            MTDecoderConfig.mVideoDecoder = 1L;
            start();
        } else {
            if (!notifyOnError(what, extra)) {
                if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
                    mSeekAtStart = mPlayer.getCurrentPosition();
                }
                reset();
            }
        }
        return true;
    }

    /**
     * Takes effect at the next createMediaPlayer.
     */
    public void setNativeLogLevel(int logLevel) {
        mNativeLogLevel = logLevel;
    }

    /**
     * Read by initPlayerOption, onPrepared and onError, so it must be set before prepare.
     */
    public void setStreamType(int type) {
        mStreamType = type;
    }

    /**
     * Milliseconds from a 0% buffering report to the timeout error.
     */
    public void setMaxLoadingTime(long maxLoadingTimeMs) {
        mMaxLoadingTime = maxLoadingTimeMs;
    }

    public void setPlaybackRate(float rate) {
        final MTMediaPlayer player = mPlayer;
        mPlaybackRate = rate;
        if (player != null) {
            player.setPlaybackRate(rate);
        }
    }

    public void setAudioVolume(float volume) {
        final MTMediaPlayer player = mPlayer;
        mAudioVolume = volume;
        if (player != null) {
            player.setAudioVolume(volume);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        final MTMediaPlayer player = mPlayer;
        mAutoPlay = autoPlay;
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    /**
     * Returns false when there is no player or no bitmap.
     */
    public boolean takeScreenShot(Bitmap bitmap) {
        return mPlayer != null && bitmap != null ? mPlayer.takeScreenShot(bitmap) : false;
    }

    /**
     * Only marks the request; the refresh runs on the next setSurface or setDisplay.
     */
    public void requestForceRefresh() {
        isRequestForceRefresh = true;
    }

    /**
     * Runs only when paused, complete or playing. With a surface, it refreshes now and again 50 ms
     * later; without one, it falls back to setting the flag.
     */
    public void requestForceRefreshNow() {
        if (!checkCanForceRefresh()) {
            return;
        }

        if (mPlayer != null) {
            if (mRenderView != null && mRenderView.hasSurface()) {
                mPlayer.requestForceRefresh();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null) {
                            mPlayer.requestForceRefresh();
                        }
                        isRequestForceRefresh = false;
                    }
                }, 50);
            } else {
                requestForceRefresh();
            }
        }
    }

    private boolean checkCanForceRefresh() {
        return isPaused() || isPlayComplete() || isPlaying();
    }

    public MTMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    /**
     * Keeps the player but detaches the view, and preparePlayer does nothing until setRenderView
     * is called again.
     */
    public void enterBackGround() {
        setOutSideListenersInvail();
        releaseRenderView();
        mRenderView = null;
    }

    /**
     * Download errors, progress and completion have no effect on playback here.
     */
    @Override
    public void downloadError(int extra) {

    }

    @Override
    public void downloadProgressUpdate(int percent) {

    }

    @Override
    public void downloadComplete() {

    }
}
