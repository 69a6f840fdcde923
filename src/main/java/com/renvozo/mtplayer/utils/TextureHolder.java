package com.renvozo.mtplayer.utils;

import android.graphics.SurfaceTexture;

/**
 * Keeps the SurfaceTexture of a TextureView across a detach; while it is "own" the view's
 * detach releases it, otherwise it stays for the next attach.
 */
public class TextureHolder {
    private SurfaceTexture mSurfaceTexture;
    /**
     * Starts owned, so the texture is released on detach unless a caller clears this to keep it.
     */
    private boolean mOwnSurfaceTexture = true;

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    public boolean isOwnSurfaceTexture() {
        return mOwnSurfaceTexture;
    }

    public void setOwnSurfaceTexture(boolean ownSurfaceTexture) {
        mOwnSurfaceTexture = ownSurfaceTexture;
    }

    /** Nothing is to be kept before the view lets its texture go. */
    public void willDetachFromWindow() {
    }

    public void didDetachFromWindow() {
        if (mOwnSurfaceTexture && mSurfaceTexture != null) {
            mSurfaceTexture.release();
            // Cleared so a later attach does not get a texture that was already released.
            mSurfaceTexture = null;
        }
    }
}
