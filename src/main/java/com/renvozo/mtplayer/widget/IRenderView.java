/*
 * Declares what a video rendering surface exposes: surface presence, the attached player, and
 * video size, rotation, window size and layout mode updates.
 */
package com.renvozo.mtplayer.widget;

import com.renvozo.mtplayer.IMediaPlayer;

public interface IRenderView {
    boolean hasSurface();

    void setPlayer(IMediaPlayer player);

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    void releaseDisplay();

    void setVideoRotation(int videoRotation);

    void setWindowSize(int videoWidth, int videoHeight);

    void setLayoutMode(int layoutMode);
}
