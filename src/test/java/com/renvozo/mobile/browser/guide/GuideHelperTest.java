/*
 * Verifies that GuideHelper shows its guide popup only on the first call. A plain activity's
 * window is given focus first. showIfNeeded is then called twice; the first call must show a popup
 * holding the finger image, and the second must leave that popup as the latest one recorded.
 */
package com.renvozo.mobile.browser.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {

    @Test
    public void theGuideShowsOnTheFirstRunOnly() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the window manager's part: the window gets focus
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs any work the focus change queued on the main thread, so the check below sees the
        // focused state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.hasWindowFocus());

        GuideHelper.showIfNeeded(activity);
        // The application shadow records each popup shown; the latest one is kept for the identity
        // check at the end.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.iv_meitu_finger));
        // Dismissing hides the popup but leaves it recorded as the latest popup window.
        popup.dismiss();

        GuideHelper.showIfNeeded(activity);
        // Identity with the first popup means the second call created no new window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup);
    }
}
