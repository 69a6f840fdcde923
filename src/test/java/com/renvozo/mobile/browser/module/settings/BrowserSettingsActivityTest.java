package com.renvozo.mobile.browser.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsActivityTest {

    private static Intent settings(int module, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), BrowserSettingsActivity.class)
                .putExtra(SettingsFragmentRegistry.ModuleType.EXTRA_MODULE, module)
                .putExtra(SettingsFragmentRegistry.EXTRA_TITLE, title);
    }

    @Test
    public void feedbackIsCheckedThenPostedAndClosesTheScreen() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start();
        // The screen closes after sending only while it has window focus, as a shown screen does.
        final Activity activity = Robolectric.buildActivity(BrowserSettingsActivity.class, settings(1, "Feedback"))
                .setup().windowFocusChanged(true).get();
        assertEquals("Feedback", ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText().toString());

        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.module_settings_please_enter_your_opinion), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("pages load slowly");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.module_settings_please_enter_your_contract), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_number)).setText("13800000000");
        activity.findViewById(R.id.btn_send).performClick();

        String body = server.request("/feedback/report.json");
        // The content goes Base64 encoded: "pages load slowly".
        assertTrue(body, body.contains("content=cGFnZXMgbG9hZCBzbG93bHk"));
        assertTrue(body, body.contains("13800000000"));
        Boolean finished = ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() ? Boolean.TRUE : null;
            }
        });
        assertEquals(Boolean.TRUE, finished);
        assertEquals(activity.getString(R.string.module_settings_tks_your_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppAndCheckUpdateClearsTheRedDot() throws Exception {
        ModuleTestEnv.start();
        Activity activity = Robolectric.buildActivity(BrowserSettingsActivity.class, settings(2, "About")).setup().get();
        ShadowLooper.idleMainLooper();
        final TextView name = (TextView) activity.findViewById(R.id.tv_app_name);
        ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0 ? Boolean.TRUE : null;
            }
        });
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), name.getText().toString());

        activity.findViewById(R.id.btn_check_update).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_update_right_red_dot).getVisibility());
    }
}
