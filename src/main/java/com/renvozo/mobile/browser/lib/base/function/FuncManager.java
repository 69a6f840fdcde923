/*
 * Keeps remote feature-switch values in a preference file and tells registered observers when new
 * values arrive. refresh asks FuncRequest for the config. Its callback wipes the file, writes
 * every returned pair and calls the observers registered for each key. Reads go straight to the
 * preference file, so they return the last stored config until the next successful fetch replaces
 * it.
 */
package com.renvozo.mobile.browser.lib.base.function;

import android.util.ArrayMap;

import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FuncManager {

    /**
     * Observers grouped by key. The contains check stops an equal observer from being added twice
     * to the same key's list.
     */
    private ArrayMap<String, ArrayList<FuncObserver>> listeners
            = new ArrayMap<>();

    private static final class Holder {
        static final FuncManager INSTANCE = new FuncManager();
    }

    public static FuncManager getInstance() {
        return FuncManager.Holder.INSTANCE;
    }

    public void refresh() {
        FuncRequest.fetchConfig(new ConfigCallback());
    }

    public void addListener(FuncObserver observer) {
        if (observer != null) {
            ArrayList<FuncObserver> observers = listeners.get(observer.getKey());
            if (observers == null) {
                observers = new ArrayList<>();
                listeners.put(observer.getKey(), observers);
                observers.add(observer);
            } else if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeListener(FuncObserver observer) {
        if (observer != null) {
            ArrayList<FuncObserver> observers = listeners.get(observer.getKey());
            if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Only the string "1" counts as true, and any other stored value gives false. The default is
     * used only when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        String value = readPref(key);
        return value != null ? "1".equals(value) : defValue;
    }

    public String getString(String key, String defValue) {
        String value = readPref(key);
        return value != null ? value : defValue;
    }

    private String readPref(String key) {
        return PreferenceStore.getInstance().getString(FuncKeys.spFile, key, null);
    }

    private class ConfigCallback implements FuncRequest.ResultCallback {
        @Override
        public void onResult(HashMap<String, String> config) {
            // Clearing first drops keys missing from the new config, so a removed switch falls
            // back to its caller's default.
            PreferenceStore.getInstance().clear(FuncKeys.spFile);
            for (Map.Entry<String, String> item : config.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                PreferenceStore.getInstance().putString(FuncKeys.spFile, key, value);
                ArrayList<FuncObserver> observers = listeners.get(key);
                if (observers != null) {
                    for (FuncObserver observer : observers) {
                        observer.update(key, value);
                    }
                }
            }
        }
    }
}
