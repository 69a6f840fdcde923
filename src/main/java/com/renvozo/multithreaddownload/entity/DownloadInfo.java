package com.renvozo.multithreaddownload.entity;

import java.io.File;

/**
 * The stored record of one download: the file (dir + name), its total length, the bytes
 * written so far and the status (the AppInfo status codes).
 */
public class DownloadInfo {

    private String url;
    private String name;
    private String dir;
    private long length;
    private long finished;
    private int status;

    /**
     * length is -1 while the server gives no size; finished is the bytes written so far.
     */
    public DownloadInfo(String url, String name, String dir, long length, long finished, int status) {
        this.url = url;
        this.name = name;
        this.dir = dir;
        this.length = length;
        this.finished = finished;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    /** The download address, as getUrl. */
    public String getUri() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    public String getPath() {
        return new File(dir, name).getPath();
    }

    public long getLength() {
        return length;
    }

    public long getFinished() {
        return finished;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Percentage of the length written, 0 while the length is unknown. */
    public int getProgress() {
        // Long arithmetic keeps finished * 100 from overflowing; 300 of 1200 bytes gives 25.
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", path=" + getPath() + ", " + finished + "/" + length + ", status=" + status + "}";
    }
}
