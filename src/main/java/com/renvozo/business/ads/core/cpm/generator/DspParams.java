/*
 * Holds a DSP's app key, secret, extra value and name, and can be cloned so each request copy gets
 * its own params.
 */
package com.renvozo.business.ads.core.cpm.generator;

import android.text.TextUtils;

/**
 * CPM 广告平台 params 模型
 * {@link CloneableCpmRequest#config} 适用
 *
 */
public class DspParams implements Cloneable {
    /** appKey */
    private String appKey;
    /** secret */
    private String secret;
    /** 特殊字段 */
    private String extra;
    /** 广告平台名 */
    public String dspName;

    public String getSecret() {
        return secret;
    }

    public void setSecret(final String secret) {
        this.secret = secret;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    /**
     * Checks only appKey and secret; extra and dspName may be empty or null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secret);
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(final String dspName) {
        this.dspName = dspName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so Object.clone returns a shallow field copy here
        // instead of throwing.
        return super.clone();
    }
}
