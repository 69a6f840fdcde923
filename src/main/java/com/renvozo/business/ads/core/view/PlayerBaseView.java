package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * Base of the ad video views (the meitu PlayerView): what the splash layout (VideoBaseLayout),
 * the PlayerViewWatchDog and the page generators drive.
 */
public abstract class PlayerBaseView extends FrameLayout {

    /**
     * There is no (Context, AttributeSet) constructor, so this view is built in code and cannot be
     * inflated from XML.
     */
    public PlayerBaseView(Context context) {
        super(context);
    }

    /**
     * Builds the child views (video, cover, first frame, play button).
     */
    public abstract void initView();

    public abstract void showFirstFrame();

    public abstract void showCoverView();

    /**
     * Takes a local path; setDateSourceUrl takes a url instead. Neither accepts null.
     */
    public abstract void setDataSourcePath(@NonNull String originPath);

    public abstract void setDateSourceUrl(@NonNull String url);

    /**
     * Reports how far the video was played.
     */
    public abstract void logVideoPlay();

    public abstract void configureVideoView();

    public abstract void startPlayback();

    public abstract void pause();

    public abstract void resume();

    /**
     * Pauses and frees the player's resources, keeping the player.
     */
    public abstract void pauseAndRelease();

    public abstract void restartPlayer();

    /**
     * Kept apart from releasePlayerView so the player and the view holding it can be freed at
     * different times.
     */
    public abstract void release();

    public abstract void releasePlayerView();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    /**
     * The splash layout passes its listener here to hear the player's lifecycle.
     */
    public abstract void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener);
}
