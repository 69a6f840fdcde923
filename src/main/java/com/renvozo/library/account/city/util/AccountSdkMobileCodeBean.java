/*
 * Holds one calling-code entry: a name, its code and its sortLetters string, all stored unchecked
 * by the setters. Being Serializable, an entry can be put into an Intent or Bundle.
 */
package com.renvozo.library.account.city.util;
import java.io.Serializable;
public class AccountSdkMobileCodeBean implements Serializable {
    private String name;
    private String code;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
