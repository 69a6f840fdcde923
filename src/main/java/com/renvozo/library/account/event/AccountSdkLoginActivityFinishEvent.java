/*
 * Has no fields, so the object's type alone conveys the notice.
 */
package com.renvozo.library.account.event;

/**
 * 登录界面finish时的event
 */
public class AccountSdkLoginActivityFinishEvent {

    public AccountSdkLoginActivityFinishEvent() {
    }
}
