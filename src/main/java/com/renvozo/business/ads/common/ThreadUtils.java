/*
 * Thin wrappers around Thread.currentThread. isMainThread compares against the thread of the main
 * Looper, so it is true only on the UI thread. LogUtils uses currentThreadName for the thread part
 * of each log line.
 */
package com.renvozo.business.ads.common;

import android.os.Looper;

/**
 * 线程管理类<br/>
 */
public class ThreadUtils {

	public static Thread currentThread() {
		return Thread.currentThread();
	}

	public static String currentThreadName() {
		return currentThread().getName();
	}

	public static void setCurrentThreadName(String name) {
		currentThread().setName(name);
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == currentThread();
	}

	public static boolean isCurrentThreadInterrupted() {
		return currentThread().isInterrupted();
	}
}
