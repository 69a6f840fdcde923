/*
 * Builds the sound toggle button for an ad's video player and attaches it to a container. generate
 * and addVoiceLayout both create a PlayerVoiceView. They call bindPlayerLifecycle so the button
 * follows the container's player through start, size change and release, and bindVoiceToggle so
 * each click flips mute. generate places the button on its own; addVoiceLayout puts it in a
 * horizontal row, and on the first supply also moves the countdown view into that row.
 */
package com.renvozo.business.ads.meitu.ui.generator2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * PlayerVoiceView生成类，负责创建播放器的声音控制View
 */
public final class PlayerVoiceViewGenerator {
    private static final String tag = "AdPlayerVoiceViewSingleGenerator";
    private static final boolean debug = LogUtils.enabled;

    /**
     * The argument is not stored, and the class keeps no per-call state.
     */
    public PlayerVoiceViewGenerator(AdLoadParams adLoadParams) {
    }

    /**
     * 增加音乐关闭图标
     */
    public PlayerVoiceView generate(VideoBaseLayout videoBaseLayout, ViewGroup adContainer) {
        if (debug) {
            LogUtils.warn(tag, "[generatorPlayerVoiceView] START.");
        }
        // Stays null when the container or its context is missing, and that null is what the
        // caller gets back.
        PlayerVoiceView playerVoiceView = null;
        if (adContainer == null) {
            if (debug) {
                LogUtils.error(tag, "adContainer is null");
            }
        } else {
            Context context = adContainer.getContext();
            if (context == null) {
                if (debug) {
                    LogUtils.error(tag, "context is null");
                }
            } else {
                playerVoiceView = new PlayerVoiceView(context);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.createLayoutParams(adContainer);
                // When the layout has no children, the view is still created and returned but is
                // neither bound nor attached.
                if (videoBaseLayout != null && videoBaseLayout.getChildCount() > 0) {
                    int childCount = videoBaseLayout.getChildCount();
                    MTVideoView mtVideoView = null;
                    // If several children are PlayerView, the last one's media player is kept;
                    // other children leave the previous pick unchanged.
                    for (int i = 0; i < childCount; i++) {
                        View child = videoBaseLayout.getChildAt(i);
                        mtVideoView = child instanceof PlayerView ? ((PlayerView) child).getMediaPlayer() : mtVideoView;
                    }
                    // The listener is set before binding, so a player that starts later is still
                    // picked up through onPlayerStart.
                    bindPlayerLifecycle(videoBaseLayout, playerVoiceView);
                    if (mtVideoView != null) {
                        playerVoiceView.bindMediaPlayer(mtVideoView);
                    }
                    bindVoiceToggle(playerVoiceView);
                    adContainer.addView(playerVoiceView, layoutParams);
                }
                if (debug) {
                    LogUtils.warn(tag, "[generatorPlayerVoiceView] END.");
                }
            }
        }
        return playerVoiceView;
    }

    /**
     * 增加声音图标
     * 同时加载声音和跳过
     */
    public void addVoiceLayout(ViewGroup adContainer, MeituCountDownView meituCountDownView) {
        if (adContainer == null) {
            if (debug) {
                LogUtils.error(tag, "adContainer is null");
            }
        } else {
            Context context = adContainer.getContext();
            if (context == null) {
                if (debug) {
                    LogUtils.error(tag, "context is null");
                }
            } else {
                LinearLayout voiceLayout = new LinearLayout(context);
                voiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                voiceLayout.setGravity(Gravity.CENTER_VERTICAL);
                PlayerVoiceView playerVoiceView = new PlayerVoiceView(context);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.createLayoutParams(adContainer);
                if (meituCountDownView != null) {
                    // On the first supply, the countdown view moves next to the voice button. It
                    // must first be detached from its old parent, because Android refuses to add a
                    // view that already has one.
                    if (StartupAdClient.getInstance().getSupplyTimes() == 1) {
                        ViewGroup parent = (ViewGroup) meituCountDownView.getParent();
                        if (parent != null) {
                            parent.removeView(meituCountDownView);
                        }
                        voiceLayout.addView(playerVoiceView);
                        voiceLayout.addView(meituCountDownView);
                    } else {
                        voiceLayout.addView(playerVoiceView);
                    }
                } else {
                    voiceLayout.addView(playerVoiceView);
                }
                // The container must be a VideoBaseLayout; any other ViewGroup makes this cast
                // fail.
                bindPlayerLifecycle((VideoBaseLayout) adContainer, playerVoiceView);
                bindVoiceToggle(playerVoiceView);
                // The layout params were created for the voice view but are applied to the whole
                // row.
                adContainer.addView(voiceLayout, layoutParams);
            }
        }
    }

    private void bindVoiceToggle(final PlayerVoiceView voiceView) {
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (debug) {
                    LogUtils.info(tag, "[PlayerTest] playerVoiceView onclick listener isClose : " + voiceView.isVoiceClosed);
                }
                // The open or closed state lives only in the view's isVoiceClosed field; each click
                // flips it.
                if (voiceView.isVoiceClosed) {
                    voiceView.setIsVoiceClose(false);
                } else {
                    voiceView.setIsVoiceClose(true);
                }
            }
        });
    }

    private void bindPlayerLifecycle(VideoBaseLayout videoBaseLayout, final PlayerVoiceView playerVoiceView) {
        videoBaseLayout.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {
            // One flag per listener; once it is set, later size events no longer change the
            // button's visibility.
            private boolean infoHandled = false;

            @Override
            public void onPlayerStart(MTVideoView mtVideoView) {
                if (mtVideoView != null) {
                    if (debug) {
                        LogUtils.warn(tag, "[PlayerTest] mediaPlayer is created");
                    }
                    playerVoiceView.bindMediaPlayer(mtVideoView);
                }
            }

            @Override
            public void onVideoSizeChanged(MTVideoView mtVideoView, int what, int extra) {
                if (debug) {
                    LogUtils.warn(tag, "[PlayerTest] mediaPlayer is info");
                }
                if (debug) {
                    LogUtils.debug(tag, "[PlayerTest] what = " + what + ", extra = " + extra);
                }
                // 首次收到 what == 5 时根据 extra 决定声音按钮是否可见
                if (5 == what && !infoHandled) {
                    if (debug) {
                        LogUtils.warn(tag, "[PlayerTest] extra == 1 : " + (extra == 1));
                    }
                    // For example, events with what 3, then what 5 and extra 0, then what 5 and
                    // extra 1 show the button, hide it, and then keep it hidden.
                    playerVoiceView.setVisibility(extra == 1 ? View.VISIBLE : View.GONE);
                    infoHandled = true;
                } else if (!infoHandled) {
                    // 尚未处理过时直接置为可见
                    playerVoiceView.setVisibility(View.VISIBLE);
                }
                if (debug) {
                    LogUtils.debug(tag, "[PlayerTest] playervoiceview.getVisible = " + (playerVoiceView.getVisibility() == View.VISIBLE));
                }
            }

            @Override
            public void onPlayerRelease(MTVideoView mtVideoView) {
                if (debug) {
                    LogUtils.warn(tag, "[PlayerTest] mediaPlayer is destroyed");
                }
                // Detaches the released player so the button does not keep using it; a later
                // onPlayerStart binds the new one.
                playerVoiceView.unbindMediaPlayer();
            }
        });
    }
}
