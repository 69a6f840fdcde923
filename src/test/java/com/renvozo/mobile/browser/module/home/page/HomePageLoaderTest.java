/*
 * Drives the real start-up path, the splash screen and then BrowserActivity, and follows the home
 * page grid from the bundled site list to the server's list. A pause and resume makes the page
 * reload. The test then checks that the server is not asked again shortly after, and that tapping
 * a site loads its URL into the current tab.
 */
package com.renvozo.mobile.browser.module.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.android.browser.BrowserTab;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomePageLoaderTest {

    @Test
    public void homePageShowsTheBundledSitesThenTheServersAndASiteOpensInTheTab() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        // The browser window is built from the intent the splash started, so it gets whatever
        // extras the splash put there.
        ActivityController<BrowserActivity> window = Robolectric.buildActivity(BrowserActivity.class,
                app.getNextStartedActivity()).setup();
        // While the server is unreachable the grid shows the bundled asset header/homepage.json.
        awaitFirstSite(window.get(), "Wikipedia");

        // navigation.json answers with an empty list and browser.php with one site, so after the
        // reload the first cell must read "Local".
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/common/navigation.json", "{\"meta\":{\"code\":0},\"response\":{\"list\":[]}}")
                .answer("/browser.php", "{\"status\":true,\"data\":{\"site_navigation\":"
                        + "[{\"id\":\"9\",\"name\":\"Local\",\"url\":\"http://local.example/\",\"pic\":\"\"}]}}");
        window.pause().resume();
        awaitFirstSite(window.get(), "Local");
        // fetched from the server, the page is not fetched again on a resume within its 30 minutes
        int fetched = server.count("/browser.php");
        // Waits 2.5 seconds, far under 30 minutes, then resumes. It pumps the main looper 25 times
        // with 20 ms sleeps, so a refetch, if one were started, has time to reach the server and
        // change the count.
        Thread.sleep(2500);
        window.pause().resume();
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(fetched, server.count("/browser.php"));
        GridView grid = window.get().findViewById(R.id.homepage_gridview);
        // performItemClick goes through the grid's item click listener just as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        BrowserTab tab = window.get().getController().getCurrentTab();
        assertFalse(tab.isHomePage());
        assertEquals("http://local.example/", tab.getUrl());
    }

    /** Waits until the grid's first site shows the name. */
    private static void awaitFirstSite(final BrowserActivity activity, final String name) throws Exception {
        // await polls the callable until it returns non-null. The callable returns null while the
        // grid is not inflated, has no children yet, or shows another name in its first cell.
        // assertNotNull fails the test if await gives back null.
        assertNotNull(ModuleTestEnv.await(new Callable<View>() {
            @Override
            public View call() {
                GridView grid = activity.findViewById(R.id.homepage_gridview);
                View first = grid == null ? null : grid.getChildAt(0);
                return first != null && name.contentEquals(((TextView) first.findViewById(R.id.gv_txt)).getText())
                        ? first : null;
            }
        }));
    }
}
