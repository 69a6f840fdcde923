/*
 * A static single slot for the list video that is playing, plus playVideo, which configures a
 * player and may start it. playVideo resets the player, loads its thumbnail and stores its url.
 * For urls that VideoUrlChecker accepts, it also builds GSY options, mutes, installs callbacks and
 * starts on Wi-Fi when asked. The callbacks link playback to VideoPlayerHolder: positions are
 * saved on pause, on release and on completion or error if they are positive, restored by seeking
 * once prepared, and dropped on auto-complete. RecyclerScrollPlayHelper shares the slot through
 * setCurrent and getCurrent.
 */
package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.text.TextUtils;
import android.view.View;

import com.renvozo.mobile.browser.lib.common.util.ImageUtil;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**************************************************************************************************
 * explain：处理所有的视频播放，只能同时播放一个视频
 */
public class VideoPlayerManager {
  // 当前播放的对象

  private static MtGsyVideoPlayer currentPlayer;

  /**
   * 释放当前播放并清空当前对象
   */
  public static void releaseCurrent() {
    // The position is saved under the play url before release(). The field is cleared even when it was
    // already null.
    MtGsyVideoPlayer currentPlayer = getCurrent();
    if (currentPlayer != null) {
      // save current state
      VideoPlayerHolder.getInstance().updatePosition(currentPlayer.getPlayUrl(), currentPlayer);
      currentPlayer.getCurrentPlayer().release();
    }
    VideoPlayerManager.currentPlayer = null;
  }

  /**
   * 暂停当前播放，并记录播放进度
   */
  public static void pauseCurrent() {
    MtGsyVideoPlayer currentPlayer = getCurrent();
    if (currentPlayer != null) {
      // save current state
      VideoPlayerHolder.getInstance().updatePosition(currentPlayer.getPlayUrl(), currentPlayer);
      // The pause goes through MtGsyVideoPlayer.onVideoPause, which shows the play icon again only
      // if the video was playing.
      currentPlayer.getCurrentPlayer().onVideoPause();
    }
  }

  /**
   * 重新播放当前视频
   */
  public static void replayCurrent() {
    MtGsyVideoPlayer currentPlayer = getCurrent();
    if (currentPlayer != null) {
      String playUrl = currentPlayer.getPlayUrl();
      String thumbUrl = currentPlayer.getThumbUrl();
      String playTag = currentPlayer.getPlayTag();
      int playPosition = currentPlayer.getPlayPosition();

      // Because thumbUrl is the player's own stored value, the check in playVideo skips reloading
      // the thumbnail on replay.
      playVideo(currentPlayer, currentPlayer.getPlayIconView(), playUrl, thumbUrl, playTag, playPosition, true);
    }
  }

  /**
   * 获得当前播放的对象
   */
  public static MtGsyVideoPlayer getCurrent() {
    return currentPlayer;
  }

  /**
   * 设置为当前内容
   */
  public static void setCurrent(MtGsyVideoPlayer newPlayer) {
    // The previous player gets release() even when it is the same object as newPlayer.
    if (currentPlayer != null) {
      // Since release() runs before the assignment, setCurrent(null) also stops the current
      // playback.
      currentPlayer.getCurrentPlayer().release();
    }
    currentPlayer = newPlayer;
  }

