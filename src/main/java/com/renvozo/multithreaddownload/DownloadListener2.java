/*
 * Callbacks for a download's life: start, total length, progress with byte delta and percent,
 * finish with a cache flag, error, pause, cancel and success.
 */
package com.renvozo.multithreaddownload;

/**
 * 下载状态监听器
 */
public interface DownloadListener2 {
	public void onStart();

	public void onTotalLength(long length);

	public void onProgress(long length, long delta, int percent);

	public void onFinish(long length, boolean isCache);

	public void onError(DownloadException exception);

	public void onPause();

	public void onCancel();

	public void onSuccess();
}
