/*
 * Holds one crash log as plain mutable data: a title, a file path, a summary, the full content and
 * a flag for whether it was uploaded.
 */
package com.renvozo.mtblibcrashreporter.feedback;

/**
 * 崩溃日志
 */
public class CrashReport2 {
    private String title;
    private String path;
    private String summary;
    private String content;
    private boolean uploaded; // 是否已上传

    /**
     * Arguments come in the order title, path, content, summary, so content comes before summary
     * here; uploaded keeps its default of false.
     */
    public CrashReport2(String title, String path, String content, String summary) {
        this.title = title;
        this.path = path;
        this.summary = summary;
        this.content = content;
    }

    /**
     * Leaves every string null and uploaded false until the setters fill them.
     */
    public CrashReport2() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
