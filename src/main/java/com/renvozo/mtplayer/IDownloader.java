package com.renvozo.mtplayer;

/**
 * 下载器接口
 */
public interface IDownloader {

    /**
     * 下载器下载的接口
     *
     * @param url       需要处理的url
     * @param callback  回调句柄
     * @return          返回的路径
     */
    String start(String url, DownloaderCallback callback);

    /**
     * 停止下载
     */
    void stop();

    /**
     * Downloader 回调定义
     */
    public interface DownloaderCallback{
        /**
         * 下载进度更新
         * @param bufferedDuration
         */
        void downloadProgressUpdate(int bufferedDuration);

        /**
         * 下载完毕
         */
        void downloadComplete();

        /**
         * 下载错误
         * @param errorCode 错误代码
         */
        void downloadError(int errorCode);
    }

    /**
     * 是否立马开始播放
     * @return true 是，false 否
     */
    boolean isImmediatelyPlay();

}
