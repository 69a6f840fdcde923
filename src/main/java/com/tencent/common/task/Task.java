package com.tencent.common.task;

/**
 * A piece of data to deliver to a URL, with the bookkeeping a sender keeps about it.
 */
public class Task {
    public String name = "";
    public String url = "";
    /**
     * When null, TaskSender sends buildData(0) instead.
     */
    public byte[] data;
    public byte status;
    /**
     * TaskSender stores the HTTP status here, or -1 when the request threw.
     */
    public int code;
    public TaskState state = TaskState.CREATED;
    public boolean enabled = true;
    public boolean silent;
    public boolean retry;
    public String tag = "";
    public boolean encrypted;
    public int retryCount;
    public boolean compressed;
    public String extra = "";
    public int version;
    public String source = "";
    public boolean persistent;
    public String description = "";

    public Task() {
    }

    public Task(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /** The bytes to send when no data is set; this base task has none. */
    public byte[] buildData(int mode) {
        return null;
    }
}
