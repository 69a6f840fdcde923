package com.renvozo.mtplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Basic interface of the media player.
 */
public interface IMediaPlayer {

    void setDataSource(String url);
    String getDataSource();

    /**
     * Preparation is asynchronous, and readiness is reported through OnPreparedListener rather
     * than by this call returning.
     */
    void prepareAsync();
    void start();
    void pause();
    void stop();
    /**
     * Takes a long position, the same type that getCurrentPosition and getDuration return.
     */
    void seekTo(long position);

    boolean isPlaying();

    /**
     * Output can be attached either as a Surface directly or through a SurfaceHolder.
     */
    void setSurface(Surface surface);
    void setDisplay(SurfaceHolder sh);
    void release();
    void reset();

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Overload of the method above that also receives a SurfaceHolder.
     */
    void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder);

    int getVideoWidth();
    int getVideoHeight();

    void setLooping(boolean isLooping);
    boolean isLooping();

    void setWakeMode (Context context, int mode);

    long getCurrentPosition();
    long getDuration();
    /**
     * Play state comes back as an int code, the same int form OnPlayStateChangeListener receives
     * as playState.
     */
    int getPlayState();

    /**
     * Callback invoked when the media source is ready
     * for playback.
     *
     */
    public static interface OnPreparedListener
    {
        /**
         * Receives the player that became ready, so one listener can serve several players.
         */
        void onPrepared (IMediaPlayer mp);
    }

    /**
     * Callback invoked when the end of a media source
     * has been reached during playback.
     *
     */
    public static interface OnCompletionListener
    {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        boolean onCompletion (IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource.
     */
    public static interface OnBufferingProgressListener
    {
        /**
         * Called to update the buffering status.
         */
        void onBufferingProgress (IMediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     *
     */
    public static interface OnSeekCompleteListener
    {
        /**
         * succession is true when the seek succeeded; AbstractMediaPlayer sets it only for a state
         * code of exactly 1.
         */
        void onSeekComplete (IMediaPlayer mp, boolean succession);
    }

    /**
     * AbstractMediaPlayer forwards width and height to this callback unchanged.
     */
    public static interface OnVideoSizeChangedListener {
        /**
         * Called to notify the video size change.
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    /**
     * Interface definition of a callback to be invoked when there
     * has been an error.
     *
     */
    public static interface OnErrorListener
    {
        /**
         * Called to indicate an error.
         *
         * @param mp      the MediaPlayer the error pertains to
         * @param what    the type of error that has occurred
         * @param extra an extra code, specific to the error
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError (IMediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     *
     */
    public static interface OnInfoListener
    {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp the MediaPlayer the info pertains to.
         * @param what the type of info or warning.
         * @param extra an extra code, specific to the info.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo (IMediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate play state change.
     *
     */
    public static interface OnPlayStateChangeListener
    {
        /**
         * Called to indicate a playstate change .
         *
         * @param playState the playState after change
         * @param state the state of playState
         */
        void onPlayStateChange(int playState, boolean state);
    }

}
