/*
 * Stand-in for MTMediaPlayer, the native (ffmpeg based) player library, which is not served.
 * It plays through android.media.MediaPlayer; only the members the tree calls are here.
 */
package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Wraps one android.media.MediaPlayer and keeps its own play state, which setState updates and
 * reports to the listeners. MediaPlayer callbacks become the notify calls: preparation moves to
 * prepared and, with auto play, starts before listeners hear of it; errors drop the state to idle;
 * only rendering start passes on, as INFO_FIRST_FRAME. Position and duration read 0 while idle or
 * preparing, and a rate other than 1.0 is applied only at the next start, from API 23 on. Log
 * level and decoder options are ignored here, and screenshots decode a frame anew from the data
 * source.
 */
public class MTMediaPlayer extends AbstractMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;
    /** onInfo what: the first video frame is shown. */
    public static final int INFO_FIRST_FRAME = 2;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private String mDataSource;
    private int mPlayState = STATE_IDLE;
    private boolean mAutoPlay;
    private boolean mLooping;
    private float mPlaybackRate = 1.0f;

    public MTMediaPlayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                // With auto play the listeners hear of a player that is already playing.
                if (mAutoPlay) {
                    start();
                }
                notifyonPrepared();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
                notifyOnCompletion();
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete(1);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_IDLE);
                return notifyOnError(what, extra);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    return notifyOnInfo(INFO_FIRST_FRAME, 0);
                }
                return false;
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                notifyOnVideoSizeChanged(width, height);
            }
        });
    }

    /** The native library's log level; MediaPlayer has none. */
    public static void native_setLogLevel(int level) {
    }

    /** An option of the native decoder (category, name, value); MediaPlayer takes none. */
    public void setOption(int category, String name, long value) {
    }

    private void setState(int state) {
        mPlayState = state;
        notifyOnPlayStateChange(state, 1);
    }

    @Override
    public void setDataSource(String url) {
        mDataSource = url;
        try {
            mPlayer.setDataSource(url);
        } catch (Exception e) {
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IllegalStateException e) {
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        try {
            if (mPlaybackRate != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(mPlaybackRate));
            }
        } catch (Throwable ignore) {
        }
        mPlayer.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        mPlayer.pause();
        setState(STATE_PAUSED);
    }

    @Override
    public void stop() {
        mPlayer.stop();
        setState(STATE_STOPPED);
    }

    @Override
    public void seekTo(long position) {
        mPlayer.seekTo((int) position);
    }

    @Override
    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING && mPlayer.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void release() {
        mPlayer.release();
        mPlayState = STATE_IDLE;
    }

    @Override
    public void reset() {
        mPlayer.reset();
        mPlayer.setLooping(mLooping);
        setState(STATE_IDLE);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder) {
        mPlayer.setDisplay(surfaceHolder);
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public void setLooping(boolean isLooping) {
        mLooping = isLooping;
        mPlayer.setLooping(isLooping);
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayState == STATE_IDLE || mPlayState == STATE_PREPARING ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayState == STATE_IDLE || mPlayState == STATE_PREPARING ? 0 : mPlayer.getDuration();
    }

    @Override
    public int getPlayState() {
        return mPlayState;
    }

    /** Taken at the next start. */
    public void setPlaybackRate(float rate) {
        mPlaybackRate = rate;
    }

    public void setAudioVolume(float volume) {
        mPlayer.setVolume(volume, volume);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * Draws the frame at the current position into bitmap (scaled to it).
     */
    public boolean takeScreenShot(Bitmap bitmap) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mDataSource);
            Bitmap frame = retriever.getFrameAtTime(getCurrentPosition() * 1000);
            if (frame == null) {
                return false;
            }
            new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /** Redraws the current frame on the surface (a seek to where playback stands). */
    public void requestForceRefresh() {
        if (mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING) {
            mPlayer.seekTo((int) getCurrentPosition());
        }
    }
}
