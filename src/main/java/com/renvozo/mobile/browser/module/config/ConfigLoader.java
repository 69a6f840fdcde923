/*
 * Contract between ConfigManager and its loaders: matching a type, starting a load, registering
 * result callbacks, reading the latest value and cancelling.
 */
package com.renvozo.mobile.browser.module.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.mobile.browser.module.config.ConfigManager.ConfigCallback;

interface ConfigLoader<T> {
    
    boolean accepts(@ConfigType int type);
    
    void load(@NonNull Context context);
    
    void addCallback(@NonNull ConfigCallback<T> callback);
    
    @Nullable
    T getValue();
    
    void cancel();
    
}
