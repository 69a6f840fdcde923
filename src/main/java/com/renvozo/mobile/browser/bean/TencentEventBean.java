/*
 * Holds six values in private fields: two int categories, a query, a scheme, an app version and a
 * global id. The getters and setters do no checking, so an unset string stays null and an unset
 * int stays zero.
 */
package com.renvozo.mobile.browser.bean;

public class TencentEventBean {


    private int iBizCat;
    private String query;
    private String scheme;
    private String appVersion;
    private int iResCat;
    private String sGlobalID;

    /**
     * Accessor names keep the lowercase letter after get and set. Keep that spelling, since any
     * property name derived from the accessors follows it.
     */
    public int getiBizCat() {
        return iBizCat;
    }

    public void setiBizCat(int iBizCat) {
        this.iBizCat = iBizCat;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getiResCat() {
        return iResCat;
    }

    public void setiResCat(int iResCat) {
        this.iResCat = iResCat;
    }

    public String getsGlobalID() {
        return sGlobalID;
    }

    public void setsGlobalID(String sGlobalID) {
        this.sGlobalID = sGlobalID;
    }
}
