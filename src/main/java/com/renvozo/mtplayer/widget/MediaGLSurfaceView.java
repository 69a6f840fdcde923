package com.renvozo.mtplayer.widget;

import android.content.Context;

/**
 * The GL render view choice of MTVideoView; the player draws into the surface of a
 * MediaSurfaceView.
 */
public class MediaGLSurfaceView extends MediaSurfaceView {

    /**
     * Adds nothing to MediaSurfaceView beyond this constructor.
     */
    public MediaGLSurfaceView(Context context) {
        super(context);
    }
}
