/*
 * A serializable value passed through intents. DownloadService fills one from the start intent and
 * broadcasts a separate copy for each state change, so an AppInfo a receiver gets is not altered
 * by later updates.
 */
package com.renvozo.multithreaddownload.entity;

import java.io.Serializable;

/**
 * The state of one app download as the download broadcasts carry it (extra_app_info).
 * Status: 0 none, 1 waiting, 2 connect error, 3 downloading, 4 paused, 5 download error,
 * 6 downloaded, 7 installed. Progress is a percentage.
 */
public class AppInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable when fields are added or removed
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * DownloadService copies identity, versionCode and packageName into every broadcast unchanged.
     */
    private String identity;
    private int versionCode;
    private int status;
    private int progress;
    private String path;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Leaves out identity, versionCode and packageName and prints only the download state.
        return "AppInfo{url=" + url + ", status=" + status + ", progress=" + progress + ", path=" + path + "}";
    }
}
