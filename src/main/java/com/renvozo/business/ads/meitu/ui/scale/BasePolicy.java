/*
 * Shared base for the layout policies that gives the starting size for content: the content view's
 * own layout params, or the container's when the content has none, or null when either view is
 * null.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.view.ViewGroup;

public abstract class BasePolicy implements LayoutPolicy {
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup privateContainer, ViewGroup privateContent) {
        ViewGroup.LayoutParams viewGroupElementContentLp = null;
        if (privateContainer != null && privateContent != null) {
            viewGroupElementContentLp = privateContent.getLayoutParams();
            if (viewGroupElementContentLp == null) {
                viewGroupElementContentLp = privateContainer.getLayoutParams();
            }
        }
        return viewGroupElementContentLp;
    }
}
