/*
 * App-wide registry holding one loader per config type, keyed by type id. All loaders share one
 * TaskScheduler for their reload timers. Callers bind callbacks or read values by type, start
 * every loader with initAll and stop them with cancelAll.
 */
package com.renvozo.mobile.browser.module.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

public class ConfigManager {
    
    private final SparseArray<ConfigLoader> loaders = new SparseArray<>();
    
    private final TaskScheduler scheduler;
    
    private ConfigManager() {
        int[] types = {
                ConfigType.POPUP_TYPE,
                ConfigType.ANY_TYPE
        };
        // Asks for one thread fewer than the type count, here 1, and TaskScheduler also caps it at
        // the processor count.
        scheduler = TaskScheduler.create(types.length - 1);
        for (int type : types) {
            registerLoader(type);
        }
    }
    
    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }
    
    private void registerLoader(@ConfigType int type) {
        ConfigLoader loader = BaseConfigLoader.createLoader(type, scheduler.createTask());
        loaders.put(type, loader);
    }
    
    /**
     * A null callback or a type with no loader is ignored; returns this so calls can be chained.
     */
    public final ConfigManager bindCallback(@ConfigType int type, ConfigCallback callback) {
        if (callback != null) {
            ConfigLoader loader = loaders.get(type);
            if (loader != null) {
                loader.addCallback(callback);
            }
        }
        return this;
    }
    
    public void initAll(Context context) {
        if (context != null) {
            // SparseArray iterates in key order, so POPUP_TYPE (1) loads before ANY_TYPE (0xFFFF),
            // and a null context starts nothing.
            for (int i = 0; i < loaders.size(); i++) {
                ConfigLoader loader = loaders.valueAt(i);
                // Each loader gets the application context, not the caller's.
                loader.load(context.getApplicationContext());
            }
        }
    }
    
    @Nullable
    public <T> T getValue(@ConfigType int type) {
        ConfigLoader<T> loader = loaders.get(type);
        return loader.getValue();
    }
    
    public void cancelAll() {
        for (int i = 0; i < loaders.size(); i++) {
            ConfigLoader loader = loaders.valueAt(i);
            // Each real loader drops its callbacks and clears its loading flag, so a later initAll
            // fetches again.
            loader.cancel();
        }
    }
    
    private static class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager();
    }
    
    public static abstract class ConfigCallback<T> {
        public void onCancel() {
        }
        
        public abstract void onResult(@NonNull T value);
        
        /**
         * Returns a new wrapper each time; the wrapper is what should be bound.
         */
        public final ConfigCallback<T> mainThread() {
            return CallbackWrappers.mainThread(this);
        }
        
        public final ConfigCallback<T> background() {
            return CallbackWrappers.background(this);
        }
        
    }
    
}
