/*
 * Checks how VideoPlayerManager, VideoPlayPolicy and VideoPlayerHolder share one current player:
 * playing a URL, asking before playing on mobile data, remembering the position on pause, and
 * releasing. Robolectric's ShadowMediaPlayer is given media info for the URL so the player can
 * prepare and play, and idling the main looper runs the player's posted steps and moves its clock
 * forward. The policy and the holder are singletons, so the confirm flag and the stored positions
 * carry from one step, and one test, to the next. The second test reaches the same question and
 * playback through the full-screen player activity.
 */
package com.renvozo.mobile.browser.module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.module.news.circle.activity.NewsVideoPlayerActivity;
import com.renvozo.mobile.browser.module.widget.gsyplayer.MtGsyVideoPlayer;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayPolicy;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerHolder;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {

    /**
     * Never fetched: ShadowMediaPlayer serves the media info registered for this URL.
     */
    private static final String URL = "http://127.0.0.1/video.mp4";

    @Test
    public void mobileDataAsksOncePlaysAndRemembersPosition() {
        // MediaInfo takes a duration and a preparation delay: a 60 s clip that prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set to this activity's application before any player is built.
        AppContextProvider.setContext(activity.getApplication());
        MtGsyVideoPlayer player = new MtGsyVideoPlayer(activity);
        activity.setContentView(player);
        // A bare view serves as the play icon, whose visibility the manager changes.
        View playIcon = new View(activity);

        VideoPlayerManager.setCurrent(player);
        // playVideo only sets the URL: the state stays NORMAL until the start icon is clicked.
        VideoPlayerManager.playVideo(player, playIcon, URL, null, "tag", 3, true);
        assertEquals(URL, player.getPlayUrl());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());

        // Not on Wi-Fi: the first start asks before playing.
        player.clickStartIcon();
        // The mobile-data question is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting clears the policy's confirm flag, so later starts in this process do not ask
        // again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(VideoPlayPolicy.getInstance().isConfirmNeeded());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Moves the looper clock 12 s while the video plays, so its position reaches at least
        // 12000 ms.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        VideoPlayerManager.pauseCurrent();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        // Pausing stores the position in the holder under the URL; at least 12000 because the
        // clock moved 12 s.
        assertTrue(VideoPlayerHolder.getInstance().getPosition(URL) >= 12000);

        // Releasing clears the current player and shows the play icon again.
        VideoPlayerManager.releaseCurrent();
        assertEquals(null, VideoPlayerManager.getCurrent());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
    }

    @Test
    public void fullScreenPlayerScreenPlaysItsVideoAfterTheMobileDataQuestion() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The first test left the singleton's flag cleared, so it is set again here to make the
        // question appear.
        VideoPlayPolicy.getInstance().setConfirmNeeded(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsVideoPlayerActivity.class)
                .putExtra("playUrl", URL).putExtra("title", "clip").putExtra("feedId", 9L);
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(NewsVideoPlayerActivity.class, intent).setup().get();
        MtGsyVideoPlayer player = activity.findViewById(com.renvozo.mobile.browser.module.news.R.id.vp_video_player);
        assertEquals(URL, player.getPlayUrl());
        // The activity starts its video by itself, so the question shows without any click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Releases the shared current player so it does not carry into later tests.
        VideoPlayerManager.releaseCurrent();
    }
}
