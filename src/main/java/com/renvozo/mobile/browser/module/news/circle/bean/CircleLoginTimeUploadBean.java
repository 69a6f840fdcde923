/*
 * Holds one long login time value, read and written through a plain getter and setter.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

public class CircleLoginTimeUploadBean {
    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    /**
     * 用户最后登录接口
     */
    private long login_time;

}
