/*
 * Base for config loaders that fetch a value at most once per cache period and push it to
 * callbacks. load runs doLoad, then schedules run() on the loader's ScheduledTask after
 * getCacheDuration(). run() clears the loading flag, so calls in between are ignored. Subclasses
 * hand results to setValue, which stores them and notifies every callback, and addCallback replays
 * a value already held. cancel stops the timer, tells and drops the callbacks, and clears the flag
 * at once.
 */
package com.renvozo.mobile.browser.module.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.module.config.ConfigManager.ConfigCallback;
import com.renvozo.mobile.browser.module.config.TaskScheduler.ScheduledTask;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

abstract class BaseConfigLoader<T> implements Runnable, ConfigLoader<T> {
    /**
     * Do-nothing ConfigLoader. equals and hashCode use identity, and methods with primitive
     * returns give that type's default, so accepts is false. All other calls return null, so
     * getValue yields null and load, addCallback and cancel have no effect.
     */
    private static final ConfigLoader NO_OP_PROXY = (ConfigLoader) Proxy.newProxyInstance(
            ConfigLoader.class.getClassLoader(),
            new Class[]{ConfigLoader.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if ("equals".equals(name) && args != null && args.length == 1) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(name) && (args == null || args.length == 0)) {
                        return System.identityHashCode(proxy);
                    }
                    Class<?> returnType = method.getReturnType();
                    if (returnType.isPrimitive() && returnType != void.class) {
                        // A one-element primitive array starts at the default, for example false
                        // for boolean or 0 for int.
                        return Array.get(Array.newInstance(returnType, 1), 0);
                    }
                    return null;
                }
            }
    );
    
    /**
     * True from load until run() or cancel clears it, which blocks repeated loads within the cache
     * period.
     */
    private volatile boolean loading;
    
    private final List<ConfigCallback<T>> callbacks = new ArrayList<>();
    
    private final AtomicReference<T> value = new AtomicReference<>();
    private final ScheduledTask scheduledTask;
    
    /**
     * Only POPUP_TYPE builds a real loader; ANY_TYPE and any other id share NO_OP_PROXY.
     */
    static ConfigLoader createLoader(@ConfigType int identifier, @NonNull ScheduledTask scheduledTask) {
        ConfigLoader loader;
        switch (identifier) {
            case ConfigType.POPUP_TYPE: {
                loader = new PopupConfigLoader(scheduledTask);
                break;
            }
            default: {
                loader = NO_OP_PROXY;
                break;
            }
        }
        return loader;
    }
    
    BaseConfigLoader(@NonNull ScheduledTask scheduledTask) {
        this.scheduledTask = scheduledTask;
    }
    
    /**
     * Null results are dropped, so an empty load keeps the previous value and wakes no callback.
     */
    final void setValue(T value) {
        if (value != null) {
            this.value.lazySet(value);
            for (ConfigCallback<T> callback : callbacks) {
                callback.onResult(value);
            }
        }
    }
    
    @Override
    public final boolean accepts(@ConfigType int type) {
        //当且仅当type即自身类型，或者为ANY_TYPE，才符合要求
        return type == getType() || type == ConfigType.ANY_TYPE;
    }
    
    @Override
    public final void load(@NonNull Context context) {
        // Example: with a two-hour duration, a second load one hour after the first returns here,
        // and once the scheduled run() has cleared the flag the next one proceeds.
        if (loading) {
            return;
        }
        loading = true;
        doLoad(context);
        // The timer only resets the flag; it does not start a reload by itself.
        scheduledTask.schedule(this, getCacheDuration());
    }
    
    @Override
    public final T getValue() {
        return value.get();
    }
    
    @Override
    public final void addCallback(@NonNull ConfigCallback<T> callback) {
        // Callbacks stay until cancel. One added after a value arrived gets that value immediately
        // and later values as well.
        callbacks.add(callback);
        T value = getValue();
        if (value != null) {
            callback.onResult(value);
        }
    }
    
    @Override
    public void cancel() {
        scheduledTask.cancel();
        for (ConfigCallback<T> callback : callbacks) {
            callback.onCancel();
        }
        callbacks.clear();
        // Clears loading directly, so the next load starts a fresh fetch.
        this.run();
    }
    
    @Override
    public void run() {
        loading = false;
    }
    
    abstract void doLoad(@NonNull Context context);
    
    abstract long getCacheDuration();
    
    abstract int getType();
}
