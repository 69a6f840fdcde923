package com.android.browser;

import android.content.Context;
import android.widget.FrameLayout;

import com.renvozo.mobile.browser.MeituNavigationBarPhone;

/**
 * The bar at the top of the browser window; it holds the address bar.
 */
public class TitleBar extends FrameLayout {

    private final MeituNavigationBarPhone navigationBar;

    public TitleBar(Context context) {
        super(context);
        navigationBar = new MeituNavigationBarPhone(context);
        // The navigation bar fills the width and keeps its own height.
        addView(navigationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public MeituNavigationBarPhone getNavigationBar() {
        return navigationBar;
    }
}
