/*
 * Opens FlexiblePhotoActivity with three picture URLs, a shorter list of thumbnails and a start
 * index, then checks the pager: one page per picture, opened at the given index, and each page's
 * fragment arguments holding its picture URL and, only where the thumbnail list reaches, its
 * thumbnail.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renvozo.mobile.browser.module.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlexiblePhotoActivityTest {

    @Test
    public void opensAtTheTappedPictureWithOnePagePerPicture() {
        // Three pictures but one thumbnail, so pictures at index 1 and 2 have no thumbnail of
        // their own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiblePhotoActivity.class)
                .putStringArrayListExtra("pic_urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.gif", "http://127.0.0.1/c.jpg")))
                .putStringArrayListExtra("img_urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a_s.jpg")))
                .putExtra("pic_index", 2);
        FlexiblePhotoActivity activity = Robolectric.buildActivity(FlexiblePhotoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.flexible_photo_pager);
        // The page count follows the pictures, not the thumbnails: 3.
        assertEquals(3, pager.getAdapter().getCount());
        // pic_index 2 opens the pager at the third picture.
        assertEquals(2, pager.getCurrentItem());
        // getItem is called directly only to read the arguments the fragment for position 1 is
        // built with.
        FlexiblePhotoFragment page = (FlexiblePhotoFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        // Position 1 gets the second URL, so the pages follow the list order.
        assertEquals("http://127.0.0.1/b.gif", page.getArguments().getString("pic_url"));
        // Pictures past the thumbnail list get none.
        assertEquals(null, ((FlexiblePhotoFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2))
                .getArguments().getString("img_url"));
    }
}
