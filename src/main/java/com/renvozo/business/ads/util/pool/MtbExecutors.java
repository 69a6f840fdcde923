/*
 * Factory for ThreadPoolExecutors that share one setup: an unbounded LinkedBlockingQueue, named
 * threads with a logging uncaught-exception handler, and CallerRunsPolicy for rejected tasks. Each
 * call to newLoadExecutor, newPrefetchExecutor or newOtherExecutor builds a new pool; only the
 * single pool is cached. With an unbounded queue, ThreadPoolExecutor adds threads past the core
 * size only when the queue refuses a task. A pool with core size 0 starts one thread when a task
 * arrives and no worker is running.
 */
package com.renvozo.business.ads.util.pool;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.common.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理全局使用到的线程池
 */
public class MtbExecutors {

	private static final String TAG = "MtbExecutors";

	/**
	 * 线程命名规范
	 * <p>线程命名为{@link #THREAD_NAME_PREFIX} + 线程ID + "-" + 用途缩写</p>
	 */
	private static final String THREAD_NAME_PREFIX = "mtb-thread-";
	// 加载广告线程
	private static final int LOAD_CORE_SIZE = 2;

	private static final int LOAD_MAX_SIZE = 10;

	// 预拉取物料线程
	private static final int PREFETCH_CORE_SIZE = 0;

	private static final int PREFETCH_MAX_SIZE = 4;

	// other线程
	private static final int OTHER_CORE_SIZE = 2;

	private static final int OTHER_MAX_SIZE = 10;

	// single线程
	private static final int SINGLE_CORE_SIZE = 0;

	private static final int SINGLE_MAX_SIZE = 1;

	private static final boolean DEBUG = LogUtils.enabled;


	/**
	 * Created on first use in getSinglePool and never replaced afterwards, even after it is shut
	 * down.
	 */
	private static ThreadPoolExecutor singlePool;


	public static ExecutorService newLoadExecutor() {
		return createPool(LOAD_CORE_SIZE, LOAD_MAX_SIZE, new NamedThreadFactory("load"));
	}

	public static ExecutorService newPrefetchExecutor() {
		return createPool(PREFETCH_CORE_SIZE, PREFETCH_MAX_SIZE, new NamedThreadFactory("prefetch"));
	}

	public static ThreadPoolExecutor newOtherExecutor() {
		return createPool(OTHER_CORE_SIZE, OTHER_MAX_SIZE, new NamedThreadFactory("other"));
	}

	/**
	 * Synchronized so that concurrent first calls create only one pool.
	 */
	public synchronized static ThreadPoolExecutor getSinglePool() {
		if (singlePool == null) {
			// Uses a 60-second keep-alive where the other pools use 30; with core size 0 its
			// thread ends after that much idle time.
			singlePool = createPoolWithKeepAlive(SINGLE_CORE_SIZE, SINGLE_MAX_SIZE, 60L,
					new NamedThreadFactory("ad-single-pool"));
		}
		return singlePool;
	}

	private static ThreadPoolExecutor createPool(int corePoolSize, int maximumPoolSize, ThreadFactory threadFactory) {
		return createPoolWithKeepAlive(corePoolSize, maximumPoolSize, 30L, threadFactory);
	}

	private static ThreadPoolExecutor createPoolWithKeepAlive(int corePoolSize, int maximumPoolSize,
															  long keepAliveSeconds, ThreadFactory threadFactory) {
		return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());

	}

	public static boolean isAlive(ThreadPoolExecutor executor) {
		// False for null and from the moment shutdown begins; PoolState relies on this to decide
		// when to build a new pool.
		return executor != null && !executor.isShutdown() && !executor.isTerminating() && !executor
				.isTerminated();
	}

	private static class NamedThreadFactory implements ThreadFactory {

		private final String prefix;

		NamedThreadFactory(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public Thread newThread(@NonNull Runnable runnable) {
			Thread result = new Thread(runnable);
			// The id exists only after construction, which is why the name is set afterwards; for
			// example "mtb-thread-57-load".
			result.setName(THREAD_NAME_PREFIX + result.getId() + "-" + prefix);
			result.setUncaughtExceptionHandler(new ExceptionHandler());
			return result;
		}
	}

	private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			if (DEBUG) {
				LogUtils.info(TAG, "MtbExceptionHandler uncaughtException. \nthreadobj : " + t + "\ne : " + e);
			}
			// Logs only when both arguments are present; printException itself prints nothing
			// unless logging is enabled.
			if (t != null && e != null) {
				if (DEBUG) {
					LogUtils.debug(TAG, "MtbExceptionHandler uncaughtException." +
							" This is:" + t.getName() + ", Message:" + e.getMessage());
				}
				LogUtils.printException(e);
			}
		}
	}
}
