/*
 * Gathers the settings for init into one object. Each setter stores its value and returns the same
 * instance so calls can be chained, as in new InitOptions().setFlavor(f).setShowLog(true).
 */
package com.renvozo.pushkit.sdk;

/**
 * Options for MeituPush.initAsync.
 */
public class InitOptions {
    /**
     * Fields start at Java defaults, so an option never given reads back as null, false or 0.
     */
    private String flavor;
    private String imei;
    private boolean showLog;
    private String country;
    private long uid;
    private String gid;
    private String appLang;
    private boolean useHttpSig;

    public InitOptions setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public InitOptions setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public InitOptions setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public InitOptions setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getImei() {
        return imei;
    }

    public boolean getShowLog() {
        return showLog;
    }

    public String getCountry() {
        return country;
    }

    public long getUid() {
        return uid;
    }

    public String getGID() {
        return gid;
    }

    public String getAppLang() {
        return appLang;
    }

    public boolean isUseHttpSig() {
        return useHttpSig;
    }
}
