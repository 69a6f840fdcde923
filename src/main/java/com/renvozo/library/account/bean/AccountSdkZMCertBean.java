package com.renvozo.library.account.bean;

/**
 * Result of a credit-certification page, posted back to the H5 page (1 = yes, 0 = no).
 */
public class AccountSdkZMCertBean {
    /**
     * No getters. The values are only read when the bean is turned into JSON for the H5 page.
     */
    private int result;
    private int verified;
    private int type;
    private int supported;

    public AccountSdkZMCertBean(int result, int verified, int type) {
        this.result = result;
        this.verified = verified;
        this.type = type;
    }

    /**
     * supported is not part of the constructor and stays 0 until this setter is called.
     */
    public void setSupported(int supported) {
        this.supported = supported;
    }
}
