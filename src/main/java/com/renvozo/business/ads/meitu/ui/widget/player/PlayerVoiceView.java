/*
 * An image view that switches a bound video player's sound on or off and shows the matching icon.
 * bindMediaPlayer stores the player and applies the current isVoiceClosed state at once;
 * setIsVoiceClose does nothing while no player is bound. closeVolume and resumeVolume set the
 * player's own volume to 0 or 0.5 and keep the flag in step. closeVolume also reads the system
 * music volume into a field that is only logged. createLayoutParams pins the view to the end edge
 * with 16 dp margins, and also to the top when the startup client reports a supply count of 1.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.PlayerWatchDog;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 视频声音View
 */

public final class PlayerVoiceView extends ImageView implements PlayerWatchDog {
    private static final String TAG = "PlayerVideoVoiceView";
    private static final boolean DEBUG = LogUtils.isEnabled; // 是否需要打印调试信息
    // 播放器
    MTVideoView mediaPlayer;
    // 是否关闭声音,默认关闭声音
    public boolean isVoiceClosed = true;
    // 音乐音量
    private int savedMusicVolume;
    /**
     * Used for the audio service lookup; setIsVoiceClose returns early if it is null.
     */
    private final Context context;

    /**
     * Both short constructors start with sound off.
     */
    public PlayerVoiceView(Context context) {
        this(context, null);
    }

    public PlayerVoiceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, true);
    }

    /**
     * Starts GONE, so the host must make it visible. The fixed id lets the parent find it.
     */
    public PlayerVoiceView(Context context, AttributeSet attrs, int defStyle, boolean isVoiceClosed) {
        super(context, attrs, defStyle);
        this.context = context;
        this.isVoiceClosed = isVoiceClosed;
        setVisibility(GONE);
        setId(R.id.mtb_player_voice_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绑定播放器
     */
    public void bindMediaPlayer(MTVideoView mediaPlayer) {
        // A null argument keeps any player already bound, but the current sound state is applied
        // either way.
        if (mediaPlayer != null) {
            this.mediaPlayer = mediaPlayer;
        }
        setIsVoiceClose(isVoiceClosed);

    }

    /**
     * 解绑播放器
     */
    public void unbindMediaPlayer() {
        // After this, setIsVoiceClose returns early and leaves the icon unchanged.
        mediaPlayer = null;
    }

    /**
     * Without a context or a player, neither the volume nor the icon changes.
     */
    public void setIsVoiceClose(boolean isCloseVoice) {
        if (DEBUG) {
            LogUtils.i("PlayerVideoVoiceView", "[setIsVoiceClose] isCloseVoice:" + isCloseVoice);
        }
        if (context == null || mediaPlayer == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.i("PlayerVideoVoiceView", "[setIsVoiceClose] " + "\nmContext : " + context + "\n" + "mMediaPlayer : " + mediaPlayer);
        }
        if (isCloseVoice) {
            if (DEBUG) {
                LogUtils.i("PlayerVideoVoiceView", "[setIsVoiceClose] 关闭声音");
            }
            closeVolume();
        } else { // 开启声音
            resumeVolume();
        }
        if (DEBUG) {
            LogUtils.i("PlayerVideoVoiceView", "[setIsVoiceClose] isClose : " + isCloseVoice);
        }
        // The icon is drawn unscaled and centred.
        setScaleType(ScaleType.CENTER);
        setImageResource(isCloseVoice ? R.drawable.mtb_icon_sound_off2x : R.drawable.mtb_icon_sound_on2x);
    }

    /**
     * 关闭系统声音
     */
    @Override
    public void closeVolume() {
        if (DEBUG) {
            LogUtils.i("PlayerVideoVoiceView", "[closeVolume] 关闭音量 close volume.");
        }
        // Only reads volumes for logging; no system stream volume is changed here.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // 记录当前音量值
                savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int currentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    LogUtils.i("PlayerVideoVoiceView", "[closeVolume] 关闭音量 mCurrentMusicVolume : " + savedMusicVolume);
                }
                if (DEBUG) {
                    LogUtils.i("PlayerVideoVoiceView", "[closeVolume] 关闭音量 currentSystemVolume : " + currentSystemVolume);
                }
                if (DEBUG) {
                    LogUtils.i("PlayerVideoVoiceView", "[closeVolume] 关闭音量 maxVolume : " + maxVolume);
                }
            } catch (Exception ex) {
                if (DEBUG) {
                    LogUtils.d("PlayerVideoVoiceView", "closeVolume() called has exception = [" + ex.getMessage() + "]");
                }
                LogUtils.printException(ex);
            }
        }
        // Mutes only this player; the system stream volumes stay as they were.
        mediaPlayer.setAudioVolume(0);
        isVoiceClosed = true;
    }

    /**
     * 恢复声音
     */
    @Override
    public void resumeVolume() {
        if (DEBUG) {
            LogUtils.i("PlayerVideoVoiceView", "[resumeVolume] 恢复音量 : " + savedMusicVolume);
        }
        // Always sets 0.5 on the player; the saved music volume only appears in the log.
        mediaPlayer.setAudioVolume(0.5f);
        isVoiceClosed = false;
    }

    /**
     * 当前是否关闭声音
     */
    @Override
    public boolean isVoiceClose() {
        return isVoiceClosed;
    }

    /**
     * The top flag is added only when getSupplyTimes returns exactly 1. Example: at 3x density, 16
     * dp gives 48 px for each of the bottom, right and top margins.
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup rootLayout) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        if (StartupAdClient.getInstance().getSupplyTimes() == 1) {
            layoutParams.gravity |= Gravity.TOP;
        }
        int margin = DisplayUtils.dp2px(rootLayout.getContext(), 16.0F);
        layoutParams.bottomMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        return layoutParams;
    }
}
