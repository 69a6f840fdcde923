package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

/**
 * Inveno's answer to an event report; an empty code asks for a new token.
 */
public class InvenoEvent {
    /**
     * Null until set; a check for the empty code should treat null the same way.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "InvenoEvent{" + "code='" + code + '\'' + '}';
    }
}
