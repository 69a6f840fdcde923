/*
 * Watches one player view and brings its playback back when the activity holding it returns,
 * waiting until that activity is on screen and the lock screen is gone. On stop it pauses the
 * player or pauses and releases it, depending on the pool's background state. startWatch stores
 * the view weakly and builds four runnables. onPlayerActivityResumed, fed by the pool, records the
 * resumed activity and posts a restart or a resume after 500 ms. If the activity is not yet on
 * top, those runnables hand over to polling runnables that repost every 500 ms. endWatch
 * unregisters from the pool and cancels everything pending.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器监控统一管理 用来管理锁屏解锁的逻辑处理
 */
public final class PlayerViewWatchDog {
    private static final String TAG = "PlayerViewWatchDog";
    /**
     * Serves both as the first delay after a resume and as the interval between polls;
     * RESTART_DELAY_MS plays the same role for restarts.
     */
    private static final long RESUME_DELAY_MS = 500;
    private static final long RESTART_DELAY_MS = 500;
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * The last activity reported as resumed while a player view was set. It is compared by
     * identity with the player's context to tell whether the player's own activity is in front. It
     * is held weakly, like the view, so the watch dog does not keep either of them alive.
     */
    private WeakReference<Activity> resumeActivity;
    private WeakReference<PlayerBaseView> playerView;
    private Runnable resumeRunnable;
    private Runnable restartRunnable;
    private Runnable pollRestartRunnable;
    private Runnable pollResumeRunnable;

    private PlayerViewWatchDog() {
    }

    static PlayerViewWatchDog create() {
        return new PlayerViewWatchDog();
    }

    /**
     * The context must be an Activity, because ownership checks compare it with resumed activities
     * and isTopActivityOnScreen casts it. With no view set, setActivity ignores activities, so
     * isPlayerBackground stays true and nothing is posted. Calling this again replaces the view
     * and all four runnables.
     */
    public void startWatch(PlayerBaseView playerView) {
        if (playerView == null || !(playerView.getContext() instanceof Activity)) { // 确保成为激活界面的上下文context
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] startWatch(): player view is null or player.getContext() is not activity");
            }

