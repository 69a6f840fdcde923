package com.renvozo.library.account.event;

/**
 * Posted when a web page asks the app to open its login; callbackEvent is the page's callback name.
 */
public class AccountSdkWebOpenLoginEvent {
    /**
     * Set once, holding the name exactly as the page sent it.
     */
    public String callbackEvent;

    public AccountSdkWebOpenLoginEvent(String callbackEvent) {
        this.callbackEvent = callbackEvent;
    }
}
