/*
 * Performs one merge on a pool thread and reports through PatchHandler in a fixed order: start,
 * then success or failure, then finish.
 */
package com.renvozo.mobile.meituappupdate.patchupdate;

import android.content.Context;

import com.renvozo.mobile.meituappupdate.utils.LogUtil;

public class PatchRunnable implements Runnable {

	private Context mContext;

	private String mPackageName;
	private String mOldApkPath;
	private String mNewApkPath;
	private String mPatchPath;
	private PatchHandler mHandler;

	private static final String TAG = "PatchRunnable";

	public PatchRunnable(Context pContext, String packageName, String oldApkPath, String newApkPath, String patchPath, PatchHandler handler) {

		mContext = pContext;
		mPackageName = packageName;
		mOldApkPath = oldApkPath;
		mNewApkPath = newApkPath;
		mPatchPath = patchPath;
		mHandler = handler;
	}

	@Override
	public void run() {
		// Interruption is checked only once, before starting. A thread that is already interrupted
		// sends no messages, so the handler never sees start or finish.
		if(!Thread.currentThread().isInterrupted()) {
            mHandler.sendStartMessage(mPackageName);
			try {
				int returnCode = PatchUpdate.mergePatch(mOldApkPath, mNewApkPath, mPatchPath);
				// Only a native return code of 1 counts as success. Any other value, e.g. 0, is
				// reported as a failure with an Exception reading "merge fail".
				if(returnCode == 1) {
					LogUtil.d("sendSuccessMessage!");
					mHandler.sendSuccessMessage(mContext, mPackageName, mNewApkPath);
				}
				else {
					LogUtil.d("sendFailureMessage!");
					mHandler.sendFailureMessage(mContext, new Exception("merge fail"), mPackageName, mNewApkPath);
				}
			} catch (Exception e) {
				LogUtil.d("sendFailureMessage!");
				mHandler.sendFailureMessage(mContext, e, mPackageName, mNewApkPath);
				e.printStackTrace();
			}
            mHandler.sendFinishMessage(mPackageName);
		}
	}
}
