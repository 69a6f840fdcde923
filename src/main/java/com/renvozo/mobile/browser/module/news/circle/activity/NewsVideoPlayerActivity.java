/*
 * Plays one post's video from the intent extras and ties the player to the activity's lifecycle.
 * The player is registered with VideoPlayerManager as the current one, so onPause and onDestroy
 * can pause and release it through the manager without holding it themselves. The network is
 * checked once, at creation. The back button closes the activity, and the share button passes the
 * post's data to CircleNavigator.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.widget.gsyplayer.MtGsyVideoPlayer;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;

/**
 * Full-screen video of a post. Extras: playUrl, thumbImgUrl, title, feedId, socialName, url,
 * shareUrl. On mobile data the player asks before playing.
 */
public class NewsVideoPlayerActivity extends FragmentActivity {

    private MtGsyVideoPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_news_video_player_layout);
        final String playUrl = getIntent().getStringExtra("playUrl");
        final String thumbUrl = getIntent().getStringExtra("thumbImgUrl");
        final String title = getIntent().getStringExtra("title");
        final String shareUrl = getIntent().getStringExtra("shareUrl");
        // When the extra is absent, the feed id is 0, and that 0 is what the share call receives.
        final long feedId = getIntent().getLongExtra("feedId", 0);

        player = (MtGsyVideoPlayer) findViewById(R.id.vp_video_player);
        // This must run before playVideo and the lifecycle callbacks, because pauseCurrent and
        // releaseCurrent act on whichever player was last set as current.
        VideoPlayerManager.setCurrent(player);
        VideoPlayerManager.playVideo(player, null, playUrl, thumbUrl, "video_player", 0, true);
        // This runs only in onCreate, so a later move between wifi and mobile data does not call
        // it again.
        if (!NetUtil.isWifi(this)) {
            player.confirmMobileNetworkPlay(false);
        }
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed twice, as both the share title and its description.
                CircleNavigator.shareContent(v.getContext(), title, title, feedId, thumbUrl, shareUrl);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pauses the manager's current player, which is this one unless another screen has
        // called setCurrent since.
        VideoPlayerManager.pauseCurrent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.releaseCurrent();
    }
}
