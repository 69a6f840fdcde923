// Stand-in for Bugly's download task (com.tencent.bugly.beta.download, not served): its byte counts.
package com.tencent.bugly.beta.download;

public class DownloadTask {
    private long savedLength;
    private long totalLength;

    public DownloadTask(long savedLength, long totalLength) {
        this.savedLength = savedLength;
        this.totalLength = totalLength;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }
}
