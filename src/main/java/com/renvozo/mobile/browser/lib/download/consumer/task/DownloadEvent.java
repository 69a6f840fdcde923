/*
 * Holds an integer event code and an optional untyped payload, both mutable, for posting on
 * DownloadEventBus; postEventCode leaves the payload null.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

public class DownloadEvent{
    private int code;
    private Object data;

    public DownloadEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
