/*
 * Wraps whichever host the camera lives in, an Activity, a support Fragment or a platform
 * Fragment, and gives callers one way to reach its Activity, Context and views. The constructor
 * rejects any other object, so each accessor only branches over those three types, with the
 * platform Fragment as the final fallback. Answers from a Fragment depend on its state, so the
 * Activity, Context and views can be null before it is attached or before its view is created.
 */
package com.renvozo.library.camera;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 相机的宿主：Activity、support Fragment 或 android.app.Fragment。
 */
public class MTCameraContainer {
    private final Object container;

    public MTCameraContainer(Object container) {
        // The check runs once here so later casts never fail; null also fails every instanceof
        // test and throws.
        if (!(container instanceof Activity || container instanceof android.support.v4.app.Fragment
                || container instanceof android.app.Fragment)) {
            throw new IllegalArgumentException("Camera container must be an Activity or a Fragment: " + container);
        }
        this.container = container;
    }

    public boolean isActivity() {
        return container instanceof Activity;
    }

    @Nullable
    public Activity getActivity() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) container).getActivity();
        }
        // Reached only for a platform Fragment, which returns null while it isn't attached to an
        // Activity.
        return ((android.app.Fragment) container).getActivity();
    }

    @Nullable
    public Context getContext() {
        // A support Fragment answers with its own Context; a platform Fragment and an Activity
        // both fall through to getActivity, so their Context is the Activity itself.
        if (container instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) container).getContext();
        }
        return getActivity();
    }

    @Nullable
    public View findViewById(@IdRes int id) {
        View root;
        if (container instanceof Activity) {
            // An Activity searches its whole window content, while the fragment branches below
            // search only the fragment's own view tree.
            return ((Activity) container).findViewById(id);
        } else if (container instanceof android.support.v4.app.Fragment) {
            root = ((android.support.v4.app.Fragment) container).getView();
        } else {
            root = ((android.app.Fragment) container).getView();
        }
        // A fragment whose view hasn't been created yet, or has been destroyed, has no root, so
        // the lookup yields null instead of throwing.
        return root != null ? root.findViewById(id) : null;
    }
}
