package com.renvozo.mobile.browser.module.news.util;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Walks down nested ContextWrapper base contexts until one is a LifecycleOwner, and returns null if the chain
 * ends without one or the context is null.
 */
public class LifecycleHelper {
    public static LifecycleOwner findLifecycleOwner(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner) context;
        } else if (context instanceof ContextWrapper) {
            return findLifecycleOwner(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
