/*
 * Checks a server for a newer app version, decides whether to prompt the user, and shows download
 * progress in a notification, as a base activity for others to extend. checkUpdate tests the
 * network, loads saved state through initUpdateState and gates the request with isValidCheck, then
 * hands off to an UpdateRequest that calls back onRequestSuccess or onRequestError. A valid reply
 * passes the ignore-count rules and opens the update dialog; its confirm button goes through a
 * network check to startUpdate, whose progress callbacks post or cancel the notification.
 * mIsManualUpdate, mUpdateRequest and mNotificantionManager are shared across these steps, so
 * startUpdate does nothing until a check has created the request.
 */
package com.renvozo.mobile.meituappupdate.ui;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;
import com.renvozo.mobile.meituappupdate.UpdateManager;
import com.renvozo.mobile.meituappupdate.UpdateRequest;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.NetWorkUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;

import java.lang.reflect.Field;

/**
 * Subclasses can override setMaxIgnoreCount, setIsInDebugMode and setNotificationTitle;
 * initUpdateState reads each of them again at the start of every check.
 */
public class MeituUpdateBaseActivity extends FragmentActivity implements UpdateManager.UpdateCallBack, UpdateRequest
		.UpdateRequestCallback {
	public static final String TAG = MeituUpdateBaseActivity.class.getSimpleName();

	/**
	 * 上次更新检查时间大于该值才能进行下次检查，默认一个星期
	 * 调用false的checkUpdate的时候有效
	 */
	private static final long UPDATE_TIME_INTERVAL = 7 * 24 * 60 * 60; // unit:second
	/**
	 * 两次手动更新请求的时间间隔,ms
	 */
	private static final long MANUAL_UPDATE_TIME_INTERVAL = 500;
	/**
	 * 用户最多可以忽略该版本的更新
	 */
	private static final int MAX_IGNORE_COUNT = 3;
	/**
	 * 手动更新最后一次请求时间
	 */
	private static long sLastManualUpdateTime = 0;

	/**
	 * Saved last check time in seconds, written only when an automatic check finds no version to
	 * show.
	 */
	private final static String KEY_LAST_CHECK_TIME = "key_last_check_time";
	// 用户忽略更新的次数
	private final static String KEY_INGNORE_COUNT = "key_ingore_count";
	/**
	 * Stores the server version that the ignore count belongs to; a different version resets the
	 * count.
	 */
	private final static String KEY_IGNORE_VERSION = "key_ignore_version";

	private static final int TOTAL_PROGRESS = 100;
	// 默认的推送id
	private static final int DEFAULT_PUSH_ID = 512;
	/**
	 * 是否是手动更新
	 */
	private boolean mIsManualUpdate;
	/**
	 * 当前检查更新的时间
	 */
	private long mCurrentCheckTime;
	/**
	 * 上次检查更新时间
	 */
	private long mLastCheckTime;
	/**
	 * 服务器端最新版本
	 */
	private int mServerVersion;
	/**
	 * 用户忽略的更新版本
	 */
	private int mIgnoreServerVersion;
	/**
	 * 请求更新管理
	 */
	private UpdateRequest mUpdateRequest;
	/**
	 * 是是否显示调试信息
	 */
	private boolean mIsInDebugMode;
	/**
	 * 通知栏标题
	 */
	private String mNotificationTitle = null;
	/**
	 * 最大忽略次数
	 */
	private int mMaxIgnoreCount;
	/**
	 * Assigned only in showDownloadNotification, so cancelling before the first progress update
	 * does nothing.
	 */
	private NotificationManager mNotificantionManager;
	/**
	 * 显示更新提示的Dialog
	 */
	private Dialog mUpdateDialog;
	/**
	 * displays the update progress
	 */
	private int mDownloadNotificationId = 1;
	/**
	 * used for notifications
	 */
	private long mNotificationStartTime;

	/**
	 * 设置最大忽略次数
	 */
	public int setMaxIgnoreCount() {
		return MAX_IGNORE_COUNT;
	}

	/**
	 * 决定是否是debug模式
	 */
	public boolean setIsInDebugMode() {
		return false;
	}

	/**
	 * 设置通知栏标题
	 */
	public String setNotificationTitle() {
		return UpdateUtils.getAppName(getApplicationContext());
	}

	/**
	 * 调用false的检查更新方法
	 */
	public void checkUpdate() {
		checkUpdate(false);
	}

	/**
	 * 设置通知ID
	 */
	private int setNotificationId() {
		return getPackageName().hashCode();
	}

	/**
	 * 初始化更新状态
	 */
	private void initUpdateState() {
		mIsInDebugMode = setIsInDebugMode();
		mDownloadNotificationId = setNotificationId();
		mNotificationTitle = setNotificationTitle();
		mMaxIgnoreCount = setMaxIgnoreCount();
		mLastCheckTime = SharePrefUtil.getSharePreLong(getApplicationContext(), KEY_LAST_CHECK_TIME);
		// Divided by 1000 so it matches the seconds stored under KEY_LAST_CHECK_TIME and
		// UPDATE_TIME_INTERVAL.
		mCurrentCheckTime = System.currentTimeMillis() / 1000;
		mIgnoreServerVersion = SharePrefUtil.getSharePreInt(getApplicationContext(), KEY_IGNORE_VERSION);

	}

	/**
	 * 检查更新
	 * 若不是手动更新,那两次检查的时间间隔必须大于预定值
	 *
	 * @param isManual 是否是手动更新
	 */
	public void checkUpdate(boolean isManual) {
		/**
		 * 没网络的话不进行更新
		 */
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			// Only a manual check tells the user about the missing network; an automatic one stays
			// silent.
			if (isManual) {
				showNoNetWorkToast();
			}
			LogUtil.d(TAG + "No network!");
			return;
		}
		mIsManualUpdate = isManual;
		LogUtil.d(TAG + " CheckUpdate is Manual ? " + isManual);

		// Must run before isValidCheck, which reads mLastCheckTime and mCurrentCheckTime set here.
		initUpdateState();

		if (isValidCheck()) {
			// Each check that passes creates a new request, and startUpdate and cancelUpdate act
			// on this latest one.
			mUpdateRequest = new UpdateRequest(this, isManual);
			mUpdateRequest.setRequestCallback(this);
			if (mIsInDebugMode) {
				mUpdateRequest.setDebugMode(true);
			}
			mUpdateRequest.checkUpdate();
		}
	}

	/**
	 * 关闭自动更新通知
	 */
	public void cancelAppUpdateNotification() {
		LogUtil.d(TAG + "cancelAppUpdateNotification");
		cancelDownloadNotification(mDownloadNotificationId);
	}

	/**
	 * 取消更新
	 */
	public void cancelUpdate() {
		if (mUpdateRequest != null) {
			mUpdateRequest.cancelUpdate();
		}
	}

	/**
	 * 是否满足检查更新的条件
	 */
	private boolean isValidCheck() {
		boolean ret = true;
		if (mIsManualUpdate) {
			/**
			 * 手动更新有一个最小时间间隔
			 */
			long curTime = System.currentTimeMillis();
			// Two manual taps 300 ms apart: 300 < 500, so the second is refused. The time is
			// recorded even when a tap is refused, and the static field shares it across
			// instances.
			if ((curTime - sLastManualUpdateTime) < MANUAL_UPDATE_TIME_INTERVAL) {
				LogUtil.d(TAG + "The check interval is less than " + MANUAL_UPDATE_TIME_INTERVAL + " !");
				ret = false;
			}
			sLastManualUpdateTime = curTime;
		} else {
			LogUtil.d(TAG + " current check time is " + mCurrentCheckTime + " last check time is " + mLastCheckTime +
							" the intervale is " + (mCurrentCheckTime - mLastCheckTime) + " the given interval is " +
							UPDATE_TIME_INTERVAL);
			// Example: last check 1000, now 87400; the gap 86400 is below 604800, so the automatic
			// check is skipped.
			if ((mCurrentCheckTime - mLastCheckTime) < UPDATE_TIME_INTERVAL) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 获取忽略次数
	 */
	private int getIgnoreCount() {
		return SharePrefUtil.getSharePreInt(getApplicationContext(), KEY_INGNORE_COUNT);
	}

	/**
	 * 增加忽略次数
	 */
	private void addIgnoreCount() {
		// Only dismissals of an automatic prompt count toward the ignore limit.
		if (!mIsManualUpdate) {
			int count = SharePrefUtil.getSharePreInt(getApplicationContext(), KEY_INGNORE_COUNT);
			// Clamps a negative stored count so the first ignore always stores 1.
			if (count < 0) {
				count = 0;
			}
			SharePrefUtil.putSharePre(getApplicationContext(), KEY_INGNORE_COUNT, ++count);
		}
	}

	/**
	 * 重置忽略次数
	 */
	private void resetIngoreCount() {
		SharePrefUtil.putSharePre(getApplicationContext(), KEY_INGNORE_COUNT, 0);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG + "onDestroy: ");
		// Removes the progress notification so it does not outlive the activity.
		cancelDownloadNotification(mDownloadNotificationId);
	}

	@Override
	public void onRequestSuccess(UpdateAppInfo updateAppInfo) {
		if (isValidAppInfo(updateAppInfo)) {
			if (mIsManualUpdate) {
				/**
				 * 手动更新，不处理忽略更新
				 */
			} else {
				mServerVersion = updateAppInfo.getVersionCode();
				LogUtil.d(TAG + " the ingore version is  " + mIgnoreServerVersion + " the server version is " +
						mServerVersion);
				// Same version as before: with max 3 and count 3, the prompt is suppressed and the
				// last check time is stamped, so the next automatic check waits a week. A new
				// version replaces the stored one and resets the count to 0.
				if (mIgnoreServerVersion == mServerVersion) {
					int ingoreCount = getIgnoreCount();
					// 当前版本服务器要求更新已经在当前版本忽略的次数以上了，直接返回不显示
					if (ingoreCount >= mMaxIgnoreCount) {
						LogUtil.d(TAG + " the ingore count exceeds the max for version " + mIgnoreServerVersion + " " +
										"current is " + ingoreCount + " max is " + mMaxIgnoreCount);
						LogUtil.d(TAG + "set the last check time to now ");
						SharePrefUtil.putSharePre(getApplicationContext(), KEY_LAST_CHECK_TIME, mCurrentCheckTime);
						return;
					}
				} else {
					LogUtil.d(TAG + " reset ignore version and ignore count");
					SharePrefUtil.putSharePre(getApplicationContext(), KEY_IGNORE_VERSION, mServerVersion);
					resetIngoreCount();
				}
			}
			// Manual checks skip the ignore rules, so a valid reply always reaches the dialog.
			showUpdateDialog(updateAppInfo);
		} else {
			if (!mIsManualUpdate) {
				LogUtil.d(TAG + " no new version so set last check time to now");
				SharePrefUtil.putSharePre(getApplicationContext(), KEY_LAST_CHECK_TIME, mCurrentCheckTime);
			}
			showCurrentLatestToast();
		}
	}


	@Override
	public void onRequestError(ErroInfo erroInfo) {
		// Any error, whatever its code, leads to the same toast as no new version, and only for
		// manual checks.
		erroInfo.getErroCode();
		showCurrentLatestToast();
	}

	/**
	 * 判断服务器端返回的版本信息是否是有效的信息
	 */
	private boolean isValidAppInfo(UpdateAppInfo updateAppInfo) {
		// A reply counts as an available update only when its release notes are non-empty.
		return !TextUtils.isEmpty(updateAppInfo.getReleaseNotes());
	}

	private void showCurrentLatestToast() {
		if (mIsManualUpdate) {
			ToastUtil.showToast(this, R.string.meitu_update_toast_latest, Toast.LENGTH_SHORT);
		}
	}

	private void showNoNetWorkToast() {
		ToastUtil.showToast(this, R.string.meitu_update_no_network, Toast.LENGTH_SHORT);
	}

	@Override
	public void onUpdateStart() {
		LogUtil.d(TAG + " onUpdateStart!");
		// Kept as the notification's displayed time so every progress update shows the same start
		// time.
		mNotificationStartTime = System.currentTimeMillis();
		ToastUtil.showToast(getApplicationContext(), R.string.meitu_update_downloading_toast, Toast.LENGTH_SHORT);
	}

	@Override
	public void onUpdating(int downloadPercent) {
		LogUtil.d(TAG + " onUpdating!");
		showDownloadNotification(this, downloadPercent);
	}

	@Override
	public void onUpdateFinish() {
		Log.d(TAG, "onUpdateFinish!");
		cancelDownloadNotification(mDownloadNotificationId);
	}

	@Override
	public void onUpdateCanceled() {
		Log.d(TAG, "onUpdateCanceled!");
		cancelDownloadNotification(mDownloadNotificationId);
	}

	@Override
	public void onUpdateErro(String errDes) {
		Log.d(TAG, "onUpdateErro " + errDes);
		cancelDownloadNotification(mDownloadNotificationId);
	}

	/**
	 * 显示下载通知
	 *
	 * @param context
	 * @param percent 下载进度
	 */
	private void showDownloadNotification(Context context, int percent) {
		mNotificantionManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String notificationId = String.valueOf(DEFAULT_PUSH_ID);
		// Android 8.0 and later need a channel; creating one with an existing id does not
		// duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(notificationId, "MeituBrowserPush", NotificationManager
					.IMPORTANCE_HIGH);
			if (mNotificantionManager != null) {
				mNotificantionManager.createNotificationChannel(channel);
			}
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationId);
		// A determinate bar out of TOTAL_PROGRESS, so percent is expected in 0 to 100.
		builder.setProgress(TOTAL_PROGRESS, percent, false);
		builder.setSmallIcon(R.drawable.module_widget_mt_browser_logo_144);
		builder.setContentTitle(mNotificationTitle);
		// Ongoing keeps the user from swiping it away, and alert-once keeps repeated updates from
		// sounding again.
		builder.setOngoing(true);
		builder.setShowWhen(true);
		builder.setWhen(mNotificationStartTime);

		builder.setContentText(context.getString(R.string.meitu_update_notif_progress, percent));
		builder.setOnlyAlertOnce(true);
		// Reusing the same id replaces the previous progress notification instead of stacking new
		// ones.
		mNotificantionManager.notify(mDownloadNotificationId, builder.build());
	}


	/**
	 * 取消下载通知
	 *
	 * @param notificationid
	 */
	private void cancelDownloadNotification(int notificationid) {
		if (mNotificantionManager != null) {
			mNotificantionManager.cancel(notificationid);
			LogUtil.d(TAG + "cancelDownloadNotification: " + notificationid);

		}
	}

	private void showUpdateDialog(final UpdateAppInfo updateAppInfo) {
		// Guards against building a dialog on an activity that is finishing or already destroyed.
		if (this == null || isFinishing() || isDestroyed()) {
			return;
		}
		new DayNightAlertDialog.Builder(this).setTitle(R.string.meitu_common_Warm_Reminder)
				.setMessage(updateAppInfo.getReleaseNotes()).setNegativeButton(R.string.meitu_update_button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Marks the dialog as closable before dismissing, undoing any
								// earlier hold-open from a failed network check.
								addIgnoreCount();
								setDialogClickClose(dialog, true);
								dismissDialog(dialog);
								LogUtil.d(TAG + ": Ignore this update!");
							}
						}).setPositiveButton(R.string.meitu_update_button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mIsManualUpdate) {
							resetIngoreCount();
						}
						// The dialog's closing is left to startUpdateAfterNetWorkCheck, which
						// keeps it open when there is no network.
						startUpdateAfterNetWorkCheck(dialog);
					}
				}).setCancelable(false).show();
	}

	private void setDialogClickClose(DialogInterface dialogInterface, boolean close) {
		try {
			// Sets the mShowing field declared two superclasses above the dialog's runtime class:
			// false keeps the dialog open after a button click, true lets it close. If the field
			// cannot be reached, the exception is printed and the dialog behaves normally.
			Field field = dialogInterface.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 通过反射修改mShowing，控制点击按钮后对话框是否关闭
			field.set(dialogInterface, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动更新前在显示网络状态更新提示
	 *
	 * @param dialogInterface
	 */
	private void startUpdateAfterNetWorkCheck(DialogInterface dialogInterface) {
		if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			showNoNetWorkToast();
			// Keeps the update dialog open so the user can retry once connected.
			setDialogClickClose(dialogInterface, false);
			return;
		} else {
			setDialogClickClose(dialogInterface, true);
		}

		// NetWorkUtil网络类型：2为移动网络，1为WiFi
		if (NetWorkUtil.getNetworkType(getApplicationContext()) == 2) {
			showMobileNetWorkDialog();
		} else if (NetWorkUtil.getNetworkType(getApplicationContext()) == 1) {
			startUpdate();
		}
	}

	/**
	 * 开始更新
	 */
	private void startUpdate() {
		// Null when no check has passed isValidCheck, in which case nothing is downloaded.
		if (mUpdateRequest != null) {
			// Registers this activity right before the download, so progress reaches onUpdating
			// and the finish callbacks.
			mUpdateRequest.setUpdateCallBack(this);
			mUpdateRequest.update();
		}
	}

	/**
	 * 显示移动网络状态下的警告框，用来警告用户的流量使用情况
	 */
	private void showMobileNetWorkDialog() {
		String content = getResources().getString(R.string.meitu_common_mobiledata_warm_context, getResources()
				.getString(R.string.meitu_update_download));
		new DayNightAlertDialog.Builder(this).setTitle(R.string
				.meitu_common_mobiledata_warm_reminder).setMessage(content).setNegativeButton(R.string.meitu_common_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Cancelling here only closes the warning; the update dialog was already
						// allowed to close.
						dismissDialog(dialog);
					}
				}).setPositiveButton(R.string.meitu_update_download_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Starts the download on mobile data once the user accepts the data use.
				startUpdate();
			}
		}).setCancelable(false).show();
	}

	private void dismissDialog(DialogInterface dialogInterface) {
		// Dismisses only while the activity is alive, matching the guard in showUpdateDialog.
		if (dialogInterface != null && !isDestroyed() && !isFinishing()) {
			dialogInterface.dismiss();
		}
	}
}
