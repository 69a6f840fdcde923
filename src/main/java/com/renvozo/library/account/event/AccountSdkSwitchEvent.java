/*
 * Carries a single data string in a public, reassignable field.
 */
package com.renvozo.library.account.event;

/**
 * 账号切换的时候的event
 */
public class AccountSdkSwitchEvent {

    public String data;

    public AccountSdkSwitchEvent(String data){
        this.data = data;
    }
}
