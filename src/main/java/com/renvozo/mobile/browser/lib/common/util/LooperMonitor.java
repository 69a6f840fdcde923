/*
 * Watches the main looper for slow messages. The main Looper prints a line starting ">>>>>
 * Dispatching" before each message and "<<<<< Finished" after it; startMonitoring hooks that
 * logging, posting a stack dump 500 ms ahead on a background HandlerThread at each start and
 * cancelling it at each finish. A message that runs past the threshold therefore has the main
 * thread's stack logged once, as it stands at that moment.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

/**
 * Logs the main thread's stack trace when dispatching a message on the main
 * looper takes longer than the threshold.
 */
public class LooperMonitor {
	public static LooperMonitor getInstance() {
		return SingletonHolder.instance;
	}

	private static final String tag = LooperMonitor.class.getSimpleName();
	private static final String dispatchPrefix = ">>>>> Dispatching";
	private static final String finishPrefix = "<<<<< Finished";
	private static final int thresholdMs = 500;
	private Handler handler;
	private Runnable monitorTask;

	/**
	 * Built once, lazily, by the singleton holder; the timer runs on its own HandlerThread so it
	 * never waits on the thread it watches.
	 */
	private LooperMonitor() {
		HandlerThread handlerThread = new HandlerThread("LooperMonitor");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		monitorTask = new StackDumper();
	}

	private static class SingletonHolder {
		private static final LooperMonitor instance = new LooperMonitor();
	}

	private class StackDumper implements Runnable {

		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
			for (StackTraceElement stackTraceElement : stackTraceElements) {
				sb.append(stackTraceElement).append("\n");
			}
			Log.e(tag, "MainLooperMonitor:" + sb.toString());
		}
	}

	public void startMonitoring() {
		// Replaces any printer already set on the main looper.
		Looper.getMainLooper().setMessageLogging(new Printer() {
			@Override
			public void println(String s) {
				if (s.startsWith(dispatchPrefix)) {
					handler.postDelayed(monitorTask, thresholdMs);
				} else if (s.startsWith(finishPrefix)) {
					handler.removeCallbacks(monitorTask);
				}
			}
		});
	}
}
