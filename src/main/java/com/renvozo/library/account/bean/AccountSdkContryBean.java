/*
 * Holds a single int country value, 0 until set.
 */
package com.renvozo.library.account.bean;
public class AccountSdkContryBean {
    private int country;

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
