/*
 * Drives a playback controls overlay built from a view whose child widgets are looked up by fixed
 * ids, any of which may be absent. A Handler runs two messages. FADE_OUT hides the overlay after a
 * timeout. SHOW_PROGRESS refreshes the seek bar and time labels, then reschedules itself about
 * once a second while the overlay shows, the player plays and no drag is in progress. Taps on the
 * root view toggle visibility, both buttons toggle playback, and seek bar drags map a 0–1000 scale
 * onto the duration. setMediaPlayer must run before show, taps or button presses, since they call
 * the player without a null check.
 */
package com.renvozo.mtplayer.widget;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.mtplayer.R;

import java.util.Formatter;
import java.util.Locale;

public class MTMediaController implements IMediaController {
    /**
     * Auto-hide delay in milliseconds. show() uses it until setShowingTime changes mShowTimeOut,
     * and the end of a seek bar drag always uses it.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private int mShowTimeOut = sDefaultTimeout;
    /**
     * Whether the progress group is treated as visible; it gates the refresh loop and decides
     * which way a tap toggles.
     */
    private boolean mShowing;
    /**
     * True between the start and end of a seek bar drag. While it is set, setProgress and the
     * refresh loop skip updates so the thumb does not move under the finger.
     */
    private boolean mDragging;
    private ProgressBar mBufferingProgress;
    private TextView mProgressText;
    private ProgressBar mPlayProgress;
    private View mPauseButton;
    private View.OnTouchListener mOnTouchListener;
    private TextView mEndTime, mCurrentTime;
    private MediaPlayerControl mPlayer;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the controller, and every queued UI update runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Example: at position 2350 ms the next refresh comes 650 ms later, near
                        // 3000 ms, so the seconds label ticks on time.
                        sendMessageDelayed(msg, 1000 - (pos % 1000)); // 让下一次刷新正好在下一个1秒钟附近
                    }
                    break;
            }
        }
    };
    private View mPlayButton;

    /**
     * 设置显示的总的控制元素，包括播放暂停button，进度条等，可任意扩展
     */
    private View mMediaProgressGroup;

    /**
     * Only ACTION_UP acts. An external listener set via setOnTouchListener sees it first; if that
     * listener returns true, the event is reported as not consumed, otherwise the overlay toggles.
     * Returning true for other actions, ACTION_DOWN included, keeps the rest of the gesture coming
     * to this view.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mOnTouchListener == null || !mOnTouchListener.onTouch(v, event)) {
                    if (mShowing) {
                        hide();
                    } else {
                        show();
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
    };
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour keeps the overlay from fading mid-drag; onStopTrackingTouch restores the
            // default timeout.
            show(60 * 60 * 1000);
            mDragging = true;
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Progress runs 0–1000, so the target is a per-mille fraction of the duration. For
            // example, 250 of a 200000 ms duration previews 50000 ms. Only the label changes here;
            // the actual seek happens on release.
            long newposition = (mPlayer.getDuration() * progress) / 1000L;
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            long newPosition = (mPlayer.getDuration() * bar.getProgress()) / 1000L;
            mPlayer.seekTo((int) newPosition);
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Ensure that progress is properly updated in the future.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    public MTMediaController(final View controllerView) {
        initControllerView(controllerView);
    }

    /**
     * 设置播放器控制Ui显示的时间，单位毫秒
     */
    public void setShowingTime(final int showTimeOut) {
        mShowTimeOut = showTimeOut;
    }

    public void setMediaProgressGroup(final View mediaProgressGroup) {
        mMediaProgressGroup = mediaProgressGroup;
    }

    @Override
    public void hide() {
        // Removing SHOW_PROGRESS ends the refresh loop. A still-pending FADE_OUT later calls hide
        // again, which does nothing because mShowing is already false.
        if (mShowing) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mShowing = false;
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void show(final int timeout) {
        // Repeat calls while already showing skip this block and only refresh the buttons, restart
        // the progress loop and reset the fade timer.
        if (!mShowing) {
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.VISIBLE);
            }
            setProgress();
            mShowing = true;
        }
        updatePausePlay();

        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        recreateFadeOutTimer(timeout);
    }

    private void recreateFadeOutTimer(final int timeout) {
        // Remove existing delayed fade_out message to avoid duplication.
        mHandler.removeMessages(FADE_OUT);
        // A timeout of zero or less queues no fade. The overlay then stays up until hide or a tap,
        // which is how refreshAllState keeps it visible while paused.
        if (timeout > 0) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void show() {
        show(mShowTimeOut);
    }

    @Override
    public void setControllerView(final View controllerView) {
        initControllerView(controllerView);
    }

    /**
     * Missing ids leave the matching fields null, and every later use checks them before acting.
     * Calling this again through setControllerView rebinds all fields to the new view.
     */
    protected void initControllerView(final View controllerView) {
        controllerView.setOnTouchListener(mTouchListener);
        mPauseButton = controllerView.findViewById(R.id.media_controller_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPlayButton = controllerView.findViewById(R.id.media_controller_play);
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mPauseListener);
        }

        mPlayProgress = ((ProgressBar) controllerView.findViewById(R.id.media_controller_play_progress));
        if (mPlayProgress != null) {
            if (mPlayProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mPlayProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A fixed maximum of 1000 gives the per-mille scale shared by setProgress and the seek
            // listener.
            mPlayProgress.setMax(1000);
        }
        mBufferingProgress = ((ProgressBar) controllerView.findViewById(R.id.media_controller_buffering_progress));
        mProgressText = ((TextView) controllerView.findViewById(R.id.media_controller_progress_text));

        dismissBufferingProgress();

        mEndTime = ((TextView) controllerView.findViewById(R.id.media_controller_duration));
        mCurrentTime = ((TextView) controllerView.findViewById(R.id.media_controller_time_current));
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // This overwrites any group passed earlier to setMediaProgressGroup, so that setter only
        // takes effect if called after the controller view is set.
        mMediaProgressGroup = controllerView.findViewById(R.id.media_controller_group);
        if (mMediaProgressGroup != null) {
            mMediaProgressGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener touchListener) {
        mOnTouchListener = touchListener;
    }

    @Override
    public void doPauseResume() {
        // Requires mPlayer to be set; the boolean result of pause() is not used.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    private void updatePausePlay() {
        updatePausePlay(mPlayer.isPlaying());
    }

    /**
     *
     * @param isPlaying 是否播放中，非播放中显示播放按钮，播放中显示暂停按钮
     */
    @Override
    public void updatePausePlay(final boolean isPlaying) {
        if (isPlaying) {
            if (mPlayButton != null)
                mPlayButton.setVisibility(View.GONE);
            if (mPauseButton != null)
                mPauseButton.setVisibility(View.VISIBLE);
        } else {
            if (mPlayButton != null)
                mPlayButton.setVisibility(View.VISIBLE);
            if (mPauseButton != null)
                mPauseButton.setVisibility(View.GONE);
            // The buffering indicator is cleared whenever playback is not running.
            dismissBufferingProgress();
        }
    }


    @Override
    public void refreshAllState(final boolean isPlaying) {
        // While playing and visible, the refresh loop restarts 500 ms later and the fade timer
        // restarts. While not playing, the overlay is shown with no fade timer.
        if (isPlaying) {
            if (this.isShowing()) {
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
                recreateFadeOutTimer(mShowTimeOut);
            }
        } else {
            show(-1);
        }
        updatePausePlay(isPlaying);
    }

    /**
     * buffering进度条显示
     * @param percent 加载进度, 如果<=0，则不显示文字
     */
    @Override
    public void updateBufferingProgress(final int percent) {
        if (mBufferingProgress != null) {
            if (mBufferingProgress.getVisibility() != View.VISIBLE) { // 保证每次显示之前都是可见
                mBufferingProgress.setVisibility(View.VISIBLE);
            }
        }
        // A percentage of zero or less leaves the previous text unchanged.
        if (mProgressText != null && percent > 0) {
            mProgressText.setText(percent + "%");
        }
    }

    @Override
    public void dismissBufferingProgress() {
        if (mBufferingProgress != null) {
            if (mBufferingProgress.getVisibility() == View.VISIBLE) {
                mBufferingProgress.setVisibility(View.GONE);
            }
        }
        if (mProgressText != null) {
            mProgressText.setText("");
        }
    }

    /**
     * Formats as mm:ss, or h:mm:ss from one hour up; 65000 ms gives 01:05 and 3725000 ms gives
     * 1:02:05. Formatter appends to the shared builder, so clearing it first keeps earlier output
     * out of the result.
     */
    private String stringForTime(final long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes  = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the current position in ms for refresh scheduling, or 0 when there is no player or a
     * drag is in progress. Example: position 30000 of duration 120000 sets the bar to 250. A
     * duration of zero or less disables the bar instead of dividing.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mPlayProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mPlayProgress.setProgress((int) pos);
            } else {
                setEnabled(false);
            }
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (mPlayProgress != null) {
            mPlayProgress.setEnabled(enabled);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }
}
