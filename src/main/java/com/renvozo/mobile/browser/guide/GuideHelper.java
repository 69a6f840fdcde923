/*
 * Shows the guide popup at most once, using a preference flag that is stored as true the first
 * time the guide is shown.
 */
package com.renvozo.mobile.browser.guide;

import android.app.Activity;

import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;

public class GuideHelper {
    public static void showIfNeeded(Activity activity) {
        // Nothing happens until the activity window has focus. The flag is written before the
        // popup opens, so a failure while showing still counts as shown.
        if (shouldShowGuide() && activity.hasWindowFocus()) {
            markGuideShown();
            GuideView.show(activity).startAnimation();
        }
    }

    private static boolean shouldShowGuide() {
        // A missing value reads as false, which means the guide has not been shown yet.
        return !PreferenceStore.getInstance()
                .getBoolean("com.renvozo.mobile.browser.permission", "is_show_guide_view", false);
    }

    private static void markGuideShown() {
        PreferenceStore.getInstance()
                .putBoolean("com.renvozo.mobile.browser.permission", "is_show_guide_view", true);
    }
}
