/*
 * Checks that page timing reports a stay only when it lasts over one second. A fake provider
 * registered with the shared AnalyticsManager collects every tracked event in a list. The test
 * then drives the PageTracker singleton with markStart and markEnd pairs for one page key. It
 * expects no event for an immediate pair, and one "OtherTime" event carrying a type parameter of 6
 * after a stay of 1100 ms.
 */
package com.renvozo.mobile.browser.analytics;

import static org.junit.Assert.assertEquals;

import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsTracker;
import com.renvozo.mobile.browser.module.settings.BrowserSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest {

    @Test
    public void aPageStayOverOneSecondIsReportedWithItsPageType() throws Exception {
        final List<AnalyticsEvent> events = new ArrayList<>();
        // The provider goes onto the process-wide manager and is never removed here, so it also
        // receives any other events tracked later in the same run.
        AnalyticsManager.getInstance().registerProvider(new AnalyticsTracker() {
            @Override
            public String getName() {
                return "mt";
            }

            @Override
            public void track(AnalyticsEvent event) {
                events.add(event);
            }

            @Override
            public void setSuperProperty(String key, Object value) {
            }
        });
        // markStart and markEnd must be given the same key; the asserted type parameter depends on
        // this page name.
        String page = BrowserSettingsActivity.class.getSimpleName();

        PageTracker.getInstance().markStart(page);
        PageTracker.getInstance().markEnd(page);
        // A start followed at once by an end lasts far below one second, so nothing is tracked.
        assertEquals(0, events.size());

        PageTracker.getInstance().markStart(page);
        // Sleeping 1100 ms makes the measured stay exceed one second by about 100 ms.
        Thread.sleep(1100);
        PageTracker.getInstance().markEnd(page);
        assertEquals(1, events.size());
        assertEquals("OtherTime", events.get(0).getName());
        assertEquals(6, events.get(0).getParams().get("othertime_type"));
    }
}
