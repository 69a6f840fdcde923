/*
 * Finds child views of a non-null root by id and caches each found child as the root's keyed tag
 * under that same id, so repeat lookups read the tag. A miss is not cached, and a tag that holds a
 * non-View gives null.
 */
package com.renvozo.mobile.browser.lib.common.h;

import android.view.View;

import java.util.Objects;

/**
 * View查找类
 */

public abstract class ViewFinder {
    public final View view;

    protected ViewFinder(View view) {
        this.view = Objects.requireNonNull(view);
    }

    protected final View findChildView(int id) {
        Object find = view.getTag(id);
        if (find == null) {
            find = findAndCacheView(id);
            if (find == null) {
                return null;
            }
        } else if (!(find instanceof View)) {
            // ViewTag被其它横占了，放弃
            return null;
        }
        return (View) find;
    }

    private View findAndCacheView(int id) {
        View v = view.findViewById(id);
        if (v == null) {
            return null;
        }
        view.setTag(id, v);
        return v;
    }
}
