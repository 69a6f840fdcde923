/*
 * Tracks an app-wide estimate of whether a non-ad activity is in the foreground, and passes
 * activity lifecycle events to every registered player watch dog. init registers a callback that
 * forwards resume, pause, stop and destroy events to the singleton. The singleton updates its
 * counters first and then notifies each watch dog. Watch dogs are created by getWatchDog and
 * removed by unregisterWatchDog. They also read isAppBackground and call activate themselves, so
 * the pool and the watch dogs share the counter.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.activity.AdActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public class PlayerViewPool {
    private static final String TAG = "PlayerActivityWatchDog";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Static map from player view id to watch dog, shared by all callers; the lifecycle handlers
     * iterate its values on each event.
     */
    private static final HashMap<String, PlayerViewWatchDog> watchDogs = new HashMap<>();
    /**
     * Foreground estimate, kept within 0..2 by activate and deactivate; 0 means background.
     */
    private int activeActivityCount = 0;
    /**
     * Counter for each non-ad activity. It is 1 after the first resume, then rises one step on
     * each stop and on each resume that follows a stop, so an odd value means the activity is
     * currently counted as resumed. Weak keys let dropped activities fall out, and a destroy event
     * also removes them.
     */
    private final WeakHashMap<Activity, Integer> activityResumeCounts = new WeakHashMap<>();
    private Application.ActivityLifecycleCallbacks lifecycleCallback = new PlayerViewPool.PlayerWatchDogCallback();

    private PlayerViewPool() {
    }

    /**
     * Lazy holder: InstanceHolder is loaded, and its instance built, once on the first call.
     */
    public static PlayerViewPool getInstance() {
        return PlayerViewPool.InstanceHolder.INSTANCE;
    }

    /**
     * Until this registers the callback, the pool receives no events and isAppBackground stays
     * true.
     */
    public void init(Application application) {
        if (DEBUG) {
            LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] init()");
        }

        application.registerActivityLifecycleCallbacks(this.lifecycleCallback);
    }

    /**
     * Creates and stores a watch dog for an id on first request, so repeated calls with the same
     * id share one instance until it is unregistered.
     */
    public PlayerViewWatchDog getWatchDog(String mPlayerViewId) {
        if (DEBUG) {
            LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] getWatchDog()");
        }

        PlayerViewWatchDog watchDog = watchDogs.get(mPlayerViewId);
        if (watchDog == null) {
            if (DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] getWatchDog(): create new watchDog");
            }

            watchDog = PlayerViewWatchDog.create();
            watchDogs.put(mPlayerViewId, watchDog);
        }

        return watchDog;
    }

    void unregisterWatchDog(String mPlayerViewId) {
        if (DEBUG) {
            LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] unregisterWatchDog()");
        }

        watchDogs.remove(mPlayerViewId);
    }

    /**
     * The counter is lowered first so that the later background check reflects this stop. Example:
     * a single activity at count 1 stops, the count becomes 0, and the watch dogs get
     * onPlayerActivityStopped. If B resumed over A first (count 2), A's stop leaves 1, and they
     * get onPlayerActivityPaused instead.
     */
    private void onActivityStopped(Activity activity) {
        if (!this.isAppBackground() && !this.isAdActivity(activity)) {
            this.deactivate();
        }

        // Makes the activity's counter even, so its next resume is treated as a return; only
        // activities that have already resumed have an entry.
        if (!this.isAdActivity(activity) && this.activityResumeCounts.containsKey(activity)) {
            int count = this.activityResumeCounts.get(activity).intValue();
            this.activityResumeCounts.put(activity, Integer.valueOf(count + 1));
        }

        if (this.isAppBackground()) {
            if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
                Iterator<PlayerViewWatchDog> iterator = watchDogs.values().iterator();

                while (iterator.hasNext()) {
                    PlayerViewWatchDog watchDog = iterator.next();
                    watchDog.onPlayerActivityStopped(activity);
                }
            }
        } else if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
            Iterator<PlayerViewWatchDog> iterator = watchDogs.values().iterator();

            while (iterator.hasNext()) {
                PlayerViewWatchDog watchDog = iterator.next();
                watchDog.onPlayerActivityPaused(activity);
            }
        }

    }

    private void removeActivity(Activity activity) {
        this.activityResumeCounts.remove(activity);
    }

    /**
     * Each pause is passed to onPlayerActivityDestroyed, which cancels pending resume or restart
     * runnables, but only in a watch dog whose player view belongs to this activity.
     */
    private void onActivityPaused(Activity activity) {
        if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
            Iterator<PlayerViewWatchDog> iterator = watchDogs.values().iterator();

            while (iterator.hasNext()) {
                PlayerViewWatchDog watchDog = iterator.next();
                watchDog.onPlayerActivityDestroyed(activity);
            }
        }

    }

    /**
     * Keeps one counter step per visible activity. An odd count means there was no stop since the
     * last resume, for example a pause then resume while visible. In that case the deactivate here
     * cancels the activate that follows. Trace: first resume stores 1, stop makes 2, resume makes
     * 3; a pause and resume at 3 gives deactivate then activate, net zero.
     */
    private void onActivityResumed(Activity activity) {
        boolean activitySource = false;
        if (!this.isAdActivity(activity)) {
            Integer originCount = this.activityResumeCounts.get(activity);
            if (originCount != null) {
                int count = originCount.intValue();
                if (count % 2 != 0) {
                    this.deactivate();
                } else {
                    ++count;
                    this.activityResumeCounts.put(activity, Integer.valueOf(count));
                }
            } else {
                this.activityResumeCounts.put(activity, Integer.valueOf(1));
            }
        }

        // Watch dogs are told before the pool's own activate. The player's watch dog therefore
        // reads the background state from before this resume, and then activates itself.
        if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
            Iterator<PlayerViewWatchDog> iterator = watchDogs.values().iterator();

            while (iterator.hasNext()) {
                PlayerViewWatchDog watchDog = iterator.next();
                watchDog.onPlayerActivityResumed(activity);
                // stays true once any watch dog belongs to this activity
                activitySource = watchDog.isPlayerContext(activity) || activitySource;
            }

            // Skipped when a watch dog owns this activity, since that watch dog has already called
            // activate.
            if (!activitySource && !this.isAdActivity(activity)) {
                this.activate();
            }
        } else if (!this.isAdActivity(activity)) {
            this.activate();
        }

    }

    private boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity;
    }

    /**
     * Capped at 2; extra calls only log.
     */
    public void activate() {
        if (this.activeActivityCount >= 2) {
            if (DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] activate(): activeActivityCount = " + this.activeActivityCount);
            }

        } else {
            ++this.activeActivityCount;
            if (DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] activate(): activeActivityCount = " + this.activeActivityCount);
            }

        }
    }

    /**
     * Floored at 0; extra calls only log.
     */
    public void deactivate() {
        if (this.activeActivityCount <= 0) {
            if (DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] deactivate(): activeActivityCount = " + this.activeActivityCount);
            }

        } else {
            --this.activeActivityCount;
            if (DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] deactivate(): activeActivityCount = " + this.activeActivityCount);
            }

        }
    }

    public boolean isAppBackground() {
        if (DEBUG) {
            LogUtils.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] isAppBackground(): activeActivityCount = " + this.activeActivityCount);
        }

        return this.activeActivityCount < 1;
    }

    private static final class InstanceHolder {
        private static final PlayerViewPool INSTANCE = new PlayerViewPool();

        private InstanceHolder() {
        }
    }

    /**
     * Only resume, pause, stop and destroy reach the pool; the other callbacks only log.
     */
    private static class PlayerWatchDogCallback implements Application.ActivityLifecycleCallbacks {
        private PlayerWatchDogCallback() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityCreated(): " + activity.getClass().getName());
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityStarted(): " + activity.getClass().getName());
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityResumed(): " + activity.getClass().getName());
            }

            PlayerViewPool.getInstance().onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityPaused(): " + activity.getClass().getName());
            }

            PlayerViewPool.getInstance().onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityStopped(): " + activity.getClass().getName());
            }

            PlayerViewPool.getInstance().onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivitySaveInstanceState(): " + activity.getClass().getName());
            }

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (PlayerViewPool.DEBUG) {
                LogUtils.debug("PlayerActivityWatchDog", "[PlayerWatchDogCallback] onActivityDestroyed(): " + activity.getClass().getName());
            }

            PlayerViewPool.getInstance().removeActivity(activity);
        }

    }
}
