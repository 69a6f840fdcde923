/*
 * Base AsyncTask that holds its UI target only through a weak reference, so a running task does
 * not keep that target reachable, and hands the target to the UI-thread callbacks when it is still
 * present.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class AccountSdkWeakTargetAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private WeakReference<Target> mTargetRef;
	/**
	 * A null target leaves the reference null, so onPreExecute(Target) receives null and no
	 * post-execute callback runs.
	 */
	public AccountSdkWeakTargetAsyncTask(Target target) {
		if (target != null) {
			mTargetRef = new WeakReference<Target>(target);
		}
	}

	@Override
	protected void onPreExecute() {
		Target target = mTargetRef != null ? mTargetRef.get() : null;
		onPreExecute(target);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mTargetRef != null) {
			Target target = mTargetRef.get();
			if (target != null) {
				if (target instanceof Activity && ((Activity)target).isFinishing()) {
					return;
				}
				if (target instanceof Fragment && ((Fragment)target).isDetached()) {
					return;
				}
				onPostExecuteWithType(target, result);
			}
		}
	}
	
	/**
	 * run in UI thread
	 * */
	protected void onPreExecute(Target target) {
	}
	
	/**
	 * run in UI thread; skipped when the target is a finishing Activity
	 * or a detached Fragment
	 * */
	protected abstract void onPostExecuteWithType(@NonNull Target target, Result result);
}
