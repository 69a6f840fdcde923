/*
 * Defines what a playback controls overlay offers the player screen: showing and hiding with a
 * timeout, play/pause and buffering state, and binding a controls view. The nested
 * MediaPlayerControl is the narrow player interface the controller calls back into for start,
 * pause, seek, position and duration.
 */
package com.renvozo.mtplayer.widget;

import android.view.View;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void show(int timeout);

    void show();

    void setControllerView(View controllerView);

    void setOnTouchListener(View.OnTouchListener onTouchListener);

    void setEnabled(boolean enabled);

    void doPauseResume();

    void updatePausePlay(boolean isPlaying);

    void refreshAllState(boolean isPlaying);

    void updateBufferingProgress(int percent);

    void setMediaPlayer(MediaPlayerControl player);

    void dismissBufferingProgress();

    /**
     * An interface which the controller use to communicate with a media player.
     */
    interface MediaPlayerControl {
        void start();

        boolean pause();

        void seekTo(long pos);

        long getDuration();

        long getCurrentPosition();

        boolean isPlaying();
    }
}
