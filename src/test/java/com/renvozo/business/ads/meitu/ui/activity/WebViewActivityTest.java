package com.renvozo.business.ads.meitu.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The ad's H5 page opens in WebViewActivity, whose WebViewFragment loads it into the CommonWebView. */
    @Test
    public void showsTheAdPageInTheCommonWebView() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalAdConfig.setApplication(app);
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.launch(host, "http://localhost/landing", "page-1", "7", "idea", "event", "ad");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        CommonWebView webView = (CommonWebView) activity.findViewById(R.id.common_webview);
        assertEquals("http://localhost/landing", webView.getUrl());
    }
}
