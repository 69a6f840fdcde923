/*
 * A FrameLayout that stacks a render view at child index 0, a cover ImageView above it and an
 * optional inflated controller layout, and forwards playback calls to an MTVideoPlayer created
 * lazily on the first start(). Configuration setters store their value in a field and push it to
 * the player only if one exists; createVideoPlayer replays every stored value, so settings made
 * before start() still take effect. Player events arrive through the listener interfaces this
 * class implements: each updates the cover and controller, and the boolean ones let the caller's
 * listener suppress that default handling. enterBackGround parks the player in PlayerHolder under
 * the current path, and start() first calls restoreBackGroundPlay to take it back.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.R;
import com.renvozo.mtplayer.utils.PlayerHolder;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

/**
 * FrameLayout包裹一个IRenderView，可关联一个IMediaController实现一个简易播放器。
 *
 */
public class MTVideoView extends FrameLayout implements
        IMediaPlayer.OnBufferingProgressListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaController.MediaPlayerControl {

    /**
     * Render modes read from the render_view XML attribute or passed to setRender; any value other
     * than 1 or 2 falls back to a SurfaceView.
     */
    public static final int RENDER_SURFACEVIEW = 0;
    public static final int RENDER_TEXTUREVIEW = 1;
    public static final int RENDER_GLSURFACEVIEW = 2;

    private String mPath;

    private IMediaController mController;
    private MTVideoPlayer mVideoPlayer;
    private ImageView mCoverView;
    private IRenderView mRenderView;
    private View mControllerView;
    /**
     * Fraction of the view height, measured from the top, in which a touch toggles pause/resume;
     * at 0 a touch at y >= 0 never qualifies.
     */
    private float mTouchShowControllerArea = 0.0f;

    //配置参数
    private int mNativeLogLevel = 8;
    /**
     * Video size as last reported by onVideoSizeChanged; stays 0 until the player reports one.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * These settings outlive any single player: createVideoPlayer re-applies each one to every new
     * MTVideoPlayer.
     */
    private long mMaxLoadingTime = 0;
    private float mPlaybackRate = 1.0f;
    private float mAudioVolume = 1.0f;
    private int mVideoDegree = 0;
    private int mRotationDegree = 0;
    private boolean mAutoRotate = true;
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    /**
     * Set by seekTo and cleared by onSeekComplete, so that onBufferingProgress leaves the
     * buffering indicator up while a seek is in progress.
     */
    private boolean mSeeking = false;

    private int mLayoutMode = VideoLayoutHelper.VIDEO_LAYOUT_SCALE;
    private int mStreamType = MTVideoPlayer.STREAM_TYPE_DEFAULT;

    private IDownloader mDownloader;
    /**
     * Caller listeners run after or alongside this view's own handling; the ones that return a
     * boolean can suppress the default cover and controller updates.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    /**
     * Called from start() with this view as the argument, after the player has been started.
     */
    private View.OnClickListener mOnPlayListener;

    /**
     * With no attrs, initView builds neither a render view nor a cover; setRender can add the
     * render view later, but setCoverVisible then does nothing because mCoverView stays null.
     */
    public MTVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化xml配置。
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        int defaultRenderViewMode = RENDER_SURFACEVIEW;
        if (attrs != null) {
            // When the attribute is missing, the SurfaceView mode is used.
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MTVideoView);
            defaultRenderViewMode = array.getInt(R.styleable.MTVideoView_render_view, RENDER_SURFACEVIEW);

            // The render view goes in first at index 0, so the cover and controller added
            // afterwards draw above it.
            setRender(context, defaultRenderViewMode);

            // The cover fills the view (-1 is MATCH_PARENT) and starts hidden until stop, error or
            // completion shows it.
            mCoverView = new ImageView(context);
            addView(mCoverView, -1, -1);
            mCoverView.setVisibility(GONE);

            // A resource id of 0 means no controller layout was declared.
            int containerId = array.getResourceId(R.styleable.MTVideoView_media_controller_layout, 0);
            if (containerId != 0) {
                loadMediaControllerView(context, containerId);
            }

            // Stored for onMediaControllerTouchListener; setTouchShowControllerArea can change it
            // later.
            mTouchShowControllerArea = array.getFloat(R.styleable.MTVideoView_touch_show_controller_area, 0.0f);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The controller view is wrapped only after initView has added every child, so
        // setMediaController can attach its touch listener to a view that already exists.
        initView(context, attrs);

        if (mControllerView != null) {
            setMediaControllerView(mControllerView);
        }
    }

    private void createVideoPlayer() {
        // Because mVideoPlayer is assigned first, each setter below writes its field back to
        // itself and also forwards the value to the new player.
        mVideoPlayer = new MTVideoPlayer();
        initListeners(mVideoPlayer);

        if (mRenderView != null) {
            mVideoPlayer.setRenderView(mRenderView);
        }

        setNativeLogLevel(mNativeLogLevel);
        setStreamType(mStreamType);
        setMaxLoadingTime(mMaxLoadingTime);
        setPlaybackRate(mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);
        setDownloader(mDownloader);
    }

    /**
     * Shared by new and restored players, so that callbacks from a player taken from PlayerHolder
     * reach this view instance.
     */
    private void initListeners(MTVideoPlayer videoPlayer) {
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnBufferingUpdateListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * Detaches the current render view from the player before removing it, then inserts the new
     * one at index 0, attaches it and re-applies the stored rotation and layout mode. For example,
     * mode 2 builds a MediaGLSurfaceView and mode 5 builds a MediaSurfaceView.
     */
    public void setRender(Context context, int renderViewMode) {
        if (mRenderView != null) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplay(null);
            }

            View renderUIView = (View) mRenderView;
            mRenderView = null;
            removeView(renderUIView);
        }

        IRenderView renderView = null;

        if (renderViewMode == RENDER_GLSURFACEVIEW) {
            renderView = new MediaGLSurfaceView(context);
        } else if (renderViewMode == RENDER_TEXTUREVIEW) {
            renderView = new MediaTextureView(context);
        } else {
            renderView = new MediaSurfaceView(context);
        }

        if (renderView != null) {
            FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            View renderUIView = (View) renderView;
            addView(renderUIView, 0, lp);
            mRenderView = renderView;

            if (mVideoPlayer != null) {
                mVideoPlayer.setRenderView(mRenderView);
            }

            // set defaults
            setVideoRotation(mRotationDegree);
            setLayoutMode(mLayoutMode);
        }
    }

    /**
     * 加载布局文件
     *
     * @param layoutId
     */
    private void loadMediaControllerView(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent passed to inflate, the layout's root layout_ attributes are not applied,
        // and addView then gives the view FrameLayout's default parameters.
        mControllerView = inflater.inflate(layoutId, null);

        addView(mControllerView);
    }

    /**
     * 自定义一个IMediaController的实现, 来关联View使用.
     *
     * @param view
     */
    public void setMediaControllerView(View view) {
        MTMediaController controller = new MTMediaController(view);
        setMediaController(controller);
    }

    /**
     * for custom media controller
     *
     * @param isPause true :pause or false: resume
     */
    public void updatePausePlay(boolean isPause) {
        // The controller's flag is the inverse of isPause: pausing passes false and resuming
        // passes true.
        if (mController != null) {
            if (isPause) {
                mController.updatePausePlay(false);
            } else {
                mController.updatePausePlay(true);
            }
        }
    }

    /**
     * 自定义实现一个IMediaController给MTVideoView使用.
     *
     * @param controller
     */
    public void setMediaController(IMediaController controller) {
        // Passing null removes the inflated controller view if there is one; with no inflated
        // view, the else branch simply stores null.
        if (controller == null && mControllerView != null) {
            mController = null;
            removeView(mControllerView);
        } else {
            mController = controller;
            if (mController != null) {
                mController.setMediaPlayer(this);
                // The controller starts enabled only when a player already exists and is in a
                // playback state; onPrepared enables it later otherwise.
                mController.setEnabled(mVideoPlayer != null && mVideoPlayer.isInPlaybackState());
                mController.setOnTouchListener(onMediaControllerTouchListener);
            }
        }
    }

    /**
     * A touch toggles pause/resume only in the top band. For example, with height 1000 and area
     * 0.2, a touch at y=150 toggles and is consumed, while a touch at y=300 returns false and the
     * event goes on.
     */
    private OnTouchListener onMediaControllerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int height = getHeight();
            boolean consumed = false;
            if (mController != null && event.getY() < (height * mTouchShowControllerArea)) {
                mController.doPauseResume();
                consumed = true;
            }
            return consumed;
        }
    };

    /**
     * 触摸播放视频控制栏的高度区域
     *
     * @param touchShowControllerArea 控制栏区域占视图高度的比例
     */
    public void setTouchShowControllerArea(float touchShowControllerArea) {
        mTouchShowControllerArea = touchShowControllerArea;
    }

    /**
     * 设置视频路径
     *
     * @param path
     */
    public void setVideoPath(String path) {
        // Only stored; start() reads it for setDataSource, and it is also the key used with
        // PlayerHolder.
        mPath = path;
    }

    /**
     * 获取当前视频路径
     *
     * @return
     */
    public String getVideoPath() {
        return mPath;
    }

    /**
     * 刷新封面,可设置封面背景
     *
     * @return
     */
    public ImageView refreshCover() {
        // Shows the cover and returns it so the caller can set an image; this returns null when
        // the view was built without attrs.
        setCoverVisible(true);
        return mCoverView;
    }

    public void setCoverVisible(boolean visible) {
        if (mCoverView != null) {
            mCoverView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /*MediaPlayer Control*/
    @Override
    public void start() {
        //进入APP的时候的 恢复显示上次播放的状态
        restoreBackGroundPlay();

        if (mVideoPlayer == null) {
            createVideoPlayer();
        }

        // Returns when there is no path, or when the player is already playing and has not
        // completed; a restored playing player therefore skips setDataSource.
        if (mPath == null || (mVideoPlayer.isPlaying() && !mVideoPlayer.isPlayComplete())) {
            return;
        }

        // When restarting after completion, the cover that onCompletion showed is hidden again.
        if (mVideoPlayer.isPlayComplete()) {
            setCoverVisible(false);
        }

        mVideoPlayer.setDataSource(mPath);
        mVideoPlayer.start();

        if (mOnPlayListener != null) {
            mOnPlayListener.onClick(this);
        }

        // If the player reports buffering right after start, the controller shows buffering at 0%.
        if (mController != null) {
            mController.refreshAllState(true);

            if (mVideoPlayer.isBuffering()) {
                mController.updateBufferingProgress(0);
            }
        }
    }

    @Override
    public boolean pause() {
        // Acts only while playing; the return value is false in every case.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();

            if (mController != null) {
                mController.refreshAllState(false);
            }
        }

        return false;
    }

    @Override
    public long getDuration() {
        // Each query returns a neutral value (0, false, or stopped) when no player exists.
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mVideoPlayer != null ? mVideoPlayer.isPlaying() : false;
    }

    public boolean isStopped() {
        return mVideoPlayer != null ? mVideoPlayer.isStopped() : true;
    }


    @Override
    public void seekTo(long ms) {
        // Ignored when there is no player; otherwise mSeeking is raised until onSeekComplete
        // clears it.
        if (mVideoPlayer != null) {
            mSeeking = true;
            mVideoPlayer.seekTo(ms);
        }
    }

    /**
     * 停止播放
     */
    private void stop() {
        // resetView runs even when there is no player, so the UI returns to its idle look.
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }

        resetView();
    }

    /**
     * 重置界面
     */
    private void resetView() {
        // Shared by stop and onError: shows the play state, hides the controller and shows the
        // cover.
        if (mController != null) {
            mController.updatePausePlay(false);
            mController.hide();
        }

        setCoverVisible(true);
    }

    private void release() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }

        // Dropping the reference makes the next start() build a new player through
        // createVideoPlayer.
        mVideoPlayer = null;
    }

    public void stopPlayback() {
        stop();
        release();
    }

    /**
     * Unlike stopPlayback, this keeps the player object and resets it; it does nothing when there
     * is no player.
     */
    public void reset() {
        if (mVideoPlayer != null) {
            stop();
            mVideoPlayer.reset();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mController != null) {
            // Prepared players make the controller usable and visible.
            mController.setEnabled(true);
            mController.show();
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    /*IMediaPlayer.OnBufferingProgressListener*/
    @Override
    public void onBufferingProgress(IMediaPlayer mp, int percent) {
        if (mController != null) {
            // Below 100% the progress is shown; at 100% it is dismissed unless a seek is pending,
            // in which case onSeekComplete dismisses it.
            if (percent < 100) {
                mController.updateBufferingProgress(percent);
            } else {
                if (!mSeeking) {//seek中由onSeekComplete关闭缓冲提示
                    mController.dismissBufferingProgress();
                }
            }
        }
    }

    /*IMediaPlayer.OnSeekCompleteListener*/
    @Override
    public void onSeekComplete(IMediaPlayer mp, boolean result) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(mp, result);
        }

        // The flag is cleared after the caller's listener runs, so any buffering update triggered
        // from inside that listener still counts as seeking.
        mSeeking = false;

        if (mController != null) {
            mController.dismissBufferingProgress();
        }
    }

    /**
     * Stored so that createVideoPlayer can pass it on to later players.
     */
    public void setDownloader(IDownloader downloader) {
        mDownloader = downloader;

        if (mVideoPlayer != null) {
            mVideoPlayer.setDownloader(mDownloader);
        }
    }

    /*------------------------------------------------------监听接口-----------------------------------------------------*/
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        mOnInfoListener = infoListener;
    }

    public void setOnPlayListener(OnClickListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        boolean isIntercept = false;

        // If the caller's listener returns true, the cover and pause state are left unchanged;
        // this method returns true either way.
        if (mOnCompletionListener != null) {
            isIntercept = mOnCompletionListener.onCompletion(mp);
        }

        if (!isIntercept) {
            setCoverVisible(true);

            if (mController != null) {
                mController.updatePausePlay(false);
            }
        }

        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        boolean isIntercept = false;

        // The degree is recorded even with auto-rotate off, but applied only when auto-rotate is
        // on and it is nonzero, so a 0 report does not undo an earlier rotation.
        if (what == 4) {//视频旋转角度信息, extra为角度
            mVideoDegree = extra;
            if (mAutoRotate && mVideoDegree != 0) {
                setVideoRotation(extra);
            }
        }

        // Rotation handling above runs before the caller's listener and cannot be intercepted;
        // only the cover hiding below can be.
        if (mOnInfoListener != null) {
            isIntercept = mOnInfoListener.onInfo(mp, what, extra);
        }

        if (!isIntercept) {
            if (what == 2) {//第一帧视频渲染,取消封面
                setCoverVisible(false);
            }
        }

        return isIntercept;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        boolean isIntercept = false;

        // Unless the caller's listener intercepts the error, the view falls back to its stopped
        // look through resetView.
        if (mOnErrorListener != null) {
            isIntercept = mOnErrorListener.onError(mp, what, extra);
        }

        if (!isIntercept) {
            resetView();
        }

        return isIntercept;
    }

    public boolean takeScreenshot(Bitmap bitmap) {
        // Returns false without a player or a target bitmap; otherwise the player's own result is
        // returned.
        if (mVideoPlayer != null && bitmap != null) {
            return mVideoPlayer.takeScreenShot(bitmap);
        }

        return false;
    }

    /* IMediaPlayer.OnVideoSizeChangedListener */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /*---------------------------------------------------配置接口-----------------------------------------------------*/
    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWith() {
        return mVideoWidth;
    }

    /**
     * Each setter from here on stores its value and forwards it only when a player exists;
     * createVideoPlayer replays the stored value later.
     */
    public void setNativeLogLevel(int level) {
        mNativeLogLevel = level;
        if (mVideoPlayer != null) {
            mVideoPlayer.setNativeLogLevel(mNativeLogLevel);
        }
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
        if (mVideoPlayer != null) {
            mVideoPlayer.setStreamType(mStreamType);
        }
    }

    public void setMaxLoadingTime(long ms) {
        mMaxLoadingTime = ms;
        if (mVideoPlayer != null) {
            mVideoPlayer.setMaxLoadingTime(mMaxLoadingTime);
        }
    }

    /**
     * Set playback rate. default value is 1.0f.
     * E.g. setPlaybackRate(1.1f)
     */
    public void setPlaybackRate(float rate) {
        mPlaybackRate = rate;
        if (mVideoPlayer != null) {
            mVideoPlayer.setPlaybackRate(mPlaybackRate);
        }
    }

    /**
     * Set audio volume. default value is 1.0f.
     * E.g. setAudioVolume(.89f)
     */
    public void setAudioVolume(float volume) {
        mAudioVolume = volume;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAudioVolume(mAudioVolume);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mVideoPlayer != null) {
            mVideoPlayer.setLooping(mLooping);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAutoPlay(mAutoPlay);
        }
    }

    public void requestForceRefresh() {
        if (mVideoPlayer != null) {
            mVideoPlayer.requestForceRefreshNow();
        }
    }

    /**
     * Affects only rotation reports that arrive in onInfo afterwards; a rotation that is already
     * applied stays.
     */
    public void setAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
    }

    /**
     * 设置输出视频的旋转角度
     */
    public void setVideoRotation(int degree) {
        // The degree is kept even without a render view, so that setRender can apply it later; the
        // forced refresh redraws with the new rotation.
        mRotationDegree = degree;
        if (mRenderView != null) {
            mRenderView.setVideoRotation(mRotationDegree);
            requestForceRefresh();
        }
    }

    public int getVideoRotation() {
        return mRotationDegree;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        // Stored for later render views as well; setRender re-applies it.
        mLayoutMode = layoutMode;
        if (mRenderView != null) {
            mRenderView.setLayoutMode(mLayoutMode);
        }

    }

    @Override
    public int getLayoutMode() {
        return mLayoutMode;
    }

    public void setLayoutParams(int width, int height) {
        // The render view learns the window size only when both sizes are positive; for example,
        // passing MATCH_PARENT (-1) updates the layout params but not the render view.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);

        if (width > 0 && height > 0 && mRenderView != null) {
            mRenderView.setWindowSize(width, height);
        }
    }

    /**
     * 即将进入后台，视频继续播放
     */
    public void enterBackGround() {
        // Parks a player that is not stopped under mPath and drops this view's reference, so that
        // a later stopPlayback here leaves it running; a stopped player is kept instead.
        if (mVideoPlayer != null && !mVideoPlayer.isStopped()) {
            PlayerHolder.hold(mVideoPlayer, mPath);
            mVideoPlayer = null;
        }
    }

    /**
     * 恢复进入后台时保存的播放器
     */
    public void restoreBackGroundPlay() {
        // Takes back a parked, unstopped player for the current path, rewires its listeners and
        // render view, hides the cover and syncs the controller with the player's state.
        MTVideoPlayer player = PlayerHolder.get(mPath);
        if (player != null && !player.isStopped()) {
            mVideoPlayer = player;
            initListeners(mVideoPlayer);
            if (mRenderView != null) {
                mVideoPlayer.setRenderView(mRenderView);
            }

            setCoverVisible(false);

            if (mController != null) {
                mController.setEnabled(true);
                // The controller shows the play state when the player is paused, finished or not
                // in a playback state; otherwise it shows the playing state.
                if (mVideoPlayer.isPaused() || mVideoPlayer.isPlayComplete() || !mVideoPlayer.isInPlaybackState()) {
                    mController.updatePausePlay(false);
                } else {
                    mController.updatePausePlay(true);
                }
            }
        }
    }
}
