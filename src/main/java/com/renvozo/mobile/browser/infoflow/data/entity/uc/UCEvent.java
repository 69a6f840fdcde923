package com.renvozo.mobile.browser.infoflow.data.entity.uc;

/**
 * The feed provider's answer to an event report or dislike; status -1 asks for a new token.
 */
public class UCEvent {
    /**
     * Stands for an empty answer (nothing sent or nothing returned).
     */
    public static final UCEvent Empty = new UCEvent();

    /**
     * Defaults to 0, so Empty never has the -1 status that asks for a new token.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No setter, so message stays null in Empty.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UCEvent{" + "status=" + status + ", message='" + message + '\'' + '}';
    }
}
