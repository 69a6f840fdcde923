/*
 * Tests ShareActivity started with a share intent carrying a title and an address. One test clicks
 * share_weibo and checks that WeiboShareActivity is started for a result with the address passed
 * on. It then feeds back a success result under ShareConstants.REQUEST_CODE_753 and expects
 * ShareActivity to finish with RESULT_OK. The other test clicks share_qq with no such app
 * installed under Robolectric and expects no started activity and the not-installed toast.
 */
package com.renvozo.mobile.browser.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.sharesdk.WeiBo.WeiboShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aShareToWeiboEndsWithWeibosAnswer() {
        // The shared context is set before the activity is built, as in the second test.
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        // share_type is passed as given here; the second test leaves it out.
        Intent request = new Intent(ShareActivity.ACTION_SHARE)
                .putExtra("title", "A story").putExtra("detail_url", "http://127.0.0.1/story")
                .putExtra("share_type", "信息流");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, request).setup().get();

        activity.findViewById(R.id.share_weibo).performClick();
        // The next activity started for a result; null here would mean the click started nothing.
        ShadowActivity.IntentForResult weibo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WeiboShareActivity.class.getName(), weibo.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/story", weibo.intent.getStringExtra("detail_url"));

        // Delivers the result with the share's request code; a true share_success extra must make
        // the activity finish with RESULT_OK.
        shadowOf(activity).receiveResult(weibo.intent, ShareConstants.REQUEST_CODE_753,
                new Intent().putExtra("share_success", true));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void qqIsOfferedOnlyWhenInstalled() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        Intent request = new Intent(ShareActivity.ACTION_SHARE).putExtra("title", "A story")
                .putExtra("detail_url", "http://127.0.0.1/story");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, request).setup().get();
        activity.findViewById(R.id.share_qq).performClick();
        // Robolectric's package manager has no app installed for this target, so the click starts
        // nothing and shows the not-installed text instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meitu_share_not_installed),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
