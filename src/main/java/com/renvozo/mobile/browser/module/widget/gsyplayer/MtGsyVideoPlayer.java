package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.widget.R;
import android.app.AlertDialog;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import moe.codeest.enviews.ENDownloadView;

/*********************************************************************************************
 *explain：视频播放器
 */

public class MtGsyVideoPlayer extends StandardGSYVideoPlayer {

    private int screenMode = 0;
    private int rotateMode = 0;
    private String playUrl;
    private String thumbUrl;
    private ImageView thumbImage;
    private View playIconView;
    private NetworkChangeListener networkChangeListener;
    private Dialog wifiDialog;
    private boolean showStartBtnNextTime = true;
    private OnWifiDialogClickListener wifiDialogListener;
    private OnTouchDispatchListener touchDispatchListener;

    public MtGsyVideoPlayer(Context context) {
        super(context);
        initIcons();
    }

    public MtGsyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public MtGsyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initIcons();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb_image);
        // mThumbImageViewLayout is made visible only when mCurrentState is -1, 0 or 7. Other values leave mThumbImageViewLayout as the parent left
        // it.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == 0 || mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图标资源设置
     */
    protected void initIcons() {

        // Each constructor calls this after its super call, so every construction path gets the
        // same enlarge and shrink icons.
        setEnlargeImageRes(R.drawable.ic_information_progressbar_fullscreen);
        setShrinkImageRes(R.drawable.ic_information_progressbar_window);

    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // This runs after the parent has taken the new surface. updateRotation does nothing unless
        // mTextureViewAdded is true.
        updateRotation();
    }

    @Override
    public boolean setUp(String url, boolean changeState, String cachePath) {
        // The url is stored before delegating, so playUrl follows the last url passed in even when
        // the parent returns false.
        playUrl = url;
        return super.setUp(url, changeState, cachePath);
    }

    @Override
    public boolean setUp(String url, boolean changeState, File cachePath, String title) {
        // Same rule as the other overload: playUrl is updated before the parent call and whatever
        // it returns.
        playUrl = url;
        return super.setUp(url, changeState, cachePath, title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_widget_meitu_gsy_video_player;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean fullFlag, boolean actionBar) {
        // The cast assumes the parent builds an instance of this class. The copied modes and url
        // must be set before applyScreenMode reads them.
        MtGsyVideoPlayer player = (MtGsyVideoPlayer) super.startWindowFullscreen(context, fullFlag, actionBar);
        player.screenMode = this.screenMode;
        player.rotateMode = this.rotateMode;
        player.playUrl = this.playUrl;
        player.applyScreenMode();
        return player;
    }

    @Override
    protected void resolveNormalVideoShow(View from, ViewGroup parent, GSYVideoPlayer source) {
        // The parent step runs first. Then the modes are copied from source, while the url passed
        // on is the source's playUrl.
        super.resolveNormalVideoShow(from, parent, source);
        if (source != null) {
            MtGsyVideoPlayer src = (MtGsyVideoPlayer) source;
            screenMode = src.screenMode;
            rotateMode = src.rotateMode;
            setUp(src.playUrl, mCache, mCachePath, mTitle);
            applyScreenMode();
        }
    }

    private void updateRotation() {
        if (mTextureViewAdded) {
            mTextureView.setRotation((float) mRotate);
            mTextureView.requestLayout();
        }
    }

    /**
     * Does nothing unless mTextureViewAdded is true. Modes 0 to 4 pass 0, 1, 2, 4 and -4. Any other mode passes
     * nothing, but changeTextureViewShowType() and mTextureView.requestLayout() still run.
     */
    private void applyScreenMode() {
        if (mTextureViewAdded) {
            if (screenMode == 1) {
                com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(1);
            } else if (screenMode == 2) {
                com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(2);
            } else if (screenMode == 3) {
                com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(4);
            } else if (screenMode == 4) {
                com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(-4);
            } else if (screenMode == 0) {
                com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(0);
            }
            changeTextureViewShowType();
            if (mTextureView != null) {
                mTextureView.requestLayout();
            }
        }
    }

    /**
     * 加载预览图
     *
     * @param imageUrl 预览图地址，为空时显示默认图
     */
    public void loadThumb(String imageUrl, int defaultPic, int cornerRadius) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageManager.getInstance().loadRounded(getContext(), imageUrl, thumbImage, defaultPic, defaultPic, cornerRadius);
        } else {
            thumbImage.setImageResource(defaultPic);
        }
    }

    public void setSurfaceToPlay() {
        addTextureView();
        getGSYVideoManager().setListener(this);
        startProgressTimer();
    }

    public MtGsyVideoPlayer createCopy() {
        MtGsyVideoPlayer player = new MtGsyVideoPlayer(getContext());
        // This uses the same cloneParams(source, target) order as copyStateFrom, with this player as the
        // source.
        cloneParams(this, player);
        return player;
    }

    public void setPlayIconView(View playIconView) {
        this.playIconView = playIconView;
    }

    public View getPlayIconView() {
        return playIconView;
    }

    public void setOnPlayerDispatchTouchEventListener(OnTouchDispatchListener listener) {
        touchDispatchListener = listener;
    }

    public void setOnWifiDialogClickListener(OnWifiDialogClickListener listener) {
        wifiDialogListener = listener;
    }

    /**
     * 从另一个视频播放器复制状态
     */
    public void copyStateFrom(MtGsyVideoPlayer other) {
        cloneParams(other, this);
    }

    /**
     * 改变视频源时，可以使用此方法更新播放链接
     */
    public void setSwitchUrl(String source) {
        playUrl = source;
        // Both fields get the same value, so later reads of playUrl and mUrl agree.
        mUrl = source;
    }

    /**
     * 设置是否启用缓存
     *
     * @param switchCache 是否开启缓存
     */
    public void setSwitchCache(boolean switchCache) {
        mCache = switchCache;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void registerNetworkListener() {
        // One listener is reused. Its player is set again on every call because release() clears it on
        // release.
        if (networkChangeListener == null) {
            networkChangeListener = new NetworkChangeListener(this);
        }
        networkChangeListener.player = this;
        NetUtil.registerListener(networkChangeListener);
    }

    /**
     * This flag is read by onSurfaceDestroyed(Surface) and by NetworkChangeListener.
     */
    private boolean showThumbOnNetworkChange = false;

    public void setNetworkChangedShouldShowThumbView(boolean flag) {
        showThumbOnNetworkChange = flag;
    }

    /**
     * 设置下次播放视频的时候，显示开始按钮
     */
    public void setShowStartBtnNextTimePlay(boolean showNext) {
        showStartBtnNextTime = showNext;
    }

    /**
     * Surface 释放后隐藏封面，暂停且需要显示封面时除外
     */
    @Override
    public void onSurfaceDestroyed(Surface surface) {
        super.onSurfaceDestroyed(surface);
        // mThumbImageViewLayout stays visible only when mCurrentState is 5 and the flag is set. In every other case it is
        // hidden.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            if (mCurrentState != 5
                    || !showThumbOnNetworkChange) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }

        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // safe treatment of the display logic of the thumb
        if (!(view == mThumbImageViewLayout && visibility != VISIBLE)) {
            // Calls that would hide mThumbImageViewLayout are dropped here, so mThumbImageViewLayout can only be hidden by direct
            // setVisibility calls such as the one in onSurfaceDestroyed(Surface).
            super.setViewShowState(view, visibility);
        }
    }

    /**
     * 在播放前检测当前网络环境
     */
    @Override
    public void showWifiDialog() {
        // Every start request from the parent goes through the mobile-network check first.
        confirmMobileNetworkPlay(false);
    }

    /**
     * 移动网络下先弹窗确认再播放，isPauseResume 为 true 时从暂停处恢复
     */
    public void confirmMobileNetworkPlay(final boolean isPauseResume) {
        if (!NetUtil.isMobile(mContext)) {
            if (isPauseResume) {
                resumePlay();
            } else {
                startPlayLogic();
            }
        } else {
            // Any dialog still showing is closed first, so at most one confirmation dialog is open
            // at a time.
            if (wifiDialog != null && wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
            // The dialog cannot be cancelled, so only its two buttons close it. Cancel does not
            // start playback.
            wifiDialog = new AlertDialog.Builder(mContext, R.style.BaseAlertDialogTheme)
                    .setTitle(R.string.lib_base_network_warning_title)
                    .setMessage(R.string.lib_base_network_warning_msg)
                    .setNegativeButton(R.string.lib_base_network_warning_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (wifiDialogListener != null) {
                                        wifiDialogListener.onCancel();
                                    }
                                }
                            })
                    .setPositiveButton(R.string.lib_base_network_warning_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clearing the policy makes isShowNetConfirm() return false afterwards. Later
                                    // starts, resumes and network changes then skip the dialog and
                                    // the pause.
                                    VideoPlayPolicy.getInstance().setConfirmNeeded(false);
                                    if (isPauseResume) {
                                        resumePlay();
                                    } else {
                                        startPlayLogic();
                                    }
                                    if (wifiDialogListener != null) {
                                        wifiDialogListener.onConfirm();
                                    }
                                }
                            })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void clickStartIcon() {
        // An empty or null url is logged, and the method returns without changing any state.
        if (TextUtils.isEmpty(playUrl)) {
            com.shuyu.gsyvideoplayer.utils.Debuger.printfError("********"
                    + getResources().getString(com.shuyu.gsyvideoplayer.R.string.no_url));
            return;
        }
        if (mCurrentState == 0 || mCurrentState == 7) {
            if (isShowNetConfirm()) {
                showWifiDialog();
            } else {
                startButtonLogic();
            }
        } else if (mCurrentState == 2) {
            try {
                // An exception from onVideoPause() is swallowed, so the state still moves to 5 and the stop
                // callbacks still fire.
                onVideoPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(5);
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                } else {
                    com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == 5) {
            if (isShowNetConfirm()) {
                confirmMobileNetworkPlay(true);
            } else {
                resumePlay();
            }
        } else if (mCurrentState == 6) {
            startButtonLogic();
        }
    }

    /**
     * 是否需要进行移动网络播放确认
     */
    @Override
    public boolean isShowNetConfirm() {
        // True only when the parent asks for confirmation and the shared policy still allows the
        // prompt.
        return super.isShowNetConfirm() && VideoPlayPolicy.getInstance().isConfirmNeeded();
    }

    private void resumePlay() {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("onClickResumeFullscreen");
                mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
            } else {
                com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("onClickResume");
                mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
            }
        }
        // Callbacks fire before the resume. State 2 is set even if start() throws.
        try {
            getGSYVideoManager().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStateAndUi(2);
    }

    private boolean isOnPullingDown;
    private int savedProgress;
    private int savedSecondaryProgress;
    private int savedCurrentPosition;
    private int savedDuration;

    public void setIsOnPullingDown(boolean isPullingDown) {
        isOnPullingDown = isPullingDown;
        // The saved values are zeroed at the start of a pull. If no progress update arrives before
        // release, the bar is restored to 0.
        if (isOnPullingDown) {
            savedProgress = 0;
            savedSecondaryProgress = 0;
            savedCurrentPosition = 0;
            savedDuration = 0;
            setViewShowState(mTopContainer, GONE);
            setViewShowState(mBottomContainer, GONE);
            if (mCurrentState == 2) {
                setViewShowState(mBottomProgressBar, GONE);
                setViewShowState(mStartButton, GONE);
            }
        } else {
            if (mCurrentState == 2) {
                // Only state 2 replays the values captured while pulling. Other states are redrawn
                // through resolveUIState(mCurrentState).
                setProgressAndTime(savedProgress, savedSecondaryProgress, savedCurrentPosition, savedDuration);
                setViewShowState(mBottomProgressBar, VISIBLE);
            } else {
                resolveUIState(mCurrentState);
            }
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, mUrl)) {
            // This 100 can still be replaced by getBufferedPercentage() below when it is positive.
            secProgress = 100;
        }
        if (mGSYVideoProgressListener != null) {
            if (mCurrentState == 2) {
                mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
            }
        }
        if (mProgressBar != null && mTotalTimeTextView != null && mCurrentTimeTextView != null) {
            // Progress 0 is not applied, so the bar does not jump back to the start.
            if (!mTouchingProgressBar && progress != 0 && !isOnPullingDown) {
                mProgressBar.setProgress(progress);
            }
            if (getGSYVideoManager().getBufferedPercentage() > 0) {
                secProgress = getGSYVideoManager().getBufferedPercentage();
            }
            // Values above 94 snap to 100. For example 95 becomes 100, while 94 stays 94.
            secProgress = secProgress > 94 ? 100 : secProgress;
            if (!isOnPullingDown) {
                setSecondaryProgress(secProgress);
                mTotalTimeTextView.setText(com.shuyu.gsyvideoplayer.utils.CommonUtil.stringForTime(totalTime));
                // A current time of 0 keeps the text already shown.
                if (currentTime > 0) {
                    mCurrentTimeTextView.setText(com.shuyu.gsyvideoplayer.utils.CommonUtil.stringForTime(currentTime));
                }

                if (mBottomProgressBar != null) {
                    if (progress != 0) {
                        mBottomProgressBar.setProgress(progress);
                    }

                    setSecondaryProgress(secProgress);
                }
            } else {
                // While pulling, the numbers are only stored. setIsOnPullingDown(false) draws them
                // later.
                savedProgress = progress;
                savedSecondaryProgress = secProgress;
                savedCurrentPosition = currentTime;
                savedDuration = totalTime;
            }
        }

    }

    @Override
    protected void setSecondaryProgress(int secProgress) {
        // A value of 0 is ignored, so secondary progress never drops back to zero through this
        // method.
        if (mProgressBar != null && secProgress != 0) {
            mProgressBar.setSecondaryProgress(secProgress);
        }

        if (mBottomProgressBar != null && secProgress != 0) {
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        // The position is read only when mCurrentState is 2 or 5. Otherwise, or if the read throws, the
        // result is 0, and callers treat that as no position.
        if (mCurrentState == 2 || mCurrentState == 5) {
            try {
                position = (int) getGSYVideoManager().getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    @Override
    protected void changeUiToPlayingShow() {
        com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("changeUiToPlayingShow");
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mSmallClose, GONE);
        setViewShowState(mBackButton, GONE);

        // When mControlMode is 2, these four views keep whatever visibility they had.
        if (mControlMode != 2) {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mBottomProgressBar, INVISIBLE);
        }
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartImage();
        // This runs after updateStartImage(), so it overrides that call's effect on mStartButton. onTouch sets the flag
        // back to true.
        if (!showStartBtnNextTime) {
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void onError(int what, int extra) {
        // When mNetChanged is set, it is cleared once and only the error callback fires. Otherwise codes 38
        // and -38 are ignored entirely.
        if (mNetChanged) {
            mNetChanged = false;
            netWorkErrorLogic();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
        } else {
            if (what != 38 && what != -38) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
                }
                setStateAndUi(7);
                deleteCacheFileWhenError();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showStartBtnNextTime = true;
        return super.onTouch(v, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the listener returns true, the event is consumed and the parent never sees it.
        if (touchDispatchListener != null && touchDispatchListener.onDispatchTouch(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing player first makes any late network callback a no-op.
        if (networkChangeListener != null) {
            networkChangeListener.player = null;
            NetUtil.unregisterListener(networkChangeListener);
        }
        if (playIconView != null) {
            playIconView.setVisibility(View.VISIBLE);
            // The icon is shown again and the state reset only if an icon was attached, and then
            // the icon is detached.
            setStateAndUi(0);
            playIconView = null;
        }
        wifiDialogListener = null;
    }

    @Override
    public void onVideoPause() {
        boolean wasPlaying = getGSYVideoManager() != null && getGSYVideoManager().isPlaying();
        super.onVideoPause();
        // 在暂停播放时也要显示操作图标
        if (wasPlaying && playIconView != null) {
            playIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoResume() {
        // The icon is hidden only when, before the resume, mCurrentState is 5, mCurrentPosition is positive and an icon is attached.
        boolean hideIcon = mCurrentState == 5
                && mCurrentPosition > 0L
                && getGSYVideoManager() != null && playIconView != null;
        super.onVideoResume();
        if (hideIcon) {
            playIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoReset() {
        super.onVideoReset();
        mHadSeekTouch = false;
    }

    /**
     * This class is static, so it holds the player only through a field that release() clears.
     */
    private static class NetworkChangeListener implements NetUtil.OnNetworkChangedListener {

        private MtGsyVideoPlayer player;

        NetworkChangeListener(MtGsyVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onNetworkChanged(boolean isConnected) {
            if (this.player != null
                    && this.player.getCurrentPlayer().isInPlayingState()) {
                final Context context = player.getContext();
                // It pauses only on a mobile, non-Wi-Fi connection while confirmation is still
                // required. After the user has confirmed, isShowNetConfirm() is false and playback goes on.
                if (NetUtil.isMobile(context)
                        && !NetUtil.isWifi(context)
                        && player.isShowNetConfirm()) {
                    player.onVideoPause();
                    if (player.showThumbOnNetworkChange) {
                        // This goes through setViewShowState(View, int), which lets visible calls pass, so mThumbImageViewLayout can
                        // be shown here.
                        player.setViewShowState(player.mThumbImageViewLayout, VISIBLE);
                    }
                }
            }
        }

    }

    public interface OnWifiDialogClickListener {

        void onConfirm();

        void onCancel();

    }

    public interface OnTouchDispatchListener {

        boolean onDispatchTouch(MotionEvent event);

    }
}
