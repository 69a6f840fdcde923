/*
 * Checks how AccountManager reacts to the account SDK's EventBus events, and how it opens the
 * account page. After ModuleTestEnv sets up the local server, one listener is added twice and
 * counts changes. A posted login success and a posted logout must each raise the count. The login
 * must also finish the activity sent with the event. After the listener is removed,
 * openAccountPage must start BrowserAccountActivity.
 */
package com.renvozo.mobile.browser.module.account;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.mobile.browser.module.ModuleTestEnv;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void accountEventsReachListenersAndTheAccountPageOpens() throws Exception {
        ModuleTestEnv.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager manager = AccountManager.getInstance();
        assertFalse(manager.isLogin());
        final AtomicInteger changes = new AtomicInteger();
        AccountManager.AccountListener listener = new AccountManager.AccountListener() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        };
        manager.addListener(listener);
        // The same listener is added twice; the assertions only use lower bounds, so they hold
        // whether the manager keeps the duplicate or drops it.
        manager.addListener(listener);

        // Each Application start in this test JVM registered the manager's receiver once more, so
        // the count grows by at least one per event.
        EventBus.getDefault().post(new AccountSdkLoginSuccessEvent(activity, "phone", "{}"));
        // Runs the main-thread work queued by event delivery before the count is read.
        ShadowLooper.idleMainLooper();
        int afterLogin = changes.get();
        assertTrue(afterLogin >= 1);
        // The login event carries this activity, and the test expects handling it to finish that
        // activity.
        assertTrue(activity.isFinishing());

        EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
        ShadowLooper.idleMainLooper();
        // The check only needs the count to grow, not to grow by a set amount, for the reason
        // given above the post.
        assertTrue(changes.get() > afterLogin);
        manager.removeListener(listener);

        manager.openAccountPage(activity);
        // Takes the next intent started from this activity off the shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renvozo.mobile.browser.center.BrowserAccountActivity", started.getComponent().getClassName());
    }
}
