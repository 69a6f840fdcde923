/*
 * Binds the site navigation list of a PageEntity to a GridView through a NavigationAdapter, and
 * forwards item clicks to the listener tagged with the site_navigation section name.
 */
package com.renvozo.mobile.browser.module.home.section;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

class GridSection extends HomeSection {

    private final GridView gridView;
    private NavigationAdapter adapter;

    private final HomeSectionController.ItemClickListener listener;

    /**
     * The grid is looked up once, but the adapter is only created in load, so update must not run
     * before load; SectionBuilder.build calls load.
     */
    GridSection(View view, int idRes, HomeSectionController.ItemClickListener listener) {
        this.gridView = view.findViewById(idRes);
        this.listener = listener;
    }

    @Override
    protected void load() {
        adapter = new NavigationAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: the adapter saves the click first, then the listener runs, then
                // the refresh rebinds the cell so its corner stays hidden.
                adapter.onItemClicked(view, position); // 保存已点击状态

                if (listener != null) {
                    listener.onItemClick(adapter.getItemAt(position), siteNavigationSection);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public void update(PageEntity entity) {
        // A null or empty list keeps the previous items, because setItems ignores it.
        adapter.setItems(entity.getData().getSite_navigation());
        adapter.notifyDataSetChanged();
    }
}
