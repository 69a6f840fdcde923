/*
 * Mutable carrier of a tag and a Runnable from AsyncPool to PoolState. Its setters return this, so
 * create().setTag(t).setRunnable(r) can be chained.
 */
package com.renvozo.business.ads.util.pool;

/**
 * 统一的数据调度躯体
 */
final class PoolParameters {

	private String tag;

	private Runnable runnable;

	private PoolParameters() {
	}

	static PoolParameters create() {
		return new PoolParameters();
	}

	public String getTag() {
		return tag;
	}

	public PoolParameters setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public PoolParameters setRunnable(Runnable runnable) {
		this.runnable = runnable;
		return this;
	}

	@Override
	public String toString() {
		// Shows the runnable's hashCode, the same number PoolState appends to the tag for its
		// futures key.
		return "MtbPoolParameters{" + "tag='" + tag + '\'' + ", runnable=" + (runnable == null ? "null" : runnable.hashCode()) + '}';
	}
}
