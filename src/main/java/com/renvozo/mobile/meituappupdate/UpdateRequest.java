/*
 * Builds a version-check GET request from app and device parameters, sends it on a process-wide
 * Volley queue, parses the reply with JsonParser and reports either UpdateAppInfo or ErroInfo
 * through UpdateRequestCallback. The parsed info is kept so update() can hand it to a new
 * UpdateManager, and update() does nothing until a check has produced it. The URL, header,
 * parameter and callback setters take effect only if called before checkUpdate() or update().
 */
package com.renvozo.mobile.meituappupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.JsonParser;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;
import com.renvozo.mobile.meituappupdate.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest {
	public static final String TAG = UpdateRequest.class.getSimpleName();

	private Context mContext = null;
	private RequestQueue mQueue;
	/**
	 * Shared by all instances and created once, lazily, under the synchronized getter.
	 */
	private static RequestQueue sQueue;
	private UpdateRequestCallback mCallback = null;
	private UpdateManager.UpdateCallBack mUpdateCallback = null;
	private JsonParser mParser;

	private Map<String, String> mParameters = new HashMap<String, String>();
	private Map<String, String> mHeaders = new HashMap<String, String>();
	private boolean mIsDebugMode = false;
	private String mServerUrl;
	private UpdateManager mManager;
	private UpdateAppInfo mUpdateInfo;

	public UpdateRequest(Context context, boolean isManual) {
		this.mContext = context;
		this.mQueue = getSharedQueue(mContext);
		this.mServerUrl = setDefaultURL();
		// The default map must be in place before setIsManual writes is_manual into it.
		this.mParameters = setDefaultRequestParameters();
		setIsManual(isManual);
		this.mHeaders = setDefaultRequestHeaders();
	}

	public void setCustomServerUrl(String url) {
		this.mServerUrl = url;
	}

	public void setCustomHeaders(Map<String, String> headers) {
		// A null or empty map makes getHeaders fall back to Volley's default headers.
		this.mHeaders = headers;
	}

	public void setDebugMode(boolean isDebug) {
		this.mIsDebugMode = isDebug;
		// Replaces any custom URL set earlier; a later setCustomServerUrl replaces this in turn.
		this.mServerUrl = isDebug ? "http://preupdate.example/package/checkversion.json"
				: "http://update.example/package/checkversion.json";
	}

	public void setCustomParamters(Map<String, String> parameters) {
		// Replacing the map drops the defaults, including is_manual; call setIsManual afterwards
		// to add it, and note that a null map makes setIsManual do nothing.
		this.mParameters = parameters;
	}

	public void setIsManual(boolean isManual) {
		if (mParameters != null) {
			mParameters.put("is_manual",
					isManual ? String.valueOf(1) : String.valueOf(0));
		}
	}
	
	public void setCustomJsonParser(JsonParser parser) {
		// onResponse assigns a new JsonParser for every response, so a parser set here is replaced
		// there.
		this.mParser = parser;
	}

	private static synchronized RequestQueue getSharedQueue(Context context) {
		if (sQueue == null) {
			// The application context keeps the shared queue from holding on to an Activity.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	private String setDefaultURL() {
		// !!NOTE DEFAULT IS RELEASE MODE!
		return "http://update.example/package/checkversion.json";
	}

	private Map<String, String> setDefaultRequestParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("package_name", UpdateUtils.getPackageName(mContext));
		parameters.put("version_code",
				String.valueOf(UpdateUtils.getAppVersion(mContext)));
		parameters.put("phone_model", UpdateUtils.getPhoneModel());
		parameters.put("imei", UpdateUtils.getIMEI(mContext));
		parameters.put("android_sdk",
				String.valueOf(UpdateUtils.getAndroidSdk()));
		parameters.put("meios_version",
				UpdateUtils.getMeiosVersion(mContext));
		parameters.put("lang",
				UpdateUtils.getLanguage_ext());

		return parameters;
	}

	private Map<String, String> setDefaultRequestHeaders() {
		return null;
	}

	public void checkUpdate() {
		LogUtil.i(TAG, "checkUpdate:  Utils.isMain() =" + Utils.isMain());
		String url = UpdateUtils.appendUrl(mServerUrl, mParameters);
		// An empty URL sends nothing and reports nothing to the callback.
		if (!TextUtils.isEmpty(url)) {
			LogUtil.d(TAG + ":request url is " + url);
			// 0: GET request
			StringRequest req = new StringRequest(0,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							mParser = new JsonParser(response);
							// The result is stored even when no callback is set, so update() can
							// still proceed later.
							mUpdateInfo = mParser.parse();

							if (mCallback != null) {
								// The request itself succeeded here; a non-null ErroInfo means the
								// server reported an error in its reply.
								ErroInfo erroInfo = mUpdateInfo.getErroInfo();
								if (erroInfo == null) {
									LogUtil.d(TAG
											+ ":check server success! The update app info is ："
											+ "\n"
											+ mUpdateInfo.toString());
									mCallback.onRequestSuccess(mUpdateInfo);
								} else {
									LogUtil.d(TAG
											+ ":check server success! The update app erro info is ："
											+ "\n"
											+ erroInfo.toString());
									mCallback.onRequestError(erroInfo);
								}
							}else if (mCallback == null) {
								LogUtil.e(TAG +":The update callback is null!");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								com.android.volley.VolleyError error) {
							Log.e("MeituAppUpdate", error.getMessage(), error);
							// Network failures reach the callback as ErroInfo with code 0 and
							// Volley's message.
							if (mCallback != null) {
								mCallback
										.onRequestError(new ErroInfo(
												0,
												error.getMessage()));
							}
						}
					}) {
				@Override
				public Map<String, String> getHeaders()
						throws com.android.volley.AuthFailureError {
					return (mHeaders != null && mHeaders.size() > 0) ? mHeaders
							: super.getHeaders();
				};
			};

			mQueue.add(req);
		} else {
			LogUtil.e(TAG + ":request url is null , this request is invalid!");
		}
	}

	public interface UpdateRequestCallback {
		public void onRequestSuccess(UpdateAppInfo updateInfo);

		public void onRequestError(ErroInfo erroInfo);
	}

	public void update() {
		update(false);
	}

	public void update(boolean silent) {
		// Before a successful check this is a silent no-op.
		if (mUpdateInfo != null) {
			// Each call creates a new manager and replaces the old one, so cancelUpdate reaches
			// only the latest.
			mManager = new UpdateManager(mContext, mUpdateInfo);
			// The update callback in effect at this moment is the one the manager uses.
			mManager.setUpdateCallBack(mUpdateCallback);
			mManager.update(silent);
		}
	}

	public void cancelUpdate() {
		if (mManager != null) {
			mManager.cancelUpdate();
		}
	}

	public void setRequestCallback(UpdateRequestCallback callback) {
		this.mCallback = callback;
	}

	public void setUpdateCallBack(UpdateManager.UpdateCallBack callBack) {
		this.mUpdateCallback = callBack;
	}
}
