/*
 * Stores one listener per playback event and gives subclasses protected notify methods that
 * forward each event to it. The setters are final and replace any earlier listener, and
 * resetListeners clears all eight. Each notify method does nothing when its listener is null. The
 * boolean ones then return false, and otherwise return the listener's own answer. Seek and
 * play-state notifications take an int status and pass true only when it equals 1.
 */
package com.renvozo.mtplayer;

/**
 * Base media player that holds the event listeners and dispatches notifications to them.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    /**
     * Each field holds at most one listener; while it is null, the matching event is dropped.
     */
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    protected IMediaPlayer.OnBufferingProgressListener mOnBufferingProgressListener;
    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    protected IMediaPlayer.OnPlayStateChangeListener mOnPlayStateChangeListener;
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    protected IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public final void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * The method name speaks of buffering updates, but it stores an OnBufferingProgressListener,
     * which notifyOnBufferingUpdate calls.
     */
    public final void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingProgressListener listener) {
        mOnBufferingProgressListener = listener;
    }

    public final void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    public final void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener){
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * Not final, unlike the setters, so a subclass can override it; once it runs, every notify
     * call does nothing until listeners are set again.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingProgressListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
    }

    protected final void notifyonPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    /**
     * Returns the listener's result, or false when none is set, so the caller can tell whether
     * completion was handled.
     */
    protected final boolean notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            return mOnCompletionListener.onCompletion(this);
        }
        return false;
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingProgressListener != null) {
            mOnBufferingProgressListener.onBufferingProgress(this, percent);
        }
    }

    /**
     * A state of 1 becomes true; any other value, such as 0 or -1, becomes false.
     */
    protected final void notifyOnSeekComplete(int state) {
        if (mOnSeekCompleteListener != null){
            mOnSeekCompleteListener.onSeekComplete(this, (state == 1) ? true : false);
        }

    }

    protected final boolean notifyOnError(int what, int extra) {
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * Unlike the other notifications, the player itself is not passed; only playState and the
     * converted flag (1 gives true) reach the listener.
     */
    protected final void notifyOnPlayStateChange(int playState, int state) {
        if (mOnPlayStateChangeListener != null){
            mOnPlayStateChangeListener.onPlayStateChange(playState, (state == 1) ? true : false);
        }
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        if (mOnInfoListener != null) {
            return mOnInfoListener.onInfo(this, what, extra);
        }
        return false;
    }

    protected final void notifyOnVideoSizeChanged(int width, int height) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

}
