/*
 * Initialises MtbAdSetting with a text colour, a background colour and two drawables, inflates a
 * native ad page layout, and applies the title bar through TitleBarFactory. The checks read the
 * title's text colour, the toolbar's ColorDrawable colour, and the resource each of the back and
 * close buttons' drawables was created from. Statistics reporting is first pointed at a local
 * MockWebServer, which is shut down at the end.
 */
package com.renvozo.business.ads.meitu;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MtbAdSettingTest {

    /** The colours and icons given to the SDK's set-up reach the title bar of its ad pages. */
    @Test
    public void configuredTitleBarLookReachesTheAdPages() throws Exception {
        MockWebServer reportServer = new MockWebServer();
        reportServer.start();
        // The application is registered and statistics are initialised before MtbAdSetting is set
        // up, with the report URL taken from the local server.
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        StatisticsImpl.getInstance().init2(RuntimeEnvironment.getApplication(), "key", "pw", "", "chan", "3.6.5",
                reportServer.url("/").toString(), true, false);
        // The colours are full ARGB ints with alpha FF, so the values read back compare equal as
        // plain ints.
        MtbAdSetting.getInstance().init(new MtbAdSetting.Config.Builder()
                .withTextColor(0xFF112233)
                .withBackgroundColor(0xFF445566)
                .withPlaceholderRes(R.drawable.mtb_play_sel)
                .withErrorRes(R.drawable.mtb_icon_sound_on2x)
                .build());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inflated without a parent, so the page stays detached; every lookup below works on this
        // view.
        View page = LayoutInflater.from(activity).inflate(R.layout.mtb_kit_native_activity, null);

        // The returned title bar is not used; the test checks only the views it styled.
        TitleBarFactory.getTitleBar(page, R.id.title_bar);

        assertEquals(0xFF112233, ((TextView) page.findViewById(R.id.tv_toolbar_title)).getCurrentTextColor());
        // The cast requires the toolbar background to be a ColorDrawable; any other drawable fails
        // with ClassCastException.
        assertEquals(0xFF445566, ((ColorDrawable) page.findViewById(R.id.tootbar).getBackground()).getColor());
        // Robolectric's drawable shadow records the resource id a drawable was created from, which
        // is how the placeholder and error resources are matched to the back and close buttons.
        assertEquals(R.drawable.mtb_play_sel, Shadows.shadowOf(
                ((ImageButton) page.findViewById(R.id.btn_back)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mtb_icon_sound_on2x, Shadows.shadowOf(
                ((ImageButton) page.findViewById(R.id.btn_close)).getDrawable()).getCreatedFromResId());
        reportServer.shutdown();
    }
}
