/*
 * Declares volume control for a player: restore volume, mute it, and query whether it is muted.
 */
package com.renvozo.business.ads.core.view;

/**
 * 播放器的监控
 */
public interface PlayerWatchDog {

    void resumeVolume();

    void closeVolume();

    boolean isVoiceClose();
}
