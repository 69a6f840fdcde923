/*
 * Picks which video in a RecyclerView list plays automatically. Callers pass scroll positions to
 * onScrolled and scroll states to onScrollState. An idle state scans at once, and
 * SCROLL_CHECK_CODE scans after 200 ms. The scan looks through the laid-out children for the first
 * player with at least half its height visible. That player is started 300 ms later by a
 * DelayedPlayTask through VideoPlayerManager, while the player this helper started before has its
 * position saved and is released at once. All tasks share one Handler, so release() is what drops
 * pending work.
 */
package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;

/**************************************************************************************************
 * explain：视频自动播放管理器
 * 注意：使用该类，需要使用gsy的视频播放器 {@link MtGsyVideoPlayer}
 *
 */
public class RecyclerScrollPlayHelper {
  /**
   * This is not a RecyclerView scroll state. Passing it to onScrollState schedules a delayed scan
   * instead of scanning immediately.
   */
  public static final int SCROLL_CHECK_CODE = 10000;

  // The visible range last passed to onScrolled.
  private int firstVisibleItem = 0;
  private int lastVisibleItem = 0;
  /**
   * visibleItemCount bounds the child loop in findAndPlayVisible, and firstVisibleItem only
   * decides whether the header count is added to it.
   */
  private int visibleItemCount = 0;
  /**
   * When true, a DelayedPlayTask plays only if AppSettings.isClosed() returns true.
   */
  private boolean wifiOnly = false;
  private int playerViewId;
  private int playIconViewId;

  /**
   * This is the player a DelayedPlayTask last started successfully. The next completed scan
   * releases it, and reset() forgets it.
   */
  private MtGsyVideoPlayer currentPlayer;
  private View currentPlayIcon;

  private Handler handler = new Handler();
  private ScrollCheckTask scrollCheckTask;
  private DelayedPlayTask delayedPlayTask;

  public RecyclerScrollPlayHelper(int playerViewId, int playIconViewId) {
    this.playerViewId = playerViewId;
    this.playIconViewId = playIconViewId;
  }

  public RecyclerScrollPlayHelper(int playerViewId, int playIconViewId, boolean wifiOnly) {
    this.playerViewId = playerViewId;
    this.playIconViewId = playIconViewId;
    this.wifiOnly = wifiOnly;
  }

  /**
   * Every new state first cancels any pending scan, so only the latest SCROLL_CHECK_CODE request
   * survives. States other than idle and SCROLL_CHECK_CODE only cancel.
   */
  public void onScrollState(RecyclerView recyclerView, int newState) {
    // 清除滚动检查任务
    if (scrollCheckTask != null) {
      handler.removeCallbacks(scrollCheckTask);
      scrollCheckTask.recyclerView = null;
      scrollCheckTask = null;
    }
    switch (newState) {
      case RecyclerView.SCROLL_STATE_IDLE:
        findAndPlayVisible(recyclerView);
        break;
      case SCROLL_CHECK_CODE:
        scrollCheckTask = new ScrollCheckTask(recyclerView);
        handler.postDelayed(scrollCheckTask, 200);
        break;
      default:
        break;
    }
  }

  public void onScrolled(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
    this.firstVisibleItem = firstVisibleItem;
    // Only the latest range is kept.
    this.lastVisibleItem = lastVisibleItem;
    this.visibleItemCount = visibleItemCount;
  }

