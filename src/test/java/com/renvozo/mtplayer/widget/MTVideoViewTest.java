/*
 * Plays a clip through MTVideoView with Robolectric's ShadowMediaPlayer and a hand-built
 * controller layout, checking what the view shows at each stage. Start shows the buffering bar;
 * once prepared, the duration and the pause button show; after a seek, the position and progress
 * update; after pause, the play button shows. Controller children are found by their
 * media_controller_* ids, so each gets its id before the layout is passed to
 * setMediaControllerView. Time passes only when the test idles the main looper.
 */
package com.renvozo.mtplayer.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.mtplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MTVideoView as the ads layout inflates it, with a controller view holding the media_controller_*
 * ids; MediaPlayer (under MTMediaPlayer) is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class MTVideoViewTest {

    /**
     * Gives the view a controller id and adds it to the group, returning it with its own type so
     * the test can read its state later.
     */
    private <T extends View> T add(LinearLayout group, T view, int id) {
        view.setId(id);
        group.addView(view);
        return view;
    }

    @Test
    public void playShowsBufferingThenProgressAndPauseSwapsTheButtons() {
        String url = "https://v.example/clip.mp4";
        // The shadow player plays only sources registered beforehand: this URL becomes a 90000 ms
        // clip with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTVideoView video = new MTVideoView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(video);

        LinearLayout controls = new LinearLayout(activity);
        View pause = add(controls, new Button(activity), R.id.media_controller_pause);
        View play = add(controls, new Button(activity), R.id.media_controller_play);
        SeekBar progress = add(controls, new SeekBar(activity), R.id.media_controller_play_progress);
        ProgressBar buffering = add(controls, new ProgressBar(activity), R.id.media_controller_buffering_progress);
        TextView duration = add(controls, new TextView(activity), R.id.media_controller_duration);
        TextView current = add(controls, new TextView(activity), R.id.media_controller_time_current);
        video.setMediaControllerView(controls);

        video.setVideoPath(url);
        video.start();
        // Right after start the clip is still preparing, so the buffering bar shows.
        assertEquals(View.VISIBLE, buffering.getVisibility());

        // 200 ms passes the 100 ms preparation delay, so the player is prepared and playing.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, buffering.getVisibility());
        // 90000 ms is 90 s, shown as 01:30.
        assertEquals("01:30", duration.getText().toString());
        assertEquals(View.VISIBLE, pause.getVisibility());

        video.seekTo(45000);
        // Playback runs on for 1100 ms after the seek: 45000 + 1100 = 46100 ms, which is 46 in
        // whole seconds.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Playback goes on after the seek, so the controller shows 45 s and a little more.
        assertEquals(46, video.getCurrentPosition() / 1000);
        // The range 500 to 519 fits the position scaled to 1000 over the duration: 45000/90000
        // gives 500, and the extra second adds about 12.
        assertTrue(progress.getProgress() >= 500 && progress.getProgress() < 520);
        // Shows 45 or 46 depending on when the controller last refreshed its time text.
        assertTrue(current.getText().toString().matches("00:4[56]"));

        video.pause();
        assertFalse(video.isPlaying());
        // Pause swaps the buttons: play becomes visible and pause is hidden.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
    }
}
