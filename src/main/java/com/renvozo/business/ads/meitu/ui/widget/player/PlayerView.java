/*
 * A frame layout that plays an ad video and stacks four views over the player: a decoder cover
 * image, a static placeholder, a first-frame image and a centred play button. Callers set a local
 * file path and call startPlayback. The first open hands the path to the player and starts it
 * muted. Each later open pauses, shows the first frame again and seeks to zero, and onSeekComplete
 * then either resumes or pauses with the play button shown. A main-looper handler hides the
 * covering images 150 ms after playback resumes or reports info. Progress and completion are
 * reported on a background pool, and a playback error deletes the local file and queues a fresh
 * download.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.data.net.a.DownloadUrlCache;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.PlayerViewPool;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.callback.AdsLayoutCallback;
import com.renvozo.business.ads.meitu.data.ReportManager;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.widget.MTVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerView extends PlayerBaseView implements
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private static String TAG = "PlayerView";
    /**
     * Delay shared by both hide messages, so the covering image stays on screen briefly while the
     * video surface starts drawing.
     */
    public static final int MESSAGE_DELAY_MS = 150;
    private static final int MSG_HIDE_FRAME_VIEWS = 102;  // 隐藏第一帧View
    private static final int MSG_HIDE_COVER_VIEW = 202;     // 隐藏解码器封面图
    private static final int MAX_COUNT = 4;
    /**
     * Delay before hideControlsRunnable runs after a seek completes on a finished or backgrounded
     * player.
     */
    private static final long POST_DELAY_MS = 100;

    // 视频截图的位图缓存
    private Bitmap frameBitmap;
    /**
     * Set once the path has been handed to the player and never cleared here. It switches
     * openVideo from the first-open branch to the rewind branch, and restartPlayer does nothing
     * until it is true.
     */
    private boolean videoOpened = false;
    /**
     * When false, taps do nothing, the play button is never shown, and completion does not seek
     * back to the start.
     */
    private boolean clickToPause = true;
    /**
     * 当前播放的进度
     */
    private long seekPosition;
    /**
     * 当前Activity中是否处于暂停状态
     */
    private boolean paused = false;

    /**
     * Told when the player starts (from openVideo or when the listener is set), when it is
     * released, and on every info event.
     */
    private VideoBaseLayout.MediaPlayerLifeListener playerLifeListener;

    // resource
    private final Context context;
    private final AdsInfoBean adsInfo;
    private final KitRequest adRequest;
    private final AdsLayoutCallback playerCallback;
    private String resourceUrl;
    private String firstFrameUrl;
    private String videoPath;

    // views
    private MTVideoView mediaPlayer;
    private ImageView staticHolder;
    private ImageView firstFrameView;
    private ImageView coverView;    // 解码器静态图片封面
    private ImageView playButton;

    /**
     * Passed through unchanged to every play report.
     */
    private final AdLoadParams eventParams;
    /**
     * Set only by onCompletion, so the completion report is sent once per run. openVideo, resume
     * and startPlayback clear it. While set, logVideoPlay skips its progress report and
     * onSeekComplete pauses instead of resuming.
     */
    private boolean completed = false;

    /**
     * Bound to the main looper, so the delayed hide messages run on the UI thread whichever thread
     * posts them.
     */
    private final PlayerHandler handler = new PlayerHandler(Looper.getMainLooper(), this);

    /**
     * Holds the view through a weak reference, so delayed messages still queued do not keep a
     * dropped view alive. A message that arrives after the view has been collected is ignored.
     */
    private static final class PlayerHandler extends Handler {

        private WeakReference<PlayerView> playerRef;

        PlayerHandler(Looper looper, PlayerView playerView) {
            super(looper);
            playerRef = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playerRef.get() == null) {
                return;
            }
            PlayerView playerView = playerRef.get();
            switch (msg.what) {
                case MSG_HIDE_FRAME_VIEWS:
                    playerView.hideFrameViews();
                    break;
                case MSG_HIDE_COVER_VIEW:
                    playerView.hideCoverView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves the player paused with the play button visible. It is posted only from
     * onSeekComplete, and is removed before each new post and in releaseResources.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            showPlayButton();
            pause();
        }
    };

    /**
     * Uncovers the video surface. It runs from the delayed MSG_HIDE_FRAME_VIEWS message, so
     * queuing it several times has the same result as once.
     */
    private void hideFrameViews() {
        staticHolder.setVisibility(INVISIBLE);
        firstFrameView.setVisibility(INVISIBLE);
    }

    /**
     * Child views are created here, so every other method can assume they exist. The video path is
     * not taken here and must be set with setDataSourcePath before startPlayback.
     */
    public PlayerView(Context context, AdsInfoBean adsInfo, KitRequest adRequest, AdsLayoutCallback callback, String resourceUrl, String firstFrameUrl, boolean clickToPause, AdLoadParams eventParams) {
        super(context);
        if (DEBUG) {
            // TAG is static, so the last constructed view's tag is used in every instance's logs.
            TAG = "PlayerView [" + (context instanceof AdActivity ? AdActivity.class.getSimpleName() : NativeActivity.class.getSimpleName()) + "]";
        }
        this.context = context;
        this.adsInfo = adsInfo;
        this.adRequest = adRequest;
        this.playerCallback = callback;
        this.resourceUrl = resourceUrl;
        this.firstFrameUrl = firstFrameUrl;
        this.clickToPause = clickToPause;
        this.eventParams = eventParams;
        initView();
    }


    /**
     * No focus listener is passed, so later focus changes are not observed and playback is not
     * paused by them.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Passes the same null listener used in requestAudioFocus, which is what the framework matches
     * when abandoning focus.
     */
    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(null);
        }
    }

    @Override
    public void initView() {
        if (DEBUG) {
            LogUtils.i(TAG, "[PlayerTest] initView");
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mediaPlayer = (MTVideoView) layoutInflater.inflate(R.layout.mtb_kit_media_video, this, false);
        // The same layout mode is applied again in onSizeChanged and configureVideoView after size
        // or render changes.
        mediaPlayer.setLayoutMode(2);
        mediaPlayer.setKeepScreenOn(true);
        // 静态图片
        staticHolder = (ImageView) layoutInflater
                .inflate(R.layout.mtb_kit_static_holder, this, false);
        // 第一帧封面视图
        firstFrameView =
                (ImageView) layoutInflater.inflate(R.layout.mtb_kit_first_frame, this, false);
        // 解码器封面视图
        coverView =
                (ImageView) layoutInflater.inflate(R.layout.mtb_kit_first_frame, this, false);
        // Stays hidden until showCoverView; captureVideoFrame fills it with the last video frame.
        coverView.setVisibility(INVISIBLE);

        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.mtb_play_sel);
        FrameLayout.LayoutParams playButtonLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        playButtonLayoutParams.gravity = Gravity.CENTER;
        playButton.setVisibility(INVISIBLE);

        // 添加到视图中
        addView(mediaPlayer);
        // Children added later draw on top, so the play button is over the first frame, the first
        // frame over the placeholder, and the placeholder over the cover and the video.
        addView(coverView);
        addView(staticHolder);
        addView(firstFrameView);
        addView(playButton, playButtonLayoutParams);

        // 设置静态图
        initFirstFrame2();
        if (DEBUG) {
            LogUtils.i(TAG, "[PlayerTest] player view setOnClickListener ");
        }
        // A tap toggles between pause and resume only when clickToPause is set; otherwise the
        // listener has no effect.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[PlayerTest] player view on click");
                }
                if (clickToPause) {
                    if (isPlaying()) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "[PlayerTest]   pause");
                        }
                        pause();
                    } else {
                        if (DEBUG) {
                            LogUtils.i(TAG, "[PlayerTest]   resume");
                        }
                        resume();
                    }
                }
            }
        });
    }

    /**
     * Shows the first-frame bitmap when BitmapUtils2 returns one. Otherwise it shows the
     * placeholder view only if BitmapUtils2 has a placeholder bitmap; that image itself is not set
     * here.
     */
    private void initFirstFrame2() {
        if (DEBUG) {
            LogUtils.d(TAG, "initFirstFrame() called mVideoFirstFrameUrl = [" + firstFrameUrl + "]");
        }
        // 设置第一帧图片和默认的静态图封面
        Bitmap firstFrameBitmap = BitmapUtils2.getFirstFrame2(firstFrameUrl);
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerView] initFirstFrame(): bitmap is null ? " + (firstFrameBitmap == null));
        }

        if (firstFrameBitmap != null) {
            staticHolder.setVisibility(INVISIBLE);
            firstFrameView.setVisibility(VISIBLE);
            firstFrameView.setImageBitmap(firstFrameBitmap);
        } else {
            firstFrameView.setVisibility(INVISIBLE);
            if (BitmapUtils2.getPlaceholderBitmap() != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] splash first frame success!");
                }
                staticHolder.setVisibility(VISIBLE);
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] Splash first frame failure!");
                }
                staticHolder.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when no path has been set or the player has been released. The first call
     * registers this view for all five player callbacks, sets the path and starts playback. Later
     * calls rewind instead, and playback restarts from onSeekComplete once the seek to zero
     * finishes.
     */
    private void openVideo() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] openVideo");
        }
        if (TextUtils.isEmpty(videoPath) || mediaPlayer == null) {
            if (PlayerView.DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] mVideoPath null");
            }
            return;
        }

        completed = false;
        requestAudioFocus();

        if (!videoOpened) {
            try {
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                // 设置VideoPath
                mediaPlayer.setVideoPath(videoPath);
                // Set before start, so if start throws, the next call still takes the rewind
                // branch. If setVideoPath throws, the flag stays false and the next call tries the
                // first open again.
                videoOpened = true;
                if (PlayerView.DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] start to play the video.");
                }
                mediaPlayer.start();
                // Video always begins silent; PlayerVoiceView is what raises the player volume.
                mediaPlayer.setAudioVolume(0);
                if (PlayerView.DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] mMediaPlayer startPlayVideo");
                }
            } catch (Exception ex) {
                LogUtils.printException(ex);
                if (PlayerView.DEBUG) {
                    LogUtils.e(TAG, "[PlayerTest] Unable to open content: " + videoPath);
                }
            }
        } else {
            if (PlayerView.DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] reset the player view, seek to 0");
            }
            if (mediaPlayer.isPlaying()) {
                if (PlayerView.DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] startPlayVideo mtVideoView.isPlaying()");
                }
                mediaPlayer.pause();
            }
            showFirstFrame();
            // 配置VideoView
            configureVideoView();
            // Triggers onSeekComplete, which resumes playback because completed was cleared above,
            // unless the watchdog reports the player as backgrounded.
            mediaPlayer.seekTo(0);
        }
        // Runs after both the first-open and the rewind branch.
        if (playerLifeListener != null) {
            playerLifeListener.onPlayerStart(mediaPlayer);
        }
    }

    @Override
    public void showFirstFrame() {
        // The result depends on whether initFirstFrame2 managed to load a bitmap into the
        // first-frame view.
        boolean hasFirstFrame = firstFrameView.getDrawable() != null;
        if (DEBUG) {
            LogUtils.d(TAG, "showFirstFrame hasFirstFrame == " + hasFirstFrame);
        }
        if (hasFirstFrame) {
            firstFrameView.setVisibility(VISIBLE);
            staticHolder.setVisibility(INVISIBLE);
        } else {
            firstFrameView.setVisibility(INVISIBLE);
            staticHolder.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showCoverView() {
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
    }

    public void hideCoverView() {
        if (coverView != null) {
            coverView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setDataSourcePath(@NonNull String originPath) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] setDataSourcePath " + " path:" + originPath);
        }
        this.videoPath = originPath;
    }

    @Override
    public void setDateSourceUrl(@NonNull String url) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] setDateSourceUrl " + " path:" + url);
        }
        this.resourceUrl = url;
    }

    @Override
    public void logVideoPlay() {
        if (DEBUG) {
            LogUtils.i(TAG, "[PlayerTest] logVideoPlay in mMtbAdRequest = [ " + adRequest + "], mtVideoView = [" + mediaPlayer + "], isCompleted = ["
                    + completed + "]");
        }
        if (adRequest == null) {
            return;
        }
        // 当前播放视频的时间
        final long lTime = seekPosition;
        // The map is built on the calling thread and captured by the runnable that sends it.
        final Map<String, String> params = new HashMap<>(4);
        if (DEBUG) {
            LogUtils.i(TAG, "[PlayerTest] logVideoPlay in lTime = [" + lTime + "]");
        }
        if (lTime != 0 && !completed) {
            String time = StringUtils.formatDouble(lTime / 1000d);
            params.put("time", time);
            // Sent on AsyncPool, so reporting never blocks the UI thread.
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    ReportManager.MeituRenderAdapter.logAdClick("playvideo",
                            "2", adsInfo, adRequest, params,
                            adRequest.getPageId(), eventParams);
                }
            });
        }
    }

    @Override
    public void pause() {
        if (hasMediaPlayer()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] pause");
            }
            if (isPlaying()) {
                showPlayButton();
                mediaPlayer.pause();
            }
            paused = true;
        }
    }

    /**
     * Finds the first TextureView child and copies its current frame into frameBitmap. frameBitmap
     * is reused if onSizeChanged already made it, otherwise it is created in RGB_565 at the
     * texture view's size. The copy becomes the cover image, which stays hidden until
     * showCoverView.
     */
    private void captureVideoFrame() {
        if (mediaPlayer != null) {
            int childrenCount = mediaPlayer.getChildCount();
            for (int childIndex = 0; childIndex < childrenCount; childIndex++) {
                View child = mediaPlayer.getChildAt(childIndex);
                if (child instanceof TextureView) {
                    if (frameBitmap == null && child.getWidth() > 0 && child.getHeight() > 0) {
                        frameBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.RGB_565);
                    }
                    Bitmap bitmap = ((TextureView) child).getBitmap(frameBitmap);
                    if (bitmap != null) {
                        coverView.setImageDrawable(new BitmapDrawable(bitmap));
                    } else {
                        coverView.setImageDrawable(null);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mediaPlayer != null) {
            if (frameBitmap == null && w > 0 && h > 0) {
                frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            }
            final int width = w;
            final int height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[PlayerTest] video width = " + width + ", height = " + height);
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setLayoutParams(width, height);
                        mediaPlayer.onVideoSizeChanged(null, width, height);
                        mediaPlayer.setLayoutMode(2);
                    }
                }
            });
        }
    }

    @Override
    public void resume() {
        if (hasMediaPlayer()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] resume");
            }
            hidePlayButton();
            sendHideFrameMessage();
            sendCoverDelayMessage();
            if (!isPlaying()) {
                completed = false;
                if (DEBUG) {
                    LogUtils.d(TAG, "[PlayerTest] not playing,start");
                }
                mediaPlayer.start();
            }
            paused = false;
        }
    }

    /**
     * Paired with sendHideFrameMessage in resume, so the cover image and the first-frame images
     * are hidden together.
     */
    private void sendCoverDelayMessage() {
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_COVER_VIEW;
        handler.sendMessageDelayed(msg, MESSAGE_DELAY_MS);
    }

    @Override
    public void configureVideoView() {
        if (mediaPlayer == null || context == null) {
            return;
        }
        // 调用函数，设置视图类型
        mediaPlayer.setRender(context, 1);
        mediaPlayer.setLayoutParams(mediaPlayer.getWidth(), mediaPlayer.getHeight());
        mediaPlayer
                .setLayoutMode(2);
    }

    /**
     * The button exists only for tap-to-pause mode, so it stays hidden otherwise.
     */
    private void showPlayButton() {
        if (clickToPause) {
            playButton.setVisibility(VISIBLE);
        }
    }

    private void hidePlayButton() {
        if (clickToPause) {
            playButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isPlaying() {
        if (hasMediaPlayer()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] isPlaying");
            }
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception ex) {
                LogUtils.printException(ex);
            }
        }
        return false;
    }

    private boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    @Override
    public void releasePlayerView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] releasePlayerView");
        }
        release();
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] onPlayerDisappear" + " mSeekPosition : " + seekPosition);
        }
    }

    @Override
    public void release() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] release");
        }
        releaseResources();
        destroyPlayer();
    }

    /**
     * Saves the position for logVideoPlay, gives up audio focus and cancels any pending pause. The
     * player itself stays alive, which lets pauseAndRelease call this without destroying playback.
     */
    private void releaseResources() {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] release the player resource");
            }
            abandonAudioFocus();
            removeCallbacks(hideControlsRunnable);
        }
    }

    /**
     * The listener receives the player before stopPlayback, while it can still be detached from.
     */
    private void destroyPlayer() {
        if (mediaPlayer != null) {
            if (playerLifeListener != null) {
                playerLifeListener.onPlayerRelease(mediaPlayer);
            }
            mediaPlayer.stopPlayback();
            mediaPlayer = null;
        }
    }

    @Override
    public void startPlayback() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] start begin");
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] Normal come back from home");
        }
        seekPosition = 0;
        completed = false;
        hidePlayButton();
        openVideo();
    }

    public MTVideoView getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener) {
        this.playerLifeListener = listener;
        if (playerLifeListener != null) {
            playerLifeListener.onPlayerStart(mediaPlayer);
        }
    }

    // 暂停播放器 并释放资源
    @Override
    public void pauseAndRelease() {
        boolean lastPaused = paused;
        this.pause();
        releaseResources();
        paused = lastPaused;
        // 非 AdActivity 时截取当前视频帧作为封面
        if (getContext() != null && !(getContext() instanceof AdActivity)) {
            captureVideoFrame();
        }
    }

    // 重新开启播放器
    @Override
    public void restartPlayer() {
        if (videoOpened) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] restartPlayer restart the player");
            }
            startPlayback();
        }
    }

    @Override
    public boolean isPaused() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest][PlayerActivityWatchDog] the player paused ? " + paused);
        }
        return paused;
    }

    @Override
    public boolean onCompletion(final IMediaPlayer iMediaPlayer) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] onCompletion");
        }
        seekPosition = 0;
        if (!completed) {
            completed = true;
            // 上报播放完成
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    if (adRequest != null && iMediaPlayer != null) {
                        long durationTime = iMediaPlayer.getDuration(); // 播放时间，毫秒
                        Map<String, String> params = new HashMap<>(4);
                        String time = StringUtils.formatDouble(durationTime / 1000d);
                        params.put("time", time);
                        ReportManager.MeituRenderAdapter.logAdClick(
                                "playvideo",
                                "2", adsInfo, adRequest, params,
                                adRequest.getPageId(), eventParams);
                    }
                }
            });
        }
        // 视频播放完毕，回到原点
        if (clickToPause && mediaPlayer != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] Go back to start, seek 0");
            }
            mediaPlayer.seekTo(0);
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] onError request = " + adRequest);
        }
        // 上报广告损坏
        if (adRequest != null) {
            AdAnalytics.reportBrokenResource3(adRequest.getPositionId(), adRequest.getBrand(), adRequest.getSaleType(), adsInfo);
        }
        // 删除视频文件
        if (!TextUtils.isEmpty(videoPath)) {
            new File(videoPath).delete();
        }
        //错误时重新下载视频素材
        if (!TextUtils.isEmpty(resourceUrl)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] onError  播放失败  mResourceUrl:" + resourceUrl);
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(resourceUrl);
            list.add(firstFrameUrl);
            DownloadUrlCache.markUrl(firstFrameUrl);
            MaterialCacheUtils.downloadNativeMaterial(list);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (playerCallback != null) {
            playerCallback.onDismiss();
        }
        hidePlayButton();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        // 监听第一帧回调
        if (playerLifeListener != null) {
            playerLifeListener.onVideoSizeChanged(mediaPlayer, i, i1);
        }
        sendHideFrameMessage();
        return false;
    }

    /**
     * Each call queues another message, and because hiding can be repeated safely, several in
     * flight are harmless.
     */
    private void sendHideFrameMessage() {
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_FRAME_VIEWS;
        handler.sendMessageDelayed(msg, MESSAGE_DELAY_MS); // 第一帧对外可见时间
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer, boolean b) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerTest] onSeekComplete, position:" + iMediaPlayer.getCurrentPosition());
        }
        removeCallbacks(hideControlsRunnable);
        // The watchdog is looked up by this view's hashCode as a string. A finished or
        // backgrounded player is paused shortly after the seek; otherwise playback resumes and the
        // saved position is cleared.
        if (completed || PlayerViewPool.getInstance().getWatchDog(String.valueOf(hashCode())).isPlayerBackground()) {
            postDelayed(hideControlsRunnable, POST_DELAY_MS);
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] Show Player after 500 mills");
            }
        } else {
            resume();
            seekPosition = 0;
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerTest] onSeekComplete resume at position:" + iMediaPlayer.getCurrentPosition());
            }
        }

    }
}
