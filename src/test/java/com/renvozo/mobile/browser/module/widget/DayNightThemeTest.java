/*
 * Verifies that turning on night mode in DayNightManager and applying its theme to a view tree
 * restyles a DayNightDynamicTextView with the night text color and background it was given. It
 * also checks that a DayNightAlertDialog shown in night mode colors its positive button with the
 * night link color, and that switching back restores the day color. Night mode is held by a
 * singleton, so it is reset after each test.
 */
package com.renvozo.mobile.browser.module.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightDynamicTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayNightThemeTest {

    @After
    public void dayAgain() {
        // Without this reset, a failure mid-test would leave later tests running in night mode.
        DayNightManager.getInstance().setNightMode(false);
    }

    @Test
    public void nightModeRestylesViewsAndDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        DayNightDynamicTextView label = new DayNightDynamicTextView(activity);
        screen.addView(label);
        // Each setter takes the day resource first and the night resource second.
        label.setResId(R.color.module_news_circle_title_color_1, R.color.module_news_circle_title_color_1_night);
        label.setBgResId(R.drawable.module_news_circle_title_bg_1, R.drawable.module_news_circle_title_bg_1_night);
        int day = activity.getResources().getColor(R.color.module_news_circle_title_color_1);
        int night = activity.getResources().getColor(R.color.module_news_circle_title_color_1_night);
        // With night mode off, the label shows the day color straight after setResId, before any
        // theme is applied.
        assertEquals(day, label.getCurrentTextColor());

        DayNightManager.getInstance().setNightMode(true);
        // The container is passed, not the label, so the label is restyled as a child of screen.
        DayNightManager.applyThemeToView(screen, DayNightManager.getInstance().getThemeName());
        assertEquals("custom", DayNightManager.getInstance().getThemeName());
        assertEquals(night, label.getCurrentTextColor());
        // The night background is read as a ColorDrawable; the cast fails if that resource
        // resolves to another drawable type.
        assertEquals(0xFF3A3A40,
                ((ColorDrawable) label.getBackground()).getColor());

        // Built while night mode is on, so the dialog is shown in its night style.
        AlertDialog dialog = new DayNightAlertDialog.Builder(activity).setMessage("m")
                .setPositiveButton("ok", null).show();
        assertEquals(activity.getResources().getColor(R.color.module_news_link_text_color_night),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());

        DayNightManager.getInstance().setNightMode(false);
        // Reapplying with night mode off must bring the label back to the day color.
        DayNightManager.applyThemeToView(screen, DayNightManager.getInstance().getThemeName());
        assertEquals(day, label.getCurrentTextColor());
    }
}