  /**
   * 设置播放地址与封面，并按需自动播放
   */
  public static void playVideo(final MtGsyVideoPlayer player,
      final View playIconView,
      String playUrl, String thumbUrl, String tag,
      int position, boolean shouldAutoPlay) {
    // The icon is shown first and stays visible unless the autoplay branch below hides it.
    if (playIconView != null) {
      playIconView.setVisibility(View.VISIBLE);
    }
    // The chosen drawable serves as both the placeholder and the error image for the thumbnail.
    final int placeColor = DayNightManager.getInstance().isNightMode() ?
        R.drawable.module_widget_video_image_place_night_holder
        : R.drawable.module_widget_video_image_place_holder;
    // onVideoReset() is called on every call, even when the url below is not playable.
    player.onVideoReset();
    // The thumbnail reloads only for a non-empty url that differs from the one stored. A replay
    // with the same url keeps the loaded image.
    if (!TextUtils.isEmpty(thumbUrl) && !TextUtils.equals(thumbUrl, player.getThumbUrl())) {
      int radius = (int) player.getContext().getResources()
          .getDimension(R.dimen.lib_base_news_list_video_pic_corners);
      player.loadThumb(thumbUrl, placeColor, radius);
      ImageUtil.setRoundCorners(player, radius);
    }

    // The url is stored before the playability check, so even a url that is not playable replaces
    // the previous one.
    player.setSwitchUrl(playUrl);
    player.setThumbUrl(thumbUrl);

    // 更新缩略图显示设置
    player.setNetworkChangedShouldShowThumbView(true);

    if (VideoUrlChecker.isPlayableUrl(playUrl)) {
      new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()
          .setIsTouchWiget(false)
          .setUrl(playUrl)
          .setCacheWithPlay(true)
          .setVideoTitle("")
          .setRotateViewAuto(true)
          .setLockLand(true)
          .setShowFullAnimation(false)
          .setNeedLockFull(false)
          .setPlayTag(tag)
          .setShowPauseCover(false)
          .setRotateWithSystem(false)
          .setPlayPosition(position)
          .build(player);

      // This is a static GSYVideoType setting, so it affects every player, not only this one.
      com.shuyu.gsyvideoplayer.utils.GSYVideoType.setShowType(4);

      com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);

      // 设置回调
      setCallbacks(player);
      player.setPlayIconView(playIconView);

      // This check uses NetUtil.isWifi, which is separate from the CommonUtil check in
      // RecyclerScrollPlayHelper.
      if (shouldAutoPlay && NetUtil.isWifi(player.getContext())) {
        if (playIconView != null) {
          playIconView.setVisibility(View.GONE);
        }
        player.startPlayLogic();
      }
    }
  }

  private static void setCallbacks(final MtGsyVideoPlayer player) {
    // The callback goes on the player that getCurrentPlayer() returns, not necessarily on the
    // argument itself.
    player.getCurrentPlayer().setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {

      @Override
      public void onStartPrepared(String url, Object... objects) {
        super.onStartPrepared(url, objects);
        // 注册网络变化监听
        player.registerNetworkListener();
      }

      @Override
      public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        // Sound stays muted outside full screen. Entering full screen unmutes it, and leaving
        // mutes it again.
        if (!player.isIfCurrentIsFullscreen()) {
          com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
        }
        if (VideoPlayerHolder.getInstance().hasPosition(player.getPlayUrl())) {
          long seek = VideoPlayerHolder.getInstance().getPosition(player.getPlayUrl());
          // A saved position of 0 or less causes no seek, so playback starts from the beginning.
          if (seek > 0) {
            player.seekTo(seek);
          }
        }
      }

      @Override
      public void onQuitFullscreen(String url, Object... objects) {
        super.onQuitFullscreen(url, objects);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
      }

      @Override
      public void onEnterFullscreen(String url, Object... objects) {
        super.onEnterFullscreen(url, objects);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
      }

      @Override
      public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);
        // A video that plays to the end forgets its position, so the next play starts from 0.
        VideoPlayerHolder.getInstance().remove(url);
      }

      @Override
      public void onComplete(String url, Object... objects) {
        // 仅记录非0的播放位置
        if (player.getCurrentPositionWhenPlaying() > 0) {
          VideoPlayerHolder.getInstance().updatePosition(url, player);
        }
      }

      @Override
      public void onPlayError(String url, Object... objects) {
        // 错误时保留最后的播放位置，方便重新播放
        if (player.getCurrentPositionWhenPlaying() > 0) {
          VideoPlayerHolder.getInstance().updatePosition(url, player);
        }
      }

    });
  }
}
