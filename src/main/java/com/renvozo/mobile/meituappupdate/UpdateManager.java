/*
 * Runs one app update from a server-supplied UpdateAppInfo, choosing at construction either the
 * delta patch or the full APK, with its URL, size and MD5. update() registers a broadcast receiver
 * and a content observer on the download provider, then runs a background check. The check does
 * one of three things: it installs an existing file whose MD5 matches, resumes an unfinished
 * provider record, or deletes stale files and records and enqueues a fresh download. Provider
 * changes drive progress callbacks, and the completion broadcast leads to an MD5 check and then
 * install(), which for delta updates goes through PatchManager first. The receiver and observer
 * are unregistered only inside install().
 */
package com.renvozo.mobile.meituappupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.download.DownloadManager;
import com.renvozo.mobile.meituappupdate.download.Downloads;
import com.renvozo.mobile.meituappupdate.md5.MD5;
import com.renvozo.mobile.meituappupdate.patchupdate.PatchManager;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.RealseUtils;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;

import java.io.File;

/**
 * UPDATE MANAGER ,do actual update job!
 */
public class UpdateManager {
	public static final String TAG = UpdateManager.class.getSimpleName();
	public static final String DOWNLOAD_DIR = "MeituAppUpdate";
	public static final String PATCH_INSTALL_DIR = "MeituAppDeltaUpdate";
	public static final String MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * Download provider table used for resume queries, record deletion and the content observer.
	 */
	private static final Uri DOWNLOAD_CONTENT_URI = Downloads.Impl.CONTENT_URI;
	/**
	 * Progress is scaled to 0..100 before it reaches the callback.
	 */
	private static final int TOTOAL_PROGRESS = 100;

	private Context mContext;
	private UpdateCallBack mCallBack = null;
	private UpdateAppInfo mAppInfo;

	private DownloadManager mDownloadManager;
	private InstallManager mInstallManager;
	private DownloadReceiver mReceiver;

	/**
	 * Stays 0 until checkNeedToContinue or startDownload sets it; the receiver, updateProgress and
	 * cancelUpdate all filter on this id.
	 */
	private long mDownloadId = 0;
	private String mFileName;
	private String mDownloadedFilePath;
	private String mPatchInstallPath;
	private String mDownloadUrl;
	private String mDownloadFileMd5;
	private long mDownloadFileSize = 0;
	private boolean mIsDeltaUpdate = false;
	/**
	 * Reset to 0 by each update() call and afterwards only increases.
	 */
	private int mCurrentProgress;

	/**
	 * Created on the constructing thread, so the constructor must run on a thread with a Looper;
	 * observer callbacks are delivered there.
	 */
	private Handler mHandler = new Handler();

	public UpdateManager(Context context, UpdateAppInfo info) {
		// The application context is kept because the receiver and observer are registered on it
		// and can outlive the caller's Activity.
		this.mContext = context.getApplicationContext();
		this.mAppInfo = info;
		init();
	}

	private void init() {
		mIsDeltaUpdate = mAppInfo.isDeltaUpdate();
		// Example: package "com.a.b" with version code 12 gives "com.a.b_12.apk", so files for
		// different versions get different names.
		mFileName = UpdateUtils.getPackageName(mContext) + "_"
				+ mAppInfo.getVersionCode() + ".apk";
		mDownloadedFilePath = Environment.getExternalStorageDirectory() + "/"
				+ DOWNLOAD_DIR + "/" + mFileName;
		// Same file name under the patch directory; it is passed to PatchManager and to the media
		// scan.
		mPatchInstallPath = Environment.getExternalStorageDirectory() + "/"
				+ PATCH_INSTALL_DIR + "/" + mFileName;
		mDownloadManager = new DownloadManager(
				mContext.getContentResolver(),
				UpdateUtils.getPackageName(mContext));

		// Size, URL and MD5 all come from the same flag, so they always describe the same file.
		mDownloadFileSize = mIsDeltaUpdate ? mAppInfo.getDeltaSize()
				: mAppInfo.getFullSize();
		mDownloadUrl = mIsDeltaUpdate ? mAppInfo.getDeltaPath() : mAppInfo
				.getFullPath();
		mDownloadFileMd5 = mIsDeltaUpdate ? mAppInfo.getDeltaMd5() : mAppInfo
				.getFullMd5();
	}

	public void update() {
		update(false);
	}

