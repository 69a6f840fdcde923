/*
 * Holds one social id as a String, read and written through a getter and setter.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

public class CircleSocialUploadBean {

    private String social_id;

    public String getSocial_id() {
        return social_id;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }
}
