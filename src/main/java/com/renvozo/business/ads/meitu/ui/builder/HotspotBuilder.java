/*
 * Adds a transparent View at the element's position. It never fails the resource check, so it
 * serves to carry the touch listener that bindLinkClick attaches when a link is set.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.graphics.Color;
import android.view.View;

/**
 * 热区构造器
 */
public class HotspotBuilder extends ViewBuilder<View> {
    @Override
    protected View createView(BuildContext buildContext) {
        return new View(buildContext.getContainer().getContext());
    }

    @Override
    protected void bindView(View view, BuildContext buildContext) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
