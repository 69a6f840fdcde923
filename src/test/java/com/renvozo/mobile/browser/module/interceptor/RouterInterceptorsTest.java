/*
 * Drives the real browser window through its launch path and checks how a tab's WebViewClient
 * handles a link into another app. The local server serves an empty navigation list plus the popup
 * white and black lists. Once the home page has loaded the lists, an exported activity is
 * registered for the otherapp scheme. From an ordinary page the link brings up a popup that asks
 * first, and the app starts only on "allow". A link no app handles starts nothing. A white-listed
 * host starts the app at once. A black-listed host never starts it, while its plain https links
 * are left to the WebView.
 */
package com.renvozo.mobile.browser.module.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.config.ConfigManager;
import com.renvozo.mobile.browser.module.config.ConfigType;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RouterInterceptorsTest {

    /**
     * Its scheme matches the intent filter registered for the other app's activity.
     */
    private static final String DEEPLINK = "otherapp://open/item";

    @Test
    public void aTabsAppLinksAskBeforeOpeningAnotherAppUnlessTheNameListsDecide() throws Exception {
        ModuleTestEnv.start().answer("/common/navigation.json", "{\"meta\":{\"code\":0},\"response\":{\"list\":[]}}")
                .answer("/name_list/popup.json", "{\"meta\":{\"code\":0},\"response\":"
                        + "{\"popup_white\":[\"good.example\"],\"popup_black\":[\"bad.example\"]}}");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The splash activity starts the browser window. That intent is taken from the shadow
        // application and used to build BrowserActivity as the app itself launches it.
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, app.getNextStartedActivity()).setup().get();
        // The home page fetches the name lists.
        ModuleTestEnv.await(new Callable<Object>() {
            @Override
            public Object call() {
                // Waits until POPUP_TYPE has a value, so the link checks below run with both lists
                // loaded.
                return ConfigManager.getInstance().getValue(ConfigType.POPUP_TYPE);
            }
        });
        // Another app that opens the deeplink.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.OpenActivity");
        // addActivityIfNotPresent returns the ActivityInfo, so the exported flag and the label can
        // be set on it; the popup text must contain this label.
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        info.exported = true;
        info.applicationInfo.nonLocalizedLabel = "Other";
        // VIEW action, otherapp scheme, BROWSABLE and DEFAULT categories: the filter matches an
        // implicit browsable view intent for the deeplink.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("otherapp");
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);

        // Any other page asks first, and opens the app on "allow"; the page stays.
        WebView page = openPage(activity, "https://news.example/c");
        // True means the WebView does not load the URL itself; no activity starts until the user
        // answers the popup.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DEEPLINK));
        assertNull(app.getNextStartedActivity());
        PopupWindow tip = app.getLatestPopupWindow();
        // The popup text names the target app by the label set above.
        assertTrue(((TextView) tip.getContentView().findViewById(R.id.tv_jump_to_app)).getText().toString().contains("Other"));
        tip.getContentView().findViewById(R.id.btn_allow).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later assertNull sees
        // only starts made after that point.
        assertEquals(DEEPLINK, app.getNextStartedActivity().getDataString());
        // Pressing "allow" must also dismiss the popup.
        assertFalse(tip.isShowing());
        // A link no app takes opens nothing.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "noapp://x"));
        assertNull(app.getNextStartedActivity());

        // A page on the white list opens the app at once; one on the black list never does.
        page = openPage(activity, "https://www.good.example/a");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DEEPLINK);
        assertEquals(DEEPLINK, app.getNextStartedActivity().getDataString());
        page = openPage(activity, "https://bad.example/b");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DEEPLINK));
        assertNull(app.getNextStartedActivity());
        // False for an ordinary https link on the black-listed host, so the WebView loads that
        // link itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://bad.example/c"));
    }

    /**
     * Opens the URL in the controller and returns the WebView of the current tab; the tests call
     * its client directly, so the page never has to finish loading.
     */
    private static WebView openPage(BrowserActivity activity, String url) {
        activity.getController().openUrl(url, false);
        return activity.getController().getCurrentTab().getWebView();
    }
}
