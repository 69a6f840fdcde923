/*
 * Builds a ViewPager with two pages, bookmarks at position 0 and history at 1, wired to a
 * ViewPagerTabs strip. Each page is built when the pager asks for it, from a fresh query of
 * Bookmarks. A page is either a plain list of titles or, when there are no entries, a centered
 * text. Tapping an entry puts its URL in the result intent under EXTRA_URL with RESULT_OK and
 * finishes the activity, so the caller reads it in onActivityResult.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.browser.Bookmarks;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.views.ViewPagerTabs;

import java.util.List;

/**
 * The bookmarks and history pages, side by side under two tabs. Picking a page returns its
 * address to the browser window (EXTRA_URL).
 */
public class MeituComboViewActivity extends Activity {

    public static final int REQUEST_OPEN_URL = 1001;
    public static final String EXTRA_URL = "url";

    private TabsAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_combo_view);
        ViewPager pager = (ViewPager) findViewById(R.id.combo_pager);
        ViewPagerTabs tabs = (ViewPagerTabs) findViewById(R.id.combo_tabs);
        tabsAdapter = new TabsAdapter();
        pager.setAdapter(tabsAdapter);
        // The strip gets the pager, and the adapter for its titles and icons, and it listens to
        // page changes so the marked tab follows swipes.
        tabs.setViewPager2(pager);
        tabs.setTabsAdapter(tabsAdapter);
        pager.addOnPageChangeListener(tabs);
        // The pager reports no page selection for its starting page, so the first tab is marked by
        // hand.
        tabs.onPageSelected(0);
    }

    private ListView createList(final List<Bookmarks.Entry> entries) {
        ListView list = new ListView(this);
        // titles is filled in the entries' order, so a list position indexes both.
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = entries.get(i).title;
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // No empty view is used here; instantiateItem shows its own text when there are no
        // entries.
        list.setEmptyView(null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // entries is the list captured when this page was built; it is not reread on tap.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_URL, entries.get(position).url));
                finish();
            }
        });
        return list;
    }

    /** The two pages: bookmarks, then history. */
    public class TabsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at two; getPageTitle, getPageIcon and instantiateItem map 0 to bookmarks and
            // any other position to history.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.meitu_combo_bookmarks : R.string.meitu_combo_history);
        }

        public Drawable getPageIcon(int position) {
            Drawable icon = getResources().getDrawable(position == 0
                    ? R.drawable.meitu_combo_bookmarks_icon : R.drawable.meitu_combo_history_icon);
            // A Drawable draws within its bounds, so they are set to its natural size before the
            // tabs use it.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            return icon;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            List<Bookmarks.Entry> entries = position == 0
                    ? Bookmarks.getBookmarks(MeituComboViewActivity.this)
                    : Bookmarks.getHistory(MeituComboViewActivity.this);
            View page;
            if (entries.isEmpty()) {
                TextView empty = new TextView(MeituComboViewActivity.this);
                empty.setText(R.string.meitu_combo_empty);
                empty.setGravity(android.view.Gravity.CENTER);
                page = empty;
            } else {
                page = createList(entries);
            }
            // The view itself is the key object, which isViewFromObject matches by identity and
            // destroyItem removes.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
