/*
 * Builds the account page with Robolectric, after initialising the context and AccountManager it
 * uses, and checks its list for a signed-out user. The list must hold three rows: a login prompt
 * first, then two menu rows whose texts come from string resources.
 */
package com.renvozo.mobile.browser.center;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.module.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserAccountActivityTest {

    @Test
    public void theMePageListsLoginFollowsAndMessages() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        // Both are initialised before setup() drives the activity through its lifecycle, starting
        // with onCreate.
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication(), "browser", false);
        BrowserAccountActivity activity = Robolectric.buildActivity(BrowserAccountActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_personal_info);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list in a 480 by 800 area makes the RecyclerView bind and
        // attach its rows, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The list has not scrolled, so child order follows adapter position: child 0 is the user
        // header, and children 1 and 2 are menu rows.
        assertEquals(activity.getString(R.string.module_account_login_now),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(activity.getString(R.string.translate_interested_channel),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals(activity.getString(R.string.translate_message),
                ((TextView) list.getChildAt(2).findViewById(R.id.tv_menu_name)).getText().toString());
    }
}
