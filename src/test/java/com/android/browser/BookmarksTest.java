/*
 * Checks in Robolectric that saving from the add-bookmark page stores a bookmark, and that the
 * combo view lists it and returns its URL. The first half builds the add page with title and URL
 * extras and presses save. The second half builds the combo activity, finds the list in its pager
 * and clicks the first row.
 */
package com.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.MeituAddBookmarkPage;
import com.renvozo.mobile.browser.MeituComboViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's bookmark pages: a page saved with "add bookmark" shows under the bookmarks tab, and
 * picking it hands its address back to the window.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Test
    public void savedBookmarkIsListedAndOpens() {
        Intent add = new Intent().putExtra(MeituAddBookmarkPage.EXTRA_TITLE, "Example")
                .putExtra(MeituAddBookmarkPage.EXTRA_URL, "https://example.com/");
        Activity page = Robolectric.buildActivity(MeituAddBookmarkPage.class, add).setup().get();
        page.findViewById(R.id.tv_bookmark_save).performClick();
        // Storage is read right after the click, so the save must complete within performClick.
        assertEquals("https://example.com/", Bookmarks.getBookmarks(page).get(0).url);

        ActivityController<MeituComboViewActivity> combo = Robolectric.buildActivity(MeituComboViewActivity.class).setup();
        ListView list = findList(combo.get());
        // Row 0 is expected to be the bookmark saved above. Clicking it must set RESULT_OK with
        // the URL under EXTRA_URL.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(combo.get()).getResultCode());
        assertEquals("https://example.com/", shadowOf(combo.get()).getResultIntent()
                .getStringExtra(MeituComboViewActivity.EXTRA_URL));
    }

    /**
     * Returns the first ListView among the pager's direct children, and fails the test when the
     * pager has not created one yet.
     */
    private static ListView findList(Activity activity) {
        android.view.ViewGroup pager = activity.findViewById(R.id.combo_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no bookmark list");
    }
}
