/*
 * Runs patch merges on a cached thread pool and remembers each submitted task per package name so
 * it can be cancelled later.
 */
package com.renvozo.mobile.meituappupdate.patchupdate;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class PatchClient {

	private ThreadPoolExecutor mThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	/**
	 * Keys and Futures are both held weakly, so an entry may be gone before a cancel.
	 * cancelPatchMerge then finds nothing to cancel and only removes the key.
	 */
	private final Map<String, WeakReference<Future<?>>> mPatchMergeMap = new WeakHashMap<>();


	/**
	 * Cancel the patch merge task with the specified packageName
	 */
	public void cancelPatchMerge(String packageName, boolean mayInterruptIfRunning) {
		WeakReference<Future<?>> taskRef = mPatchMergeMap.get(packageName);
		Future<?> task = taskRef != null ? taskRef.get() : null;
		if (task != null) {
			task.cancel(mayInterruptIfRunning);
		}
		mPatchMergeMap.remove(packageName);
	}

	public void applyPatch(Context context, String packageName, String pOldApkPath, String pNewApkPath, String pPatchFilePath, PatchHandler handler) {
		File tNewFile = new File(pNewApkPath);
		if(!tNewFile.exists())
		{
			try {
				// Creates an empty output file and its directories before the merge. An
				// IOException is only printed, and the task is still submitted.
				tNewFile.getParentFile().mkdirs();
				tNewFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Future<?> request = mThreadPool.submit(new PatchRunnable(context,packageName,
				pOldApkPath, pNewApkPath, pPatchFilePath, handler));
		// A second call for the same package replaces this entry, after which only the newer task
		// can be cancelled here.
		mPatchMergeMap.put(packageName, new WeakReference<Future<?>>(request));
	}

}