	/**
	 * Order matters: mInstallManager must exist before the task can call install(), and the
	 * receiver and observer are registered before any download starts, so no completion or
	 * progress event is missed.
	 */
	public void update(boolean silent) {
		mCurrentProgress = 0;
		mInstallManager = new InstallManager(mContext, silent);
		initReceiver();
		registerDownloadObserver();
		// The MD5 check and provider query run off the main thread; onPostExecute acts on the
		// result on the main thread.
		new checkFileStateTask().execute();
	}

	/**
	 * RESTART THE UNFINISHED DOWNLOAD RECORDED IN THE DOWNLOAD PROVIDER!
	 */
	private void restartDownload() {
		mDownloadManager.restartDownload(mDownloadId);
	}

	/**
	 * DELETE THE INVALIDE FILE IN SDCARD!
	 */
	private void deleteInvalideFile() {
		// Only the full download path is removed; the patch output path is left untouched.
		File invalidedFile = new File(mDownloadedFilePath);
		if (invalidedFile.exists()) {
			LogUtil.d(TAG + " the exist file is invalide , delete it!");
			invalidedFile.delete();
		}
	}

	/**
	 * DELETE THE INVALIDE DOWNLOAD RECORD IN DOWNLOAD PROVIDER!
	 */
	private void clearDownloadRecord() {
		try {
			LogUtil.d(TAG + " clearDownloadRecord!");
			// Deletes every provider row tagged with this app's package, not only the row for the
			// current URL; any exception is printed and ignored.
			mContext.getContentResolver().delete(
					DOWNLOAD_CONTENT_URI,
					"notificationpackage = ?",
					new String[] { UpdateUtils.getPackageName(mContext) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * CHECK IF THERE IS A DOWNLOAD RECORD IN SYSTEM DOWNLOAD PROVIDER TO
	 * CONTINUE!
	 */
	private boolean checkNeedToContinue() {
		boolean needToContinue = false;

		/* check if the related update file exist or not! */
		File file = new File(mDownloadedFilePath);
		// Without a partial file there is nothing to resume, so the method returns false without
		// querying.
		if (file.exists()) {
			// Matches rows for the same URI and package whose current_bytes differ from the
			// expected size and whose status is not 200, newest lastmod first.
			Cursor downloadEntry = mContext
					.getContentResolver()
					.query(
							DOWNLOAD_CONTENT_URI,
							null,
							"uri = ? and current_bytes != ? and status != ? and notificationpackage = ?",
							new String[] {
									Uri.parse(mDownloadUrl).toString(),
									String.valueOf(mDownloadFileSize),
									String.valueOf(200),
									UpdateUtils.getPackageName(mContext) },
							"lastmod DESC");
			try {
				// Only the newest matching row is used; its _id becomes the download to restart.
				if (downloadEntry != null && downloadEntry.moveToFirst()) {
					int columnId = downloadEntry
							.getColumnIndexOrThrow("_id");
					mDownloadId = downloadEntry.getLong(columnId);
					LogUtil.d("The download to be continued is the download with id  = "
							+ mDownloadId);
					needToContinue = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				needToContinue = false;
			} finally {
				if (downloadEntry != null) {
					downloadEntry.close();
				}
			}
		}

		return needToContinue;
	}

	/**
	 * Returns true only when the file exists and its MD5 equals the expected value, ignoring case;
	 * a null digest or a missing file gives false. It is called both before downloading and after
	 * completion, so a partial or corrupt file is not installed.
	 */
	private boolean checkFileExist() {
		File file = new File(mDownloadedFilePath);
		if (file.exists()) {
			String md5InExitFile = MD5.md5sum(mDownloadedFilePath);
			LogUtil.d(getTag() + " The exist file md5 is " + md5InExitFile);
			if (md5InExitFile != null
					&& md5InExitFile.equalsIgnoreCase(mDownloadFileMd5)) {
				return true;
			}
		}
		return false;
	}

	private class checkFileStateTask extends AsyncTask<Void, Void, Void> {
		private static final int FILE_EXIST = 0;
		private static final int FILE_RESTART = 1;
		private static final int FILE_NOT_EXIST = 2;

		/**
		 * Defaults to a fresh download if doInBackground sets nothing else.
		 */
		private int mFileState = FILE_NOT_EXIST;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtil.i(TAG, "onPreExecute:  mDownloadUrl =" + mDownloadUrl);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Priority is valid file, then resume, then fresh. Example: the file exists, its MD5
			// differs, and a row shows 3,000,000 of 5,000,000 bytes, which gives FILE_RESTART.
			if (checkFileExist()) {
				mFileState = FILE_EXIST;
			} else if (checkNeedToContinue()) {
				mFileState = FILE_RESTART;
			} else {
				// Clearing both here means the fresh download starts with no old file at the
				// destination and no stale provider rows.
				deleteInvalideFile();
				clearDownloadRecord();
				mFileState = FILE_NOT_EXIST;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// FILE_EXIST skips onUpdateStart and goes straight to install(), which reports
			// onUpdateFinish.
			switch (mFileState) {
			case FILE_EXIST:
				install();
				break;

			case FILE_RESTART:
				setUpdateStart();
				restartDownload();
				break;

			default:
				setUpdateStart();
				startDownload();
				break;
			}
		}
	}

	private void updateProgress() {
		Cursor cursor = null;
		try {
			DownloadManager.Query query = new DownloadManager.Query()
					.setFilterById(mDownloadId);
			cursor = mDownloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				int columnId = cursor
						.getColumnIndexOrThrow("bytes_so_far");
				long bytesDownLoadSoFar = cursor.getLong(columnId);
				// Truncating float math; example: 2,500,000 of 10,000,000 bytes gives 25.
				int progress = (int) (((float) bytesDownLoadSoFar)
						/ mDownloadFileSize * TOTOAL_PROGRESS);

				// A reading is reported only when it rises above the last one, so repeated or
				// lower values are dropped.
				if ((mCurrentProgress != progress) && (mCurrentProgress < progress)) {
					mCurrentProgress = progress;
					publishProgress(progress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void publishProgress(int progress) {
		LogUtil.d(getTag() + ":UPDATE PROGRESS FOR "
				+ mAppInfo.getPackageName() + " IS:" + progress);
		if (mCallBack != null) {
			mCallBack.onUpdating(progress);
		}
	}
	
	/**
	 * NOTIFY THE GIVEN FILE CHANGE TO MEDIA SCAN !
	 */
	private void notifyMediaChange() {
		try {
			// Asks the media scanner to index both the downloaded file and the patch output path;
			// failures are only logged.
			MediaScannerConnection.scanFile(
					mContext, new String[]{mDownloadedFilePath,  mPatchInstallPath},
					new String[]{MIME_TYPE}, null);
		} catch (Exception e) {
			LogUtil.e("notifyMediaChange, e="+e);
		}
	}

	/**
	 * DO THE INSTALL JOB!
	 */
	private void install() {
		if (mIsDeltaUpdate) {
			LogUtil.d("-------------Delta Patch Update------------");
			// The callback receives the path of the full APK built from the patch, and that file
			// is what gets installed.
			PatchManager patchManager = new PatchManager(mContext,
					mPatchInstallPath, mDownloadedFilePath);
			patchManager
					.setPatchUpdateCallBack(new PatchManager.PatchUpdateCallBack() {
						@Override
						public void onPatchUpdateSuccess(String fullFilePath) {
							// onUpdateFinish is reported before the installer is started, in both
							// branches.
							setUpdateFinish();
							mInstallManager.install(fullFilePath);
						}

						@Override
						public void onPatchUpdateFailure(String error) {
							setUpdateErro(error);
						}
					});

			patchManager.startPatchUpdate();
		} else {
			setUpdateFinish();
			mInstallManager.install(mDownloadedFilePath);
		}
		// This runs as soon as startPatchUpdate returns, not after the patch callback, so later
		// provider events are no longer observed.
		unregisterReceiver();
		unregisterDownloadObserver();
	}

	/**
	 * START A NEW DOWNLOAD TASK !
	 */
	private void startDownload() {
		// With an empty URL only an error is reported; the receiver and observer stay registered
		// because install() is never reached.
		if (TextUtils.isEmpty(mDownloadUrl)) {
			setUpdateErro("Download url is empty!");
			LogUtil.e(getTag() + " Download url is empty!");
		} else {
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(mDownloadUrl));
			request.setMimeType(MIME_TYPE);
			// hidden download notification
			request.setNotificationVisibility(2);
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(false);
			// A false return means the destination could not be prepared; the error is reported
			// and nothing is enqueued.
			if (!request.setDestinationInExternalPublicDir(DOWNLOAD_DIR,
					mFileName)) {
				setUpdateErro("createDir failed!");
				LogUtil.e(getTag() + ", createDir failed!");
			} else {
				// The returned id is stored so the receiver and progress queries can recognise
				// this download.
				mDownloadId = mDownloadManager.enqueue(request);
			}
		}
	}

	/**
	 * Any change under the provider URI, including descendants, triggers a fresh query of this
	 * download's byte count on mHandler's thread.
	 */
	ContentObserver mDownloadObserver = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateProgress();
		}
	};

	private void registerDownloadObserver() {
		mContext.getContentResolver().registerContentObserver(
				DOWNLOAD_CONTENT_URI, true, mDownloadObserver);
	}

	private void unregisterDownloadObserver() {
		if (mDownloadObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(
					mDownloadObserver);
		}
	}

	/**
	 * REGIST DOWNLOAD RECEIVER ! FOR SYSTEM DELIVER THE
	 * ACTION_DOWNLOAD_COMPLETE TO US !
	 */
	private void initReceiver() {
		mReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens for these two custom actions only; the platform's own completion broadcast is
		// not in the filter.
		filter.addAction("android.intent.action.MEITU_DOWNLOAD_COMPLETE");
		filter.addAction("com.renvozo.action.DOWNLOAD_COMPLETE");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		RealseUtils.unRegisterReceiver(mContext, mReceiver);
	}

	/**
	 * DOWNLOAD RECEIVER TO DELIVER DOWNLOAD COMPLETE ACTION! WHEN RECEIVIED
	 * ACTION_DOWNLOAD_COMPLETE , CHECK THE DOWNLOAD METADATA THANT , DO THE
	 * LEFT JOB!
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context cntx, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("DownloadReceiver received action " + action);
			if (action.equals("android.intent.action.MEITU_DOWNLOAD_COMPLETE")
					|| action.equals("com.renvozo.action.DOWNLOAD_COMPLETE")) {
				// A broadcast without the extra yields 0, which matches only while mDownloadId is
				// still 0.
				long downloadId = intent
						.getLongExtra(
								"extra_download_id",
								0);
				// Completions of other downloads are ignored.
				if (downloadId != mDownloadId) {
					return;
				}

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor cursor = null;

				try {
					cursor = mDownloadManager.query(query);
					if (cursor != null && cursor.moveToFirst()) {
						int columnId = cursor
								.getColumnIndexOrThrow("status");
						int status = cursor.getInt(columnId);
						LogUtil.d("The download id is " + downloadId
								+ " the status is " + status);

						// 8: download successful
						if (8 == status) {
							LogUtil.d("download complete!");
							// After success the file is scanned and then MD5-verified; a mismatch
							// reports an error instead of installing, and other statuses do
							// nothing.
							notifyMediaChange();
							if (checkFileExist()) {
								install();
							} else {
								setUpdateErro("Downloaded file md5 check failed!");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * CANCEL THE UPDATE UNTIL NEXT TIME !
	 */
	public void cancelUpdate() {
		// Removes the provider entry for the current id and reports cancellation; the receiver and
		// observer stay registered.
		if (mDownloadManager != null) {
			LogUtil.d(getTag() + ":UPDATE has been canceled!");
			mDownloadManager.remove(mDownloadId);
			setUpdateCanceled();
		}
	}

	public void setUpdateCallBack(UpdateCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Null is allowed; every notifier checks mCallBack before calling it.
	 */
	public interface UpdateCallBack {
		public void onUpdateStart();

		public void onUpdating(int progress);

		public void onUpdateFinish();

		public void onUpdateErro(String erroMsg);

		public void onUpdateCanceled();
	}

	private void setUpdateStart() {
		if (mCallBack != null) {
			mCallBack.onUpdateStart();
		}
	}

	private void setUpdateFinish() {
		if (mCallBack != null) {
			mCallBack.onUpdateFinish();
		}
	}

	private void setUpdateErro(String errorMsg) {
		if (mCallBack != null) {
			mCallBack.onUpdateErro(errorMsg);
		}
	}

	private void setUpdateCanceled() {
		if (mCallBack != null) {
			mCallBack.onUpdateCanceled();
		}
	}

	private String getTag() {
		return LogUtil.getTag(mContext);
	}
}
