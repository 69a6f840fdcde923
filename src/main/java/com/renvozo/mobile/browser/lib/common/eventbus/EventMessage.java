package com.renvozo.mobile.browser.lib.common.eventbus;

/**
 * Event posted through HeaderEventTracker: a code and an optional value.
 */
public class EventMessage {
    private final int code;
    /**
     * data is null for events posted through postCode.
     */
    private final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
