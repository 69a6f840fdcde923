/*
 * Wraps SharedPreferences files with a per-file in-memory map that reads check before the file.
 * Every write, single or batched, becomes an EditBatch run by applyOperations. That method updates
 * the memory map and a SharedPreferences.Editor together, then applies the editor once, so a batch
 * of many changes costs one apply. Values enter the memory map only through writes made here, and
 * reads that fall through to the file do not fill it. The store is a lazily built process-wide
 * singleton and reaches files through AppContextProvider.getContext(), which must be ready before
 * first use.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存和封装SharedPreferences 缓存对象优先，其次才是SharedPreferences对象
 * 提供批量修改功能，减少commit次数
 */
public class PreferenceStore {
    /**
     * Constant true, so reads prefer the memory cache and every write is applied with
     * SharedPreferences.apply(). The other branches are reached only if this is changed.
     */
    private static final boolean cacheEnabled = true;
    /**
     * Maps a preferences file name to that file's cached key/value map.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> memoryCache;

    public static PreferenceStore getInstance(){
        return InstanceHolder.instance;
    }

    private PreferenceStore(){
        memoryCache = new ConcurrentHashMap<>();
    }

    /**
     * Returns the cached value if present, otherwise the file's value or defaultValue. A cached
     * value of another type under the same key, such as a String, throws ClassCastException on the
     * cast.
     */
    public int getInt(String preference, String key, int defaultValue){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        Integer cachedValue = null;

        // getMemoryMap never returns null, so the cache is always checked. A missing key yields
        // null and falls through to SharedPreferences.
        if(cache != null){
            cachedValue = (Integer)cache.get(key);
        }

        if(cachedValue != null && isCacheEnabled()){
            return cachedValue;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            if(preferences != null){
                return preferences.getInt(key, defaultValue);
            }else{
                return defaultValue;
            }
        }
    }

    public boolean getBoolean(String preference, String key, boolean defaultValue){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        Boolean cachedValue = null;

        if(cache != null){
            cachedValue = (Boolean)cache.get(key);
        }

        if(cachedValue != null && isCacheEnabled()){
            return cachedValue;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            if(preferences != null){
                return preferences.getBoolean(key, defaultValue);
            }else{
                return defaultValue;
            }
        }
    }

    /**
     * A null string is never cached (see applyOperations), so a key written as null is always read
     * from the file.
     */
    public String getString(String preference, String key, String defaultValue){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        String cachedValue = null;

        if(cache != null){
            cachedValue = (String)cache.get(key);
        }

        if(cachedValue != null && isCacheEnabled()){
            return cachedValue;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            if(preferences != null){
                return preferences.getString(key, defaultValue);
            }else{
                return defaultValue;
            }
        }
    }

    /**
     * Same lookup order as getInt. An Integer cached under this key fails the Long cast instead of
     * widening.
     */
    public long getLong(String preference, String key, long defaultValue){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        Long cachedValue = null;

        if(cache != null){
            cachedValue = (Long)cache.get(key);
        }

        if(cachedValue != null && isCacheEnabled()){
            return cachedValue;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            if(preferences != null){
                return preferences.getLong(key, defaultValue);
            }else{
                return defaultValue;
            }
        }
    }

    public float getFloat(String preference, String key, float defaultValue){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        Float cachedValue = null;

        if(cache != null){
            cachedValue = (Float)cache.get(key);
        }

        if(cachedValue != null && isCacheEnabled()){
            return cachedValue;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            if(preferences != null){
                return preferences.getFloat(key, defaultValue);
            }else{
                return defaultValue;
            }
        }
    }

    /**
     * Each single put wraps one operation in a batch, so it costs one apply, the same as a larger
     * batch.
     */
    public void putInt(String preference, String key, int value){
        applyOperations(preference, new EditBatch.Builder().putInt(key, value).build());
    }

    public void putBoolean(String preference, String key, boolean value){
        applyOperations(preference, new EditBatch.Builder().putBoolean(key, value).build());
    }

    public void putString(String preference, String key, String value){
        applyOperations(preference, new EditBatch.Builder().putString(key, value).build());
    }

    public void putLong(String preference, String key, long value){
        applyOperations(preference, new EditBatch.Builder().putLong(key, value).build());
    }

    public void putFloat(String preference, String key, float value){
        applyOperations(preference, new EditBatch.Builder().putFloat(key, value).build());
    }

    public void remove(String preference, String key){
        applyOperations(preference, new EditBatch.Builder().remove(key).build());
    }

    /**
     * Drops the file's whole cached map as well as every key stored in the file.
     */
    public void clear(String preference){
        applyOperations(preference, new EditBatch.Builder().clear().build());
    }

    /**
     * True if the key is cached or present in the file.
     */
    public boolean contains(String preference, String key){
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);

