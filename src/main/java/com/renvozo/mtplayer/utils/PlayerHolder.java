/*
 * Keeps at most one player alive while its screen is torn down, tagged with a key so a later
 * screen can take it back. hold releases any different player already held; get hands the player
 * out once and empties the slot.
 */
package com.renvozo.mtplayer.utils;

import com.renvozo.mtplayer.widget.MTVideoPlayer;

/**
 * 用于Activity 销毁后暂放播放器
 */

public class PlayerHolder {
    private static MTVideoPlayer sVideoPlayer;
    private static String sKey;


    public static void hold(final MTVideoPlayer videoPlayer, final String key) {
        if (sVideoPlayer != null && sVideoPlayer != videoPlayer) {
            sVideoPlayer.stop();
            sVideoPlayer.release();
        }
        if (videoPlayer != null) {
            videoPlayer.enterBackGround();
            sVideoPlayer = videoPlayer;
            sKey = key;
        }
    }

    /**
     * 获得播放器，有且只能获取一次
     */
    public static MTVideoPlayer get(final String key) {
        // A stored key that differs from the requested one means the held player belongs
        // elsewhere, so it is stopped and released and null is returned. A null stored key skips
        // this check.
        if (sKey != null && !sKey.equals(key)) {

            if (sVideoPlayer != null) {
                sVideoPlayer.stop();
                sVideoPlayer.release();
                sVideoPlayer = null;
            }
        }
        MTVideoPlayer videoPlayer = sVideoPlayer;
        sVideoPlayer = null;
        sKey = null;
        return videoPlayer;
    }
}
