package com.renvozo.library.account.bean;

/**
 * Third-party sign-in platforms; the value is the platform name the account H5 pages use.
 */
public enum AccountSdkPlatform {
    QQ("qq"),
    WECHAT("weixin"),
    SINA("sina"),
    FACEBOOK("facebook"),
    /**
     * getValue() is the name sent to the H5 pages, not the constant's name. For example, WECHAT
     * sends "weixin".
     */
    GOOGLE("google");

    private final String value;

    AccountSdkPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
