/*
 * Connects the update library's request and download callbacks to the browser. checkUpdate creates
 * one UpdateRequest on first use and reuses it, and request results go on to the UpdateCallback
 * given through setCallback. startUpdate later attaches this object as the download callback on
 * that same request, so it must follow a checkUpdate call. The download events then drive
 * DownloadNotification from start to finish, cancel or error.
 */
package com.renvozo.mobile.browser.update;

import android.content.Context;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.meituappupdate.UpdateManager;
import com.renvozo.mobile.meituappupdate.UpdateRequest;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;

public class BrowserSystemUpdateManager implements UpdateManager.UpdateCallBack,
		UpdateRequest.UpdateRequestCallback {
	private static final String TAG = "BrowserSystemUpdateManager";
	private Context context;
	private String appName;
	private UpdateRequest updateRequest;
	private UpdateCallback callback;
	/**
	 * Milliseconds timestamp taken when a download starts; each progress update passes it to
	 * DownloadNotification along with the app name.
	 */
	private long startTime;

	public BrowserSystemUpdateManager() {
		context = AppContextProvider.getContext();
		appName = resolveAppName();
	}

	private String resolveAppName() {
		return UpdateUtils.getAppName(context);
	}

	public void checkUpdate(boolean isManual) {
		// The request is built only once, so the isManual flag of the first call stays with it;
		// later calls only refresh the debug mode and run the check again.
		if (updateRequest == null) {
			updateRequest = new UpdateRequest(context, isManual);
			updateRequest.setRequestCallback(this);
		}

		updateRequest.setDebugMode(DebugConfig.isCustomEnvironment());
		updateRequest.checkUpdate();
	}

	public void startUpdate() {
		// Without an earlier checkUpdate there is no request and nothing happens. The download
		// callback is attached here rather than at creation, so download events arrive only after
		// startUpdate.
		if (updateRequest != null) {
			updateRequest.setUpdateCallBack(this);
			updateRequest.update();
		}
	}

	/**
	 * Set a callback for update request.
	 * 
	 * @param callback
	 *            The callback.
	 */
	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onUpdating(int progress) {
		LogUtil.d("BrowserSystemUpdateManager onUpdating!");
		DownloadNotification.show(context, progress, appName, startTime);
	}

	@Override
	public void onUpdateStart() {
		startTime = System.currentTimeMillis();
		LogUtil.d("BrowserSystemUpdateManager onUpdateStart!");
		startTime = System.currentTimeMillis();
		ToastUtil.showToast(context, R.string.meitu_update_downloading_toast, Toast.LENGTH_SHORT);
	}

	@Override
	public void onUpdateFinish() {
		LogUtil.d(TAG, "onUpdateFinish!");
		DownloadNotification.cancel();
	}

	@Override
	public void onUpdateCanceled() {
		LogUtil.d(TAG, "onUpdateCanceled!");
		DownloadNotification.cancel();
	}

	@Override
	public void onUpdateErro(String erroMessage) {
		LogUtil.d(TAG, "onUpdateErro erroMessage:" + erroMessage);
		DownloadNotification.cancel();
	}

	@Override
	public void onRequestSuccess(UpdateAppInfo updateInfo) {

		LogUtil.d(TAG, "onRequestSuccess");
		// With no callback set, a successful result is only logged.
		if (callback != null) {
			callback.onAppInfoReceived(updateInfo);
		}
	}

	@Override
	public void onRequestError(ErroInfo erroInfo) {
		LogUtil.d(TAG, "onRequestError");
		if (callback != null) {
			callback.onRequestFailed(erroInfo);
		}
	}

	public interface UpdateCallback {
		void onAppInfoReceived(UpdateAppInfo updateInfo);

		void onRequestFailed(ErroInfo erroInfo);
	}
}
