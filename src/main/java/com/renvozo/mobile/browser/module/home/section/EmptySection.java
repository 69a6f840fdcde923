/*
 * A section with no view and no data: loading, updating and releasing all do nothing.
 */
package com.renvozo.mobile.browser.module.home.section;

import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

public final class EmptySection extends HomeSection {
    @Override
    protected void load() {
    }

    @Override
    public void release() {
    }

    @Override
    public void update(PageEntity entity) {
    }
}
