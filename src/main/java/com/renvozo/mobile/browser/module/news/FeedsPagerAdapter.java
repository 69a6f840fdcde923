/*
 * Supplies a ViewPager from a list of ready-made views, adding each view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package com.renvozo.mobile.browser.module.news;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FeedsPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public FeedsPagerAdapter() {
        this.views = new ArrayList<>();
    }

    /**
     * Copies the given views into its own list, and null just clears it; the pager picks up the
     * change only after notifyDataSetChanged.
     */
    public void setViews(List<View> views) {
        this.views.clear();
        if (views != null) {
            this.views.addAll(views);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as gone on each notify, so all pages are
        // destroyed and re-instantiated from the current list.
        return POSITION_NONE;
    }

}
