/*
 * Checks that the static switches of WebViewStaticsExtension take effect on a WebView, and that
 * WebViewExtensionClient routes kernel callbacks to its overridable methods by event id. The first
 * test turns on an error page and ad filtering before any view exists. It then builds a view
 * inside a real Robolectric activity and fires a connection error through the client the shadow
 * recorded. The second test calls onCallback directly with Bundles. Both tests append to the
 * shared events list, and its toString is compared at the end, so the assertions check the order
 * of the callbacks as well.
 */
package com.qihoo.webkit.extension;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.qihoo.webkit.WebView;
import com.qihoo.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The kernel switches go through WebViewFactory's provider (the stand-in kernel keeps them for its
 * views); kernel callbacks reach WebViewExtensionClient by event id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebViewStaticsExtensionTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void errorPageAndAdFilterSwitchesReachTheViews() {
        // These switches are set before the view below is built, and the later assertions expect
        // the view to pick them up.
        assertTrue(WebViewStaticsExtension.setErrorPage("<p>offline</p>"));
        assertTrue(WebViewStaticsExtension.setAdfilterEnabled(true));
        assertTrue(WebViewStaticsExtension.isSupportSdkVersion());
        assertEquals(WebViewStaticsExtension.FEATURE_SUPPORTED_NO, WebViewStaticsExtension.canFollowSystemFont());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                events.add(errorCode + " " + failingUrl);
            }
        });
        assertTrue(view.getWebViewExtension().blockAd());

        ShadowWebView shadow = Shadows.shadowOf(view);
        // The error goes through the client the shadow holds, not the anonymous one directly. The
        // assertions below expect this client to forward the error to the app's callback and to
        // load the configured error page.
        shadow.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", "https://a.example/");
        // ERROR_CONNECT is -6, so the recorded event reads "-6" followed by the failing URL.
        assertEquals("[-6 https://a.example/]", events.toString());
        // The error page is loaded with the failing URL as its base URL, so relative links on that
        // page resolve against the page that failed.
        assertEquals("<p>offline</p>", shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("https://a.example/", shadow.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void kernelCallbacksAreDispatchedByEventId() {
        WebViewExtensionClient client = new WebViewExtensionClient() {
            @Override
            public void OnAdBlockedCount(WebView view, int count) {
                events.add("blocked " + count);
            }

            @Override
            public boolean onShowPasteMenu(WebView view, Rect rect, boolean canSelectAll, boolean canPaste) {
                events.add("paste " + rect.toShortString() + " " + canSelectAll);
                return true;
            }
        };
        Bundle count = new Bundle();
        count.putInt("count", 3);
        // A null view is enough here because neither override reads it; the count comes from the
        // Bundle key "count".
        client.onCallback(null, WebViewExtensionClient.WVECM_ADFILTER_BLOCKED_COUNT, count);
        Bundle menu = new Bundle();
        menu.putInt("left", 1);
        menu.putInt("top", 2);
        menu.putInt("right", 3);
        menu.putInt("bottom", 4);
        menu.putBoolean("canSelectAll", true);
        // The Rect is built from the left, top, right and bottom keys, so toShortString gives
        // "[1,2][3,4]". The override's true comes back boxed as Boolean.TRUE.
        assertEquals(Boolean.TRUE, client.onCallback(null, WebViewExtensionClient.WVECM_ON_SHOW_PASTE_MENU, menu));
        // For an id that neither override handles, the test expects null and no new event, so
        // events still holds exactly two entries.
        assertEquals(null, client.onCallback(null, 1, new Bundle()));
        assertEquals("[blocked 3, paste [1,2][3,4] true]", events.toString());
    }
}
