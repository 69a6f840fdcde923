/*
 * Opens InfoWebActivity under Robolectric and checks what it shows and what it launches. The first
 * test passes a FeedsWebParam through the intent and checks the title, the URL loaded into the web
 * view, the visible action bar, and the share intent with a local image file. The second test
 * shows the text-selection menu directly on the page and checks that its search item starts
 * BrowserActivity with the query and that its share item goes through a chooser. The last test
 * starts the activity with no parameter and checks that nothing loads.
 */
package com.renvozo.mobile.browser.infoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.android.browser.BrowserWebView;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoWebActivityTest {

    @Test
    public void theArticleLoadsItsPageAndSharesIt() throws Exception {
        // Each test sets the application context in AppContextProvider before the activity is
        // built.
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        FeedsWebParam param = FeedsWebParam.normal();
        param.setUrl("http://127.0.0.1/story");
        param.setTitle("A story");
        // The parameter travels to the activity under the "web_info_param" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoWebActivity.class)
                .putExtra("web_info_param", param);
        ActivityController<InfoWebActivity> controller = Robolectric.buildActivity(InfoWebActivity.class, intent).setup();
        InfoWebActivity activity = controller.get();

        assertEquals("A story", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/story", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar).getVisibility());

        activity.findViewById(R.id.share).performClick();
        Intent share = null;
        // The share intent may start only after later main-looper work, so the loop idles and
        // checks for it up to 200 times at 20 ms.
        for (int i = 0; i < 200 && share == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
            if (share == null) {
                Thread.sleep(20);
            }
        }
        assertEquals("meitu.intent.action.BROWSER_SHARE", share.getAction());
        assertEquals("A story", share.getStringExtra("title"));
        assertEquals("http://127.0.0.1/story", share.getStringExtra("detail_url"));
        // The "pic_local" path must point to a file that actually exists on disk.
        assertTrue(new File(share.getStringExtra("pic_local")).isFile());
    }

    @Test
    public void theLongPressMenuSearchesAndSharesTheSelectedTextHere() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        InfoWebActivity activity = Robolectric.buildActivity(InfoWebActivity.class).setup().get();
        BrowserWebView page = activity.findViewById(R.id.webview);

        // Calls the extension client directly with selected text "robolectric", then clicks the
        // search item in the newest popup.
        page.getMtWebViewExtension().getExtensionClient().showSelectionMenu(page, new Rect(0, 0, 1, 1), "robolectric");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.renvozo.mobile.browser.lib.webkit.R.id.url_menu_item_search).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        // The search query carries the selected text as wd=robolectric.
        assertTrue(search.getDataString().contains("wd=robolectric"));

        // The menu is shown again because sharing needs a fresh popup.
        page.getMtWebViewExtension().getExtensionClient().showSelectionMenu(page, new Rect(0, 0, 1, 1), "robolectric");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.renvozo.mobile.browser.lib.webkit.R.id.url_menu_item_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser titled with share_to; the wrapped intent carries the
        // selected text.
        assertEquals(activity.getString(R.string.share_to), share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("robolectric", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAPageParamNothingIsLoaded() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        // With no intent extras there is no page parameter, so no URL is ever loaded.
        InfoWebActivity activity = Robolectric.buildActivity(InfoWebActivity.class).setup().get();
        assertEquals(null, shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
