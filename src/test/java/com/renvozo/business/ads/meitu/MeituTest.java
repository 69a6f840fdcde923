package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeituTest {

    private static final String AD = "{\"ad_imp_type\":1,\"render_info\":{\"content_base_size\":\"300x100\","
            + "\"elements\":[{\"element_type\":3,\"position\":\"0,0,300,100\",\"text\":\"Ad text\","
            + "\"link_instructions\":\"mtec://ad?type=1&web_url=http%3A%2F%2Flocalhost%2Fp&page_id=p1\"}]}}";

    /** The self-render DSP, built by name as the SDK does, draws the server's ad into the ad view. */
    @Test
    public void rendersTheAdIntoTheContainer() {
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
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
        final List<String> events = new ArrayList<>();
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

        assertEquals("[shown, finished]", events.toString());
        assertNotNull(findText(layout, "Ad text"));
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
