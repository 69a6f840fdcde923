/*
 * Drives MtbBaseLayout against the AdServer helper. The load path answers with one ad dated today
 * whose single text element reads Banner text. The layout is attached to an activity at 300 by
 * 100, given its config id and refreshed. The test then waits for a visible TextView with that
 * text in the layout's tree and checks that the load path was requested.
 */
package com.renvozo.business.ads.core;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MtbBaseLayoutTest {

    /** An in-page ad view (home_banner in the ad config) loads its ad from the ad server and shows it. */
    @Test
    public void bannerShowsTheServersAd() throws Exception {
        AdServer.setUp();
        // The date comes from TimeUtils, so the answer carries the current day in the form
        // TimeUtils produces. The element's position 0,0,300,100 covers the whole 300x100 base
        // size.
        AdServer.BODIES.put("/lua/advertv3/getload.json", "{\"ad_sale_type\":1,\"ad_network_id\":\"meitu\",\"ad_id\":\"8\","
                + "\"date\":\"" + TimeUtils.getCurrentDateString() + "\",\"ad_idea_id_infos\":[{\"ad_idea_id\":\"4\"}],"
                + "\"ad_data_infos\":[{\"ad_idea_id\":\"4\",\"ad_data\":{\"ad_imp_type\":1,\"render_info\":{\"content_base_size\":\"300x100\","
                + "\"elements\":[{\"element_type\":3,\"position\":\"0,0,300,100\",\"text\":\"Banner text\"}]}}}]}");
        Activity activity = Robolectric.setupActivity(Activity.class);
        final MtbBaseLayout layout = new MtbBaseLayout(activity);
        // The layout params give the view the same 300 by 100 size as the ad's content base size.
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 100));

        layout.setAdConfigId("home_banner");
        layout.refresh();
        // The condition walks the whole view tree on every poll.
        AdServer.await(16, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(layout, "Banner text");
            }
        });
        assertTrue(AdServer.hits("/lua/advertv3/getload.json") >= 1);
    }

    /**
     * Depth-first search: a TextView whose text matches answers with its own visibility, and an
     * invisible match does not stop the search of its siblings. Other views matter only as
     * ViewGroups whose children are searched; parents' visibility is not checked.
     */
    private static boolean hasText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
