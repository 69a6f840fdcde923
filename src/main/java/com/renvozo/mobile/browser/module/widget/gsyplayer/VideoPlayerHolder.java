package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers where each video (by url) was left, so playing it again continues there.
 */
public class VideoPlayerHolder {

    private static final VideoPlayerHolder INSTANCE = new VideoPlayerHolder();

    /**
     * Only touched inside the synchronized methods, which guard the HashMap.
     */
    private final Map<String, Long> positions = new HashMap<>();

    public static VideoPlayerHolder getInstance() {
        return INSTANCE;
    }

    /** Saves the player's current position under url (positions of 0 are not kept). */
    public synchronized void updatePosition(String url, MtGsyVideoPlayer player) {
        if (TextUtils.isEmpty(url) || player == null) {
            return;
        }
        long position = player.getCurrentPlayer().getCurrentPositionWhenPlaying();
        // A position of 0 never overwrites one already saved.
        if (position > 0) {
            positions.put(url, position);
        }
    }

    public synchronized boolean hasPosition(String url) {
        // A null url never has a position.
        return url != null && positions.containsKey(url);
    }

    public synchronized long getPosition(String url) {
        Long position = url == null ? null : positions.get(url);
        // An unknown url gives 0, the start of the video.
        return position == null ? 0 : position;
    }

    public synchronized void remove(String url) {
        positions.remove(url);
    }
}
