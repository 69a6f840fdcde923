/*
 * Owns the home page sections for one root view. Sections are queued through addSection, then
 * created and loaded once by build. After that, update feeds them each new PageEntity and release
 * tears them down. build drops the pending builder, so later addSection and build calls do
 * nothing.
 */
package com.renvozo.mobile.browser.module.home.section;

import android.view.View;

import com.renvozo.mobile.browser.module.home.page.entity.PageBaseEntity;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeSectionController {
    private HomeSection.SectionBuilder pending;
    private final List<HomeSection> sections;

    public static HomeSectionController create(View root) {
        return new HomeSectionController(root);
    }

    private HomeSectionController(View root) {
        // A null root fails here with NullPointerException, not later during build.
        pending = HomeSection.builder(Objects.requireNonNull(root));
        sections = new ArrayList<>();
    }

    public HomeSectionController addSection(int idRes, ItemClickListener listener) {
        if (pending != null) {
            pending.addSection(idRes, listener);
        }
        return this;
    }

    public void build() {
        if (pending != null) {
            // Releases and clears any earlier sections first, so none stays in the list twice.
            release();
            sections.addAll(pending.build());
            pending = null;
        }
    }

    public void release() {
        if (sections != null) {
            for (HomeSection section : sections) {
                section.release();
            }
            sections.clear();
        }
    }

    /**
     * 更新对应数据
     *
     * @param entity 包含了整个首页的数据
     */
    public void update(PageEntity entity) {
        if (sections != null) {
            // Each section receives the whole entity and picks out its own part.
            for (HomeSection section : sections) {
                section.update(entity);
            }
        }
    }

    public interface ItemClickListener {

        void onItemClick(PageBaseEntity data, String fromSection);
    }
}