        if(isCacheEnabled() && cache != null && cache.get(key) != null){
            return true;
        }else{
            SharedPreferences preferences = getPreferences(preference);
            return preferences != null && preferences.contains(key);
        }
    }

    /**
     * Runs a caller-built batch with operations in the order they were added, so a later put of
     * the same key wins. In the file, SharedPreferences performs an editor's clear before its puts
     * whatever the call order, so a batch's own puts survive a clear placed after them.
     */
    public void apply(String preference, EditBatch batch){
        applyOperations(preference, batch);
    }

    /**
     * Mirrors each operation into the memory map and the editor, then applies once at the end.
     * Each cast relies on the Builder having boxed the matching type; for example, putFloat boxes
     * a Float that (float) then unboxes.
     */
    private void applyOperations(String preference, EditBatch batch){
        SharedPreferences.Editor editor = getPreferences(preference).edit();
        ConcurrentHashMap<String, Object> cache = getMemoryMap(preference);
        Object value;

        for(EditBatch.Operation op: batch.getOperations()){
            switch(op.type){
                case EditType.intType:
                    if(cache != null){
                        cache.put(op.key, op.value);
                    }
                    editor.putInt(op.key, (int)op.value);
                    break;
                case EditType.stringType:
                    if(cache != null){
                        // A null string removes the cached entry instead of storing null, which
                        // ConcurrentHashMap rejects. In the file, putString with null removes the
                        // key.
                        value = op.value;
                        if(value != null){
                            cache.put(op.key, value);
                        }else{
                            cache.remove(op.key);
                        }
                    }
                    editor.putString(op.key, (String)op.value);
                    break;
                case EditType.floatType:
                    if(cache != null){
                        cache.put(op.key, op.value);
                    }
                    editor.putFloat(op.key, (float)op.value);
                    break;
                case EditType.longType:
                    if(cache != null){
                        cache.put(op.key, op.value);
                    }
                    editor.putLong(op.key, (long)op.value);
                    break;
                case EditType.booleanType:
                    if(cache != null){
                        cache.put(op.key, op.value);
                    }
                    editor.putBoolean(op.key, (boolean)op.value);
                    break;
                case EditType.clearType:
                    // Removes this file's map from the store. The next getMemoryMap call for the
                    // file creates a fresh empty one.
                    memoryCache.remove(preference);
                    editor.clear();
                    break;
                case EditType.removeType:
                    if(cache != null){
                        cache.remove(op.key);
                    }
                    editor.remove(op.key);
                    break;
            }
        }

        commitEditor(editor);
    }

    private void commitEditor(SharedPreferences.Editor editor){
        // apply() updates the SharedPreferences memory state at once, so a removed or cleared
        // key is not read back from it before the disk write finishes.
        editor.apply();
    }

    /**
     * Creates the file's map on first access, so the result is never null.
     */
    private ConcurrentHashMap<String, Object> getMemoryMap(String preference){
        ConcurrentHashMap<String, Object> cache = memoryCache.get(preference);

        if(cache == null){
            cache = new ConcurrentHashMap<>();
            memoryCache.put(preference, cache);
        }

        return cache;
    }

    /**
     * Holder idiom. The instance is built when getInstance first touches this class, and class
     * initialization runs once, so every caller gets the same object.
     */
    private static class InstanceHolder{
        private static final PreferenceStore instance = new PreferenceStore();
    }

    /**
     * Ordered list of edits taken from a Builder. It keeps the Builder's own list rather than a
     * copy, so calls on that Builder after build() also change this batch.
     */
    public static class EditBatch{
        private List<Operation> operations;

        EditBatch(Builder builder){
            operations = builder.operations;
        }

        List<Operation> getOperations(){
            return operations;
        }

        /**
         * A single edit. type selects the case in applyOperations, and value holds the boxed
         * primitive or String, or null for remove and clear.
         */
        private static class Operation{
            @EditType
            int type;
            String key;
            Object value;

            Operation(@EditType int type, String key, Object value){
                this.type = type;
                this.key = key;
                this.value = value;
            }
        }

        public static class Builder{
            private List<Operation> operations;

            public Builder(){
                operations = new ArrayList<>(5);
            }

            public Builder putInt(String key, int value){
                operations.add(new Operation(EditType.intType, key, value));
                return this;
            }

            public Builder putString(String key, String value){
                operations.add(new Operation(EditType.stringType, key, value));
                return this;
            }

            public Builder putFloat(String key, float value){
                operations.add(new Operation(EditType.floatType, key, value));
                return this;
            }

            public Builder putLong(String key, long value){
                operations.add(new Operation(EditType.longType, key, value));
                return this;
            }

            public Builder putBoolean(String key, boolean value){
                operations.add(new Operation(EditType.booleanType, key, value));
                return this;
            }

            public Builder remove(String key){
                operations.add(new Operation(EditType.removeType, key, null));
                return this;
            }

            /**
             * Records a clear with no key. applyOperations then clears both the memory map and the
             * file.
             */
            public Builder clear(){
                operations.add(new Operation(EditType.clearType, null, null));
                return this;
            }

            public EditBatch build(){
                return new EditBatch(this);
            }
        }
    }

    @IntDef({EditType.intType, EditType.stringType, EditType.floatType, EditType.longType, EditType.booleanType, EditType.clearType, EditType.removeType})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditType{
        int intType = 1;
        int stringType = 2;
        int floatType = 3;
        int longType = 4;
        int booleanType = 5;
        int clearType = 6;
        int removeType = 7;
    }

    /**
     * Looks up the file by name in private mode on each call. The platform hands back its own
     * cached instance for a given name.
     */
    private SharedPreferences getPreferences(String preference){
        return AppContextProvider.getContext().getSharedPreferences(preference, Context.MODE_PRIVATE);
    }

    private boolean isCacheEnabled(){
        // 控制内存缓存开关
        return cacheEnabled;
    }
}
