/*
 * Hosts a pager of photo pages built from the intent's url lists, inside a scale layout that wraps
 * the pager. The layout's drag callbacks drive the background's alpha and close the screen.
 * Missing lists become empty, so the pager then has no pages.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.renvozo.mobile.browser.module.widget.FixedPointerViewPager;
import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.flexiblephoto.listener.ScaleImageListener;
import com.renvozo.mobile.browser.module.widget.flexiblephoto.scaleLayout.ScaleFrameLayout;

import java.util.ArrayList;

/**
 * Full-screen photo viewer: pages through the pictures "pic_urls" (thumbnails "img_urls"), opened
 * at "pic_index". Dragging a picture down fades the background and closes the viewer.
 */
public class FlexiblePhotoActivity extends FragmentActivity {

    private View background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_widget_flexible_photo_activity);
        final ArrayList<String> picUrls = listExtra("pic_urls");
        final ArrayList<String> imgUrls = listExtra("img_urls");
        background = findViewById(R.id.flexible_photo_background);
        FixedPointerViewPager pager = (FixedPointerViewPager) findViewById(R.id.flexible_photo_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Thumbnails pair with pictures by position. When the thumbnail list is shorter,
                // the page gets a null thumbnail url.
                return FlexiblePhotoFragment.newInstance(picUrls.get(position),
                        position < imgUrls.size() ? imgUrls.get(position) : null);
            }

            @Override
            public int getCount() {
                return picUrls.size();
            }
        });
        int index = getIntent().getIntExtra("pic_index", 0);
        // Clamps the start index into range and jumps without animating. For example, index 7 with
        // 3 pictures opens page 2. With no pictures, min gives -1 and max lifts it to 0.
        pager.setCurrentItem(Math.max(0, Math.min(index, picUrls.size() - 1)), false);

        ScaleFrameLayout scaleLayout = (ScaleFrameLayout) findViewById(R.id.flexible_photo_scale_layout);
        scaleLayout.setTargetView(pager);
        scaleLayout.setOnScaleImageListener(new ScaleImageListener() {
            @Override
            public void onViewCaptured(View view, int activePointerId) {
            }

            @Override
            public void onStopCapture(View view) {
                // Returns the background to fully opaque when capture stops.
                background.setAlpha(1f);
            }

            @Override
            public void onViewReleased(View view) {
                // Calling overridePendingTransition(0, 0) right after finish turns off the exit
                // animation, so releasing the drag ends the screen at once.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onDragProgress(float progress) {
                background.setAlpha(progress);
            }
        });
    }

    private ArrayList<String> listExtra(String key) {
        // getStringArrayListExtra gives null for a missing key; the empty list means size() and
        // the adapter need no null checks.
        ArrayList<String> list = getIntent().getStringArrayListExtra(key);
        return list != null ? list : new ArrayList<String>();
    }
}
