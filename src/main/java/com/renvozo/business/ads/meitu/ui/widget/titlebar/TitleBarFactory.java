/*
 * Picks the Material or common TitleBar from MtbAdSetting, inflates that bar's layout into a
 * ViewStub found by id under a root view, and binds the bar to the result. Both public entry
 * points return null for a null activity or view.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;

import com.renvozo.business.ads.meitu.MtbAdSetting;

/**
 * {@link TitleBar}的工厂类
 */
public final class TitleBarFactory {

    public static TitleBar getTitleBar(Activity activity, int containerId, int stubId) {
        return activity != null ? createTitleBar(activity.findViewById(containerId), stubId) : null;
    }

    public static TitleBar getTitleBar(View view, int stubId) {
        return view != null ? createTitleBar(view, stubId) : null;
    }

    @NonNull
    private static TitleBar createTitleBar(View rootView, int stubId) {
        TitleBar titleBar;
        if (MtbAdSetting.getInstance().isMaterialDesign()) {
            titleBar = new MaterialTitleBar();
        } else {
            titleBar = new CommonTitleBar();
        }
        // The layout id comes from the freshly created bar, so the stub always inflates the layout
        // that matches the chosen style.
        titleBar.bind(inflateStub(rootView, stubId, titleBar.getLayoutId()));
        return titleBar;
    }

    private static View inflateStub(View rootView, int stubId, int layoutResource) {
        Class<ViewStub> stubClass = ViewStub.class;
        View view = rootView.findViewById(stubId);
        // A ViewStub replaces itself when it inflates, so a later lookup finds the inflated
        // layout, and that view is returned as is. A missing id returns null, and bind then leaves
        // every field null.
        if (stubClass.isInstance(view)) {
            // A zero layout id inflates nothing, and the bar is bound to null.
            if (layoutResource != 0) {
                ViewStub viewStub = (ViewStub) view;
                viewStub.setLayoutResource(layoutResource);
                return viewStub.inflate();
            } else {
                return null;
            }
        }
        return view;
    }
}
