package com.renvozo.library.account.event;

/**
 * Posted when an invisible account page is made visible at the H5 page's request.
 */
public class AccountSdkShowWebviewEvent {
}
