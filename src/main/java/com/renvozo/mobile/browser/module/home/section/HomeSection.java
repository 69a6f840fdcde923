/*
 * Base for home page sections, with a small builder. addSection creates a section only for the
 * grid view id, and build calls load on every collected section before handing the list over. The
 * string constants name the data areas a section reports as a click's origin.
 */
package com.renvozo.mobile.browser.module.home.section;

import android.view.View;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

import java.util.ArrayList;
import java.util.List;

abstract class HomeSection {
    static final String indexAdSection = "index_ad";
    /**
     * 悬浮式 ad
     */
    static final String floatingAdSection = "floating_ad";
    static final String topNavigationSection = "top_navigation";
    static final String siteNavigationSection = "site_navigation";

    public static SectionBuilder builder(View view) {
        return new SectionBuilder(view);
    }

    protected abstract void load();

    public abstract void update(PageEntity entity);

    public abstract void release();

    static class SectionBuilder {
        private final View view;
        private final List<HomeSection> sections = new ArrayList<>();

        private SectionBuilder(View view) {
            this.view = view;
        }

        public SectionBuilder addSection(int idRes, HomeSectionController.ItemClickListener listener) {
            // Any other id is ignored without error.
            if (idRes == R.id.homepage_gridview) {
                sections.add(new GridSection(view, idRes, listener));
            }
            return this;
        }

        public List<HomeSection> build() {
            for (HomeSection section : sections) {
                section.load();
            }
            // Returns the builder's own list, not a copy.
            return sections;
        }
    }
}
