/*
 * Holds one integer result, which is 0 until setResult stores another value.
 */
package com.renvozo.library.account.bean;
public class AccountSdkWZCertBean {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
