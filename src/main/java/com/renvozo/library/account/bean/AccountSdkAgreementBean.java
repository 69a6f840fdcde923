/*
 * A plain holder of three strings (a text, a url and a delimiter), each read and written through
 * its own unchecked getter and setter.
 */
package com.renvozo.library.account.bean;
public class AccountSdkAgreementBean {
    private String text;
    private String url;
    private String delimiter;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }
}