  /**
   * 释放执行中的任务
   */
  public void release() {
    if (delayedPlayTask != null) {
      delayedPlayTask.cancelled = true;
      handler.removeCallbacks(delayedPlayTask);
      delayedPlayTask = null;
    }
    if (scrollCheckTask != null) {
      handler.removeCallbacks(scrollCheckTask);
      scrollCheckTask.recyclerView = null;
      scrollCheckTask = null;
    }
    // Besides the two tracked tasks, this clears anything else still posted on this handler.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * 重置
   */
  public void reset() {
    // The current player is forgotten without calling release() on it.
    release();
    currentPlayIcon = null;
    currentPlayer = null;
  }

  /**
   * 找到可见的项
   */
  private void findAndPlayVisible(final RecyclerView recyclerView) {
    if (recyclerView == null) {
      return;
    }
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    int headerCount = 0;
    if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
      headerCount = ((BaseQuickAdapter) recyclerView.getAdapter()).getHeaderLayoutCount();
    }

    int loopCount = visibleItemCount;
    // The loop is widened only when the first visible position equals a nonzero header count. For
    // example, 2 headers, firstVisibleItem 2 and visibleItemCount 3 give a loopCount of 5.
    if (firstVisibleItem == headerCount && firstVisibleItem > 0) {
      loopCount += headerCount;
    }

    MtGsyVideoPlayer foundPlayer = null;
    View foundPlayIcon = null;
    boolean playFound = false;
    // 从第0个开始，寻找第一个可见的视频
    for (int i = 0; i < loopCount; i++) {
      // The index counts laid-out children, not adapter positions.
      View itemView = lm.getChildAt(i);
      if (itemView != null) {
        MtGsyVideoPlayer videoPlayer = (MtGsyVideoPlayer) itemView.findViewById(playerViewId);
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
          Rect rect = new Rect();
          videoPlayer.getLocalVisibleRect(rect);
          int height = videoPlayer.getHeight();
          // getLocalVisibleRect gives the visible part in the player's own coordinates. With 3
          // pixels of slack, a top or bottom farther than the height means the player is off
          // screen. For example, with height 400, a rect from 300 to 400 shows only 100 pixels,
          // which is under 200, so it is skipped.
          if (Math.abs(rect.top) - 3 > height) {
            continue;
          }
          if (Math.abs(rect.bottom) - 3 > height) {
            continue;
          }
          if ((rect.bottom - rect.top) < height / 2) {
            continue;
          }

          // If the candidate is the current player and its state is neither 0 nor 5, the whole
          // scan returns. Nothing is scheduled and nothing is released.
          if (videoPlayer == currentPlayer) {
            if (videoPlayer.getCurrentPlayer().getCurrentState() != 0
                && videoPlayer.getCurrentPlayer().getCurrentState() != 5) {
              // 如果该视频在播放，则不对它进行干扰，直接跳过
              return;
            }
          }

          // 已经找到
          foundPlayer = videoPlayer;
          foundPlayIcon = itemView.findViewById(playIconViewId);
          // The loop stops at the first qualifying player even when its state is not 0, 7, 5 or 6.
          // In that case playFound is false and no later item is tried.
          playFound = videoPlayer.getCurrentPlayer().getCurrentState() == 0
              || videoPlayer.getCurrentPlayer().getCurrentState() == 7
              || videoPlayer.getCurrentPlayer().getCurrentState() == 5
              || videoPlayer.getCurrentPlayer().getCurrentState() == 6;
          break;
        }
      }
    }

    if (foundPlayer != null && playFound) {
      // A newer scan replaces any play task still waiting.
      if (delayedPlayTask != null) {
        delayedPlayTask.cancelled = true;
        handler.removeCallbacks(delayedPlayTask);
        delayedPlayTask = null;
      }
      delayedPlayTask = new DelayedPlayTask(foundPlayer, foundPlayIcon);
      handler.postDelayed(delayedPlayTask, 300);
    }

    // This runs on every scan that did not return early, even when the found player is the current
    // one. That player is released here, and the delayed task then starts it again from its saved
    // position.
    if (currentPlayer != null) {
      VideoPlayerHolder.getInstance().updatePosition(currentPlayer.getPlayUrl(), currentPlayer);
      // The pause cover is enabled before release() runs.
      currentPlayer.setShowPauseCover(true);
      currentPlayer.getCurrentPlayer().release();
      VideoPlayerManager.setCurrent(null);
      if (currentPlayIcon != null) {
        currentPlayIcon.setVisibility(View.VISIBLE);
      }
      currentPlayIcon = null;
      currentPlayer = null;
    }
  }

  /**
   * 视频将要播放
   */
  private boolean tryPlayOrShowThumb(final MtGsyVideoPlayer player, final View playIconView, Context context) {
    // Without Wi-Fi, only the icon is shown and false is returned. With Wi-Fi, true is returned
    // even if playVideo ends up not starting playback.
    boolean playAllowed = true;
    if (!com.shuyu.gsyvideoplayer.utils.CommonUtil.isWifiConnected(context)) {
      playIconView.setVisibility(View.VISIBLE);
      playAllowed = false;
    } else {
      VideoPlayerManager.playVideo(player, playIconView, player.getPlayUrl(), player.getThumbUrl(),
          player.getPlayTag(), player.getPlayPosition(), true);
    }
    return playAllowed;
  }

  private class DelayedPlayTask implements Runnable {
    MtGsyVideoPlayer player;
    View playIcon;
    // flag如果是true，则表示不要再进行播放
    boolean cancelled = false;

    public DelayedPlayTask(MtGsyVideoPlayer player, View playIcon) {
      this.player = player;
      this.playIcon = playIcon;
    }

    @Override
    public void run() {
      if (cancelled) {
        return;
      }
      if (player == null) {
        return;
      }
      // With wifiOnly set, this gate depends only on AppSettings and not on the current network.
      if (wifiOnly && !AppSettings.getInstance().isClosed()) {
        return;
      }
      // 只有当视频播放成功时，改变自动播放的视频对象
      if (tryPlayOrShowThumb(player, playIcon, player.getContext())) {
        // The helper's player changes only after a successful attempt. setCurrent also releases
        // whatever VideoPlayerManager held before.
        currentPlayer = player;
        currentPlayIcon = playIcon;
        VideoPlayerManager.setCurrent(currentPlayer);
      }
    }
  }

  private class ScrollCheckTask implements Runnable {
    RecyclerView recyclerView;

    ScrollCheckTask(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
      // If onScrollState or release() cleared recyclerView first, this call returns without doing
      // anything.
      findAndPlayVisible(recyclerView);
    }
  }
}
