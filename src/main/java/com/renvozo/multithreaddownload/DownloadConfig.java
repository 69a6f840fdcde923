/*
 * Holds the download thread count and per-thread retry count, defaulting to 10 and 1; the setters
 * store any value without range checks.
 */
package com.renvozo.multithreaddownload;

/**
 * 下载配置参数
 */
public class DownloadConfig {
	public static final int DEFAULT_THREAD_COUNT = 10;
	public static final int DEFAULT_RETRY_COUNT = 1;

	/** 默认下载线程池的数量  10  **/
	private int threadCount = DEFAULT_THREAD_COUNT;
	/** 每个下载线程重试的次数 **/
	private int retryCount = DEFAULT_RETRY_COUNT;

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

}
