/*
 * Opens the browser through its splash screen and checks the bottom popup menu on the home page.
 * The share entry must be drawn faded, and clicking it only shows a toast explaining that the page
 * cannot be shared.
 */
package com.renvozo.mobile.browser.module.home.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottomPopupMenuTest {

    /**
     * Alternates ten main-looper drains with 50 ms sleeps, about half a second in all. This lets
     * work finished on other threads and posted back to the main thread also run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void onTheHomePageShareIsDimmedAndOnlyExplains() throws Exception {
        // The home page asks the feeds server for its navigation sites.
        ModuleTestEnv.start().answer("/common/navigation.json", "{\"meta\":{\"code\":0},\"response\":{\"list\":[]}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        // The splash starts the browser itself. Its intent is taken from the application and
        // replayed, so BrowserActivity gets the same extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        idle();

        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        idle();
        RecyclerView menu = activity.findViewById(R.id.rv_bottom_popup_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View share = null;
        // Finds the share entry by comparing each row's label with the share string. If several
        // rows match, the last one wins.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.iv_menu_item);
            if (label != null && activity.getString(R.string.meitu_menu_share).contentEquals(label.getText())) {
                share = menu.getChildAt(i);
            }
        }
        assertNotNull(share);
        // An alpha of 0.3, within 0.01, is the dimmed look. A click is still handled, as the toast
        // check shows.
        assertEquals(0.3f, share.findViewById(R.id.iv_menu_item).getAlpha(), 0.01f);
        share.performClick();
        assertEquals(activity.getString(R.string.str_homepage_can_not_share), ShadowToast.getTextOfLatestToast());
    }
}
