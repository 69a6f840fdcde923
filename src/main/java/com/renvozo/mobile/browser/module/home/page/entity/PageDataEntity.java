/*
 * Holds the four lists of home-page items as plain getter/setter beans: index ads, floating ads,
 * top navigation entries and site navigation entries. Each item type is a nested static class
 * extending PageBaseEntity. Floating ads add an x/y offset and a disappear flag, and site
 * navigation entries add a red flag and an optional corner label. Nothing here validates or
 * defaults values, so any list is null until its setter is called.
 */
package com.renvozo.mobile.browser.module.home.page.entity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PageDataEntity {
    private List<IndexAd> index_ad;
    private List<FloatingAd> floating_ad;
    private List<TopNavigation> top_navigation;
    private List<SiteNavigation> site_navigation;

    public List<IndexAd> getIndex_ad() {
        return index_ad;
    }

    public void setIndex_ad(List<IndexAd> index_ad) {
        this.index_ad = index_ad;
    }

    public List<FloatingAd> getFloating_ad() {
        return floating_ad;
    }

    public void setFloating_ad(List<FloatingAd> floating_ad) {
        this.floating_ad = floating_ad;
    }

    public List<TopNavigation> getTop_navigation() {
        return top_navigation;
    }

    public void setTop_navigation(List<TopNavigation> top_navigation) {
        this.top_navigation = top_navigation;
    }

    public List<SiteNavigation> getSite_navigation() {
        return site_navigation;
    }

    public void setSite_navigation(List<SiteNavigation> site_navigation) {
        this.site_navigation = site_navigation;
    }

    /**
     * Adds no fields of its own; it gives the index ad list a distinct element type.
     */
    @Keep
    public static class IndexAd extends PageBaseEntity {

    }

    @Keep
    public static class FloatingAd extends PageBaseEntity {
        /**
         * Plain floats with no unit or range stated here; when unset they stay at 0.
         */
        private float offset_x;
        private float offset_y;
        private boolean is_disappear;

        public float getOffset_x() {
            return offset_x;
        }

        public void setOffset_x(float offset_x) {
            this.offset_x = offset_x;
        }

        public float getOffset_y() {
            return offset_y;
        }

        public void setOffset_y(float offset_y) {
            this.offset_y = offset_y;
        }

        public boolean isIs_disappear() {
            return is_disappear;
        }

        public void setIs_disappear(boolean is_disappear) {
            this.is_disappear = is_disappear;
        }
    }

    @Keep
    public static class TopNavigation extends PageBaseEntity {

    }
    
    @Keep
    public static class SiteNavigation extends PageBaseEntity {
        /**
         * Nothing in this class ties corner_text to has_corner, so either can be set without the
         * other.
         */
        private boolean is_red;
        private boolean has_corner;
        private String corner_text;

        public boolean isIs_red() {
            return is_red;
        }

        public void setIs_red(boolean is_red) {
            this.is_red = is_red;
        }

        public boolean isHas_corner() {
            return has_corner;
        }

        public void setHas_corner(boolean has_corner) {
            this.has_corner = has_corner;
        }

        public String getCorner_text() {
            return corner_text;
        }

        public void setCorner_text(String corner_text) {
            this.corner_text = corner_text;
        }
    }
}
