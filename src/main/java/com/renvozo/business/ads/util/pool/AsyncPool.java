/*
 * Static front for the shared task pool: it packs a tag and a task into PoolParameters and hands
 * them to the matching PoolState constant, which holds the pool and the futures map. execute
 * ignores an empty tag or a null task; cancel reaches every future whose key starts with the tag;
 * shutdown stops the pool, and the next execute creates a new one.
 */
package com.renvozo.business.ads.util.pool;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;

/**
 * 统一的数据调度中心
 */
public final class AsyncPool {

	private static final String TAG = "AsyncPool";

	private static final boolean DEBUG = LogUtils.enabled;

	private AsyncPool() {
	}

	public static void execute(String tag, Runnable runnable) {
		if (!TextUtils.isEmpty(tag) && runnable != null) {
			PoolParameters parameters = PoolParameters.create().setTag(tag).setRunnable(runnable);
			if (DEBUG) {
				LogUtils.info(TAG, "AsyncPool execute tag : " + tag);
			}
			dispatch(PoolState.Execute, parameters);
		}
	}

	public static void cancel(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			PoolParameters parameters = PoolParameters.create().setTag(tag);
			dispatch(PoolState.Cancel, parameters);
		}
	}

	public static void shutdown() {
		dispatch(PoolState.Shutdown, null);
	}

	private static void dispatch(PoolState state, PoolParameters parameters) {
		if (state != null) {
			state.process(parameters);
		}
	}
}
