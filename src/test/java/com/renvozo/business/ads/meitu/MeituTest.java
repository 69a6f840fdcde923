package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MeituTest {

    private static final String AD = "{\"ad_imp_type\":1,\"render_info\":{\"content_base_size\":\"300x100\","
            + "\"elements\":[{\"element_type\":3,\"position\":\"0,0,300,100\",\"text\":\"Ad text\","
            + "\"link_instructions\":\"mtec://ad?type=1&web_url=http%3A%2F%2Flocalhost%2Fp&page_id=p1\"}]}}";

    private MockWebServer reportServer;

    @Before
    public void setUp() throws Exception {
        reportServer = new MockWebServer();
        reportServer.start();
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                reportServer.url("/").toString(), true, false);
    }

    @After
    public void tearDown() throws Exception {
        reportServer.shutdown();
    }

    /** The self-render DSP, built by name as the SDK does, draws the server's ad into the ad view. */
    @Test
    public void rendersTheAdIntoTheContainer() {
        List<String> events = new ArrayList<>();
        MtbBaseLayout layout = render(events);

        assertEquals("[shown, finished]", events.toString());
        assertNotNull(findText(layout, "Ad text"));
    }

    /** A tap on a rendered element follows its link: type 1 opens the SDK's web page. */
    @Test
    public void tapOnTheAdOpensItsLandingPage() {
        TextView element = findText(render(new ArrayList<String>()), "Ad text");
        element.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        element.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().toString().contains("http://localhost/p"));
    }

    private static MtbBaseLayout render(final List<String> events) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 100));

        Dsp dsp = DspFactoryImpl.create().buildDsp("com.renvozo.business.ads.meitu.Meitu");
        dsp.buildRequest(7, "page", null);
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(7);
        params.setAdsInfo(new Gson().fromJson(AD, AdsInfoBean.class));
        DspRender render = new DspRender.DspRenderBuilder().withLayout(layout).withRequest(dsp.getRequest())
                .withLoadParams(params).withDsp("meitu").build();
        dsp.render(render, new RenderCallback() {
            @Override
            public void onStart() {
                events.add("failed");
            }

            @Override
            public void onProgress(long progress) {
                events.add("shown");
            }

            @Override
            public void onFinish() {
                events.add("finished");
            }
        });
        ShadowLooper.idleMainLooper();
        return layout;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
