/*
 * A pager adapter whose pages are the supplied views themselves. Each view is added to the
 * container when instantiated and returned as its own key, so isViewFromObject is an identity
 * check.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SimplePagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>();

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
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

    public void setViews(List<View> items) {
        // Copies the references into its own list; null leaves no pages. The pager sees the change
        // only after notifyDataSetChanged.
        views.clear();
        if (items != null) {
            views.addAll(items);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
