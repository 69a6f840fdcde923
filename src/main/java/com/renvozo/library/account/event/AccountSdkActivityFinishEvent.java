/*
 * Carries no data, so an instance signals only through its class.
 */
package com.renvozo.library.account.event;

/**
 * 账号Activity finish时的event
 */
public class AccountSdkActivityFinishEvent {

    public AccountSdkActivityFinishEvent() {
    }
}
