/*
 * Drives the two account pickers in Robolectric. pick() drains the main looper, finds the first
 * row of the city list whose text contains a given name, and clicks it. Three pick() calls walk
 * country, province and city, after which the activity returns a place and finishes. The
 * calling-code test switches the app language to simplified Chinese, searches by a pinyin string,
 * clicks a row of the expandable results and reads the bean from the result intent. tearDown sets
 * the language back to automatic after each test.
 */
package com.renvozo.library.account.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The region picker (asset tables) and the calling-code picker (pinyin search). */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkPickersTest {

    @Before
    public void setUp() {
        // the pickers share a 300 ms tap guard with every account screen: start past it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @After
    public void tearDown() {
        AccountSdk.setAppContextLanguage(AccountLanauageUtil.AccountLanuage.AUTOMATIC);
    }

    private static void pick(Activity activity, String name) {
        // Drain first so the list shows the level that the previous click loaded.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.city_select_lv);
        // Matches on the item's toString with contains, so the first row holding the name wins; a
        // name not found fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(name)) {
                list.performItemClick(null, i, i);
                // Drain after the click so the next level, or the result, is in place before the
                // next pick.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void regionIsPickedCountryProvinceCity() {
        AccountSdkChooseCityActivity activity = Robolectric.buildActivity(AccountSdkChooseCityActivity.class).setup().get();
        pick(activity, "China");
        pick(activity, "Guangdong");
        pick(activity, "Shenzhen");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AccountSdkPlace place = (AccountSdkPlace) shadow.getResultIntent().getSerializableExtra(AccountSdkChooseCityActivity.EXTRA_PLACE);
        assertEquals(156, place.country.id);
        assertEquals(440000, place.province.id);
        assertEquals("Shenzhen", place.city.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callingCodeIsFoundByPinyin() {
        AccountSdk.setAppContextLanguage(AccountLanauageUtil.AccountLanuage.CHINESE_SIMPLE);
        AccountSdkMobilePhoneCodeActivity activity = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search_mobile_code)).setText("zhongguo");
        ExpandableListView results = activity.findViewById(R.id.search_mobile_code_expandlistview);
        // The pinyin search must put four entries under the first group.
        assertEquals(4, results.getExpandableListAdapter().getChildrenCount(0));

        // Flat position 0 is the group header, so position 1 is the first child, the entry
        // expected to be China.
        results.performItemClick(null, 1, 0);
        // A second of idling lets delayed click handling run before the result intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AccountSdkMobileCodeBean code = (AccountSdkMobileCodeBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(AccountSdkMobilePhoneCodeActivity.MOBILE_CODE_BEAN);
        assertEquals("中国", code.getName());
        assertEquals("86", code.getCode());
        // The expected sort letter Z is the initial of the pinyin that was searched.
        assertEquals("Z", code.getSortLetters());
    }
}