            return;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[PlayerViewWatchDog] startWatch()");
        }

        this.playerView = new WeakReference<>(playerView);
        // First stage after a return from home or the lock screen. It does nothing if the player
        // is playing or no longer in front. If the activity is not yet on top it starts polling;
        // otherwise it reconfigures the video view and resumes.
        this.resumeRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPlayerBackground()) {
                    PlayerBaseView playerView = PlayerViewWatchDog.this.playerView.get();
                    //判断播放器播放状态
                    if (!playerView.isPlaying()) {
                        // isTopActivityOnScreen also requires the keyguard to be gone, so while
                        // the lock screen is shown this branch polls.
                        if (!isTopActivityOnScreen()) {
                            // 等待播放器所属的Activity在前台
                            playerView.postDelayed(pollResumeRunnable, RESUME_DELAY_MS);
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): resume");
                            }

                            playerView.configureVideoView();
                            playerView.resume();
                        }
                    }

                }
            }
        };
        // Same gate as resumeRunnable, used for returns from another activity of this app; it
        // calls restartPlayer instead of resume.
        this.restartRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPlayerBackground()) {
                    // 判断播放器播放状态
                    PlayerBaseView playerView = PlayerViewWatchDog.this.playerView.get();
                    if (!playerView.isPlaying()) {
                        if (!isTopActivityOnScreen()) {
                            //播放器的activity不是可见的
                            playerView.postDelayed(pollRestartRunnable, RESTART_DELAY_MS);
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): restartPlayer right now");
                            }

                            //当播放器所在的activity可见的时候，就去立即启用播放器
                            playerView.restartPlayer();
                        }
                    }
                }

            }
        };
        // Reposts every RESTART_DELAY_MS while the player's activity is still the last resumed
        // one. Unlike restartRunnable, it checks neither isPlaying nor the pool's background
        // state. It stops silently once another activity resumes, and stops after one
        // restartPlayer call once the activity is on top.
        this.pollRestartRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlayerResume()) {
                    PlayerBaseView playerView = PlayerViewWatchDog.this.playerView.get();
                    if (!isTopActivityOnScreen()) {
                        PlayerViewWatchDog.this.playerView.get().postDelayed(pollRestartRunnable, RESTART_DELAY_MS);
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): continue poll restart");
                        }
                    } else {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): poll restartPlayer right now");
                        }

                        playerView.restartPlayer();
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): poll restart activity go to front task");
                        }
                    }
                } else if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): Poll restart activity NOT RESUMED");
                }

            }
        };
        // Resume counterpart of pollRestartRunnable. It reposts every RESUME_DELAY_MS until the
        // activity is on top, then reconfigures the view and resumes.
        this.pollResumeRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlayerResume()) {
                    PlayerBaseView playerView = PlayerViewWatchDog.this.playerView.get();
                    if (!isTopActivityOnScreen()) {
                        PlayerViewWatchDog.this.playerView.get().postDelayed(pollResumeRunnable, RESUME_DELAY_MS);
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): continue poll resume");
                        }
                    } else {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): poll resume");
                        }

                        playerView.configureVideoView();
                        playerView.resume();
                    }
                } else if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] run(): Poll activity NOT RESUMED");
                }

            }
        };
    }

    /**
     * Callbacks are removed before the runnable and view references are cleared, because removal
     * needs both; in the reverse order, queued runnables would stay posted on the view. After
     * unregistering, the next getWatchDog call for this id builds a fresh instance.
     */
    public void endWatch(String mPlayerViewId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[PlayerViewWatchDog] endWatch()");
        }

        PlayerViewPool.getInstance().unregisterWatchDog(mPlayerViewId);
        this.removePendingCallbacks();
        this.resumeRunnable = null;
        this.restartRunnable = null;
        this.pollRestartRunnable = null;
        this.pollResumeRunnable = null;
        if (this.playerView != null && this.playerView.get() != null) {
            this.playerView.clear();
            this.playerView = null;
        }

        if (this.resumeActivity != null) {
            this.resumeActivity.clear();
            this.resumeActivity = null;
        }

    }

    /**
     * Each removal needs a live view and a built runnable. If the view was already collected, or
     * startWatch never ran, nothing is removed.
     */
    private void removePendingCallbacks() {
        if (this.playerView != null && this.playerView.get() != null && this.resumeRunnable != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] removeResumeDelay()");
            }

            this.playerView.get().removeCallbacks(this.resumeRunnable);
        }

        if (this.playerView != null && this.playerView.get() != null && this.restartRunnable != null) {
            this.playerView.get().removeCallbacks(this.restartRunnable);
        }

        if (this.playerView != null && this.playerView.get() != null && this.pollRestartRunnable != null) {
            this.playerView.get().removeCallbacks(this.pollRestartRunnable);
        }

        if (this.playerView != null && this.playerView.get() != null && this.pollResumeRunnable != null) {
            this.playerView.get().removeCallbacks(this.pollResumeRunnable);
        }

    }

    /**
     * A non-null activity is stored only while a player view is alive; otherwise resumeActivity
     * keeps its old value.
     */
    private void setActivity(Activity activity) {
        if (activity == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] setActivity(): clear activity");
            }

            this.resumeActivity = null;
        } else {
            if (this.playerView == null || this.playerView.get() == null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] setActivity(): There is no player activity");
                }

                return;
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] setActivity(): " + activity.getClass().getName());
            }

            this.resumeActivity = new WeakReference<>(activity);
        }

    }

    /**
     * Skipped when the player is in the background. A positive delay posts restartRunnable;
     * otherwise restartPlayer runs at once.
     */
    private void restartPlayerDelay(long delayMs) {
        if (this.isPlayerBackground()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): playerView in background");
            }

        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): " + delayMs);
            }

            PlayerBaseView playerView = this.playerView.get();

            if (delayMs > 0L) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): postDelay");
                }

                playerView.postDelayed(this.restartRunnable, delayMs);
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): restart");
                }

                playerView.restartPlayer();
            }

        }
    }

    /**
     * Returns background unless both the resumed activity and the view are known and the resumed
     * activity is the player's own; in that case the pool's app-wide state decides. Example: the
     * player is in A and B resumed on top, so resumeActivity is B and the result is true.
     */
    public boolean isPlayerBackground() {
        boolean bg      = false;
        PlayerBaseView player = this.playerView != null ? this.playerView.get() : null;
        if (this.resumeActivity != null && this.resumeActivity.get() != null && player != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerBackground(): mResumeActivity = " + this.resumeActivity.get().getClass().getName());
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerBackground(): mPlayerView.getContext() " + player.getContext().getClass().getName());
            }

            if (this.resumeActivity.get() != player.getContext()) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerBackground(): Not player view activity resume");
                }

                bg = true;
            } else {
                bg = PlayerViewPool.getInstance().isAppBackground();
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerBackground(): playerView or activity is null");
            }
            bg      = true;
        }


        return bg;
    }

    /**
     * Same identity test as isPlayerBackground but without the pool check, so polls keep running
     * even while the pool counts the app as in the background.
     */
    private boolean isPlayerResume() {
        boolean flag = false;
        PlayerBaseView player = this.playerView != null ?this.playerView.get() : null;
        if (this.resumeActivity != null && this.resumeActivity.get() != null && player != null ) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerResume(): mResumeActivity = " + this.resumeActivity.get().getClass().getName());
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerResume(): mPlayerView.getContext() " + (player.getContext()).getClass().getName());
            }

            if (this.resumeActivity.get() != player.getContext()) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerResume(): Not player view activity resume");
                }

                flag = false;
            } else {
                flag = true;
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerResume(): playerView or activity is null");
            }

            flag = false;
        }

        return flag;
    }

    /**
     * The immediate path calls invalidate(), where the delayed runnable calls configureVideoView().
     */
    private void resumePlayerDelay(long delayMs) {
        // Skipped in the background, so nothing is queued; a positive delay posts resumeRunnable
        // instead of resuming at once.
        if (this.isPlayerBackground()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): playerView in background");
            }

        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): " + delayMs);
            }

            PlayerBaseView playerView = this.playerView.get();

            if (delayMs > 0L) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): postDelay");
                }

                playerView.postDelayed(this.resumeRunnable, delayMs);
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): resume");
                }

                playerView.invalidate();
                playerView.resume();
            }

        }
    }

    /**
     * Compares the view's context with the activity by identity; returns false when no view is
     * watched or the view was collected.
     */
    boolean isPlayerContext(Activity activity) {
        boolean activitySource = false;
        if (this.playerView == null || this.playerView.get() == null) {
            return false;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[PlayerViewWatchDog] isPlayerContext(): " + (this.playerView.get().getContext() == activity));
        }

        if (this.playerView.get().getContext() != activity) {
            activitySource = false;
        } else {
            activitySource = true;
        }

        return activitySource;
    }

    /**
     * Reached from the pool on every activity pause; cancels queued runnables only for this
     * player's own activity.
     */
    void onPlayerActivityDestroyed(Activity activity) {
        if (this.isPlayerContext(activity)) {
            this.removePendingCallbacks();
        }

    }

    /**
     * Reached from the pool on a stop that leaves the app counted as foreground, for example when
     * another activity of the app covers the player's activity.
     */
    void onPlayerActivityPaused(Activity activity) {
        if (this.isPlayerContext(activity)) {
            this.playerView.get().pause();
        }

    }

    /**
     * Reached from the pool when a stop leaves the count at 0. Here the player is paused and
     * released, not just paused.
     */
    public void onPlayerActivityStopped(Activity activity) {
        if (this.isPlayerContext(activity)) {
            this.playerView.get().pauseAndRelease();
        }
    }

    void onPlayerActivityResumed(Activity activity) {
        // Recorded before the ownership check so the delayed runnables compare against this
        // activity; if another activity resumes later, they see it and do nothing.
        this.setActivity(activity);
        // 如果是当前Activity是播放器所属的Activity时则可以看做有播放器回复
        if (this.isPlayerContext(activity)) {
            // The background state is read before activate. At 0, the activity is returning from
            // home or the lock screen and gets a resume; otherwise it is returning from another
            // activity of this app and gets a restart. Trace: A covered by B leaves the count at 1
            // when A stops, so A's return restarts; A stopping alone leaves 0, so its return
            // resumes.
            if (!PlayerViewPool.getInstance().isAppBackground()) {
                // back from other activity in front task in current app, so need to delay key guard test
                // 当从当前的app上其他的activity返回的时候，应该延迟检查
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] onActivityResumed(): back from app other activity, restart 500 delay");
                }
                //使当前app处于前台运行的状态
                PlayerViewPool.getInstance().activate();
                this.restartPlayerDelay(RESTART_DELAY_MS);
            } else {
                // back from home or powerOff
                // 当从Home界面返回，或者是关闭之后的返回
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerViewWatchDog] onActivityResumed(): back from home or power, resume 500 delay");
                }
                //使当前app处于前台运行的状态
                PlayerViewPool.getInstance().activate();
                this.resumePlayerDelay(RESUME_DELAY_MS);
            }

        }
    }

    // 判断播放器所属Activity是否已在前台运行，且位于视图最上层
    private boolean isTopActivityOnScreen() {
        // Only qualifies when the player's own activity is the last resumed one; anything else
        // returns false.
        if (isPlayerResume()) {
            Activity activity = (Activity) this.playerView.get().getContext();
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            boolean isOnFront = false;
            if (!CollectionUtils.isEmpty(procList)) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = procList.iterator();

                // Looks for the process whose name equals the package name, which is the app's
                // default process name; if no process matches, the result is false.
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo proc = iterator.next();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): processName = " + proc.processName);
                    }

                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): packageName = " + activity.getPackageName());
                    }
                    // 非当前已所属进程不处理
                    if (proc.processName.equals(activity.getPackageName())) {
                        // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; only the
                        // first matching process decides.
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): " + (proc.importance == 100));
                        }
                        // 当前那个进程在前台运行
                        isOnFront = proc.importance == 100;
                        // Being in the foreground is not enough: a shown keyguard also makes the
                        // result false.
                        boolean isKeyGuardShown = this.isKeyguardShown(activity);
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): isKeyGuardShown = " + isKeyGuardShown);
                        }

                        return isOnFront && !isKeyGuardShown;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True while KeyguardManager reports restricted input mode, which is while the lock screen is
     * up.
     */
    private boolean isKeyguardShown(Activity activity) {
        return ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }
}
