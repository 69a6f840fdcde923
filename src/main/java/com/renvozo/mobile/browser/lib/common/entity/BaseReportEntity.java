/*
 * Holds the data for reporting an ad event: a Report of identifying and billing fields, lists of
 * impression and click tracking URLs, and a source string. Subclasses inherit these fields. Every
 * accessor reads or writes its field directly, with no copying, validation or null checks, so a
 * list passed to a setter is the same object a getter later returns. The nested Report starts with
 * its load type in cache mode, and fixedAdLoadType switches it between the two known load-type
 * strings.
 */
package com.renvozo.mobile.browser.lib.common.entity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public abstract class BaseReportEntity {

    /**
     * 上报数据
     */
    private Report report;

    /**
     * Both lists are null until a setter runs, so callers that iterate must handle a null list as
     * well as an empty one.
     */
    private List<String> impression_tracking_url;
    private List<String> click_tracking_url;

    private String source; // 广告来源

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public List<String> getImpression_tracking_url() {
        return impression_tracking_url;
    }

    public void setImpression_tracking_url(List<String> impression_tracking_url) {
        this.impression_tracking_url = impression_tracking_url;
    }

    public List<String> getClick_tracking_url() {
        return click_tracking_url;
    }

    public void setClick_tracking_url(List<String> click_tracking_url) {
        this.click_tracking_url = click_tracking_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Keep
    public static class Report {
        private String ad_position_id;
        private String ad_id;
        private String charge_type;
        private String ad_algo_id;
        private String ad_owner_id;
        /**
         * ad_cost and ad_feed_type are primitives, so an unset value reads as 0 rather than null,
         * unlike the String fields.
         */
        private int ad_cost;
        private String ad_idea_id;
        private String ad_network_id;
        private String ad_join_id;
        private String ad_type;
        private int ad_feed_type;
        private String sale_type;
        private String ad_position_type;
        /**
         * Starts in cache mode, so a Report that never calls fixedAdLoadType still reports
         * "cache_Normal".
         */
        private String ad_load_type = AD_LOAD_TYPE_CACHE_NORMAL;

        /**
         * These static constants are set when the class loads, before any instance exists, so the
         * instance field above can use them even though they are declared later.
         */
        private static final String AD_LOAD_TYPE_CACHE_NORMAL = "cache_Normal";
        private static final String AD_LOAD_TYPE_REALTIME = "realtime";

        /**
         * Maps the flag to one of the two constants. For example, fixedAdLoadType(true) stores
         * "realtime" and fixedAdLoadType(false) stores "cache_Normal". Either call overwrites any
         * value set earlier through setAd_load_type.
         */
        public void fixedAdLoadType(boolean isRealTimeMode) {
            setAd_load_type(isRealTimeMode ? AD_LOAD_TYPE_REALTIME : AD_LOAD_TYPE_CACHE_NORMAL);
        }

        public String getAd_position_id() {
            return ad_position_id;
        }

        public void setAd_position_id(String ad_position_id) {
            this.ad_position_id = ad_position_id;
        }

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getCharge_type() {
            return charge_type;
        }

        public void setCharge_type(String charge_type) {
            this.charge_type = charge_type;
        }

        public String getAd_algo_id() {
            return ad_algo_id;
        }

        public void setAd_algo_id(String ad_algo_id) {
            this.ad_algo_id = ad_algo_id;
        }

        public String getAd_owner_id() {
            return ad_owner_id;
        }

        public void setAd_owner_id(String ad_owner_id) {
            this.ad_owner_id = ad_owner_id;
        }

        public int getAd_cost() {
            return ad_cost;
        }

        public void setAd_cost(int ad_cost) {
            this.ad_cost = ad_cost;
        }

        public String getAd_idea_id() {
            return ad_idea_id;
        }

        public void setAd_idea_id(String ad_idea_id) {
            this.ad_idea_id = ad_idea_id;
        }

        public String getAd_network_id() {
            return ad_network_id;
        }

        public void setAd_network_id(String ad_network_id) {
            this.ad_network_id = ad_network_id;
        }

        public String getAd_join_id() {
            return ad_join_id;
        }

        public void setAd_join_id(String ad_join_id) {
            this.ad_join_id = ad_join_id;
        }

        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public int getAd_feed_type() {
            return ad_feed_type;
        }

        public void setAd_feed_type(int ad_feed_type) {
            this.ad_feed_type = ad_feed_type;
        }

        public String getSale_type() {
            return sale_type;
        }

        public void setSale_type(String sale_type) {
            this.sale_type = sale_type;
        }

        public String getAd_position_type() {
            return ad_position_type;
        }

        public void setAd_position_type(String ad_position_type) {
            this.ad_position_type = ad_position_type;
        }

        public String getAd_load_type() {
            return ad_load_type;
        }

        /**
         * Accepts any string, including null, so values other than the two constants can be stored
         * here.
         */
        public void setAd_load_type(String ad_load_type) {
            this.ad_load_type = ad_load_type;
        }
    }
}
