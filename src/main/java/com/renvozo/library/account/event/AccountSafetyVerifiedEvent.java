package com.renvozo.library.account.event;

/**
 * Posted when the H5 page reports a finished safety verification; type names what was verified.
 */
public class AccountSafetyVerifiedEvent {
    /**
     * Public and set once in the constructor; subscribers read it directly.
     */
    public String type;

    public AccountSafetyVerifiedEvent(String type) {
        this.type = type;
    }
}
