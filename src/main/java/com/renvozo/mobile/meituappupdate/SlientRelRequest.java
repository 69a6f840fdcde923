/*
 * Builds a GET request to an update-check endpoint from app and device values, sends it through
 * one Volley queue shared by all instances, and passes the parsed reply to a registered
 * UpdateRequestCallback. The constructor fills in the default URL and query parameters. Setters
 * may then replace the URL, parameters, headers or parser before checkUpdate is called. A received
 * reply is parsed into mUpdateInfo, which update later hands to an UpdateManager, and cancelUpdate
 * stops that manager. A response must therefore have arrived before update does anything.
 */
package com.renvozo.mobile.meituappupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renvozo.mobile.meituappupdate.UpdateConstants.RequestParameters;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.JsonParser;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;
import com.renvozo.mobile.meituappupdate.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SlientRelRequest {

    public static final String TAG = SlientRelRequest.class.getSimpleName();

    private Context mContext = null;

    private UpdateRequestCallback mCallback = null;
    private UpdateManager.UpdateCallBack mUpdateCallback = null;

    /**
     * Refers to the static shared queue, so requests from every instance go through the same
     * Volley queue.
     */
    private RequestQueue mQueue;

    /**
     * Created lazily, once per process, from the application context, so it outlives any Activity
     * passed to the constructor.
     */
    private static RequestQueue sQueue;

    private Map<String, String> mParameters;
    private Map<String, String> mHeaders;

    private String mServerUrl;

    private JsonParser mParser;

    /**
     * Set only when a reply arrives; it stays null until then, and update() does nothing while it
     * is null.
     */
    private UpdateAppInfo mUpdateInfo;

    private boolean mIsDebugMode;

    private UpdateManager mManager;

    public SlientRelRequest(Context context, boolean isManual) {
        mParameters = new HashMap<String, String>();
        mHeaders = new HashMap<String, String>();
        mIsDebugMode = false;
        mContext = context;
        mQueue = getSharedQueue(mContext);
        mServerUrl = setDefaultURL();
        mParameters = setDefaultRequestParameters();
        // Must run after the default parameters are built, because it writes is_manual into the
        // current map; called earlier, the value would be lost when that map is replaced.
        setIsManual(isManual);
        mHeaders = setDefaultRequestHeaders();
    }

    public void setCustomServerUrl(String url) {
        mServerUrl = url;

    }

    public void setCustomHeaders(Map<String, String> headers) {

        mHeaders = headers;
    }

    public void setDebugMode(boolean isDebug) {
        mIsDebugMode = isDebug;
        if (mIsDebugMode) {
            // setDebugMode overwrites any URL given to setCustomServerUrl, so a custom URL has to
            // be set after this call.
            mServerUrl = UpdateConstants.URL_CHECK_UPDATE_DEBUG;
        } else {
            mServerUrl = UpdateConstants.URL_CHECK_UPDATE;
        }
    }

    public void setCustomParamters(Map<String, String> parameters) {
        // The given map replaces the defaults as a whole, including is_manual, so the caller must
        // supply every parameter the server needs; a later setIsManual writes into this map and
        // does nothing if it is null.
        mParameters = parameters;
    }

    public void setIsManual(boolean isManual) {
        if (mParameters != null) {
            // For example, isManual true stores "1" under is_manual, and false stores "0".
            mParameters.put(RequestParameters.IS_MANUAL, isManual ? String.valueOf(1) : String.valueOf(0));
        }
    }

    public void setCustomJsonParser(JsonParser parser) {
        mParser = parser;
    }

    private String setDefaultURL() {
        return UpdateConstants.URL_CHECK_UPDATE;
    }

    /**
     * Synchronized so that two instances built on different threads cannot each create their own
     * queue.
     */
    private static synchronized RequestQueue getSharedQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    private Map<String, String> setDefaultRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(RequestParameters.PACKAGE_NAME, UpdateUtils.getPackageName(mContext));
        params.put(RequestParameters.VERSION_CODE, String.valueOf(UpdateUtils.getAppVersion(mContext)));
        params.put(RequestParameters.PHONE_MODEL, UpdateUtils.getPhoneModel());
        params.put(RequestParameters.IMEI, UpdateUtils.getIMEI(mContext));
        params.put(RequestParameters.ANDROID_SDK, String.valueOf(UpdateUtils.getAndroidSdk()));
        params.put(RequestParameters.MEIOS_VERSION, UpdateUtils.getMeiosVersion(mContext));
        params.put(RequestParameters.LANGUAGE, UpdateUtils.getLanguage_ext());
        return params;
    }

    private Map<String, String> setDefaultRequestHeaders() {
        // A null header map makes getHeaders fall back to Volley's default headers.
        return null;
    }


    public void checkUpdate() {
        LogUtil.i(getTag(), "checkUpdate:  " + "Utils.isMain() =" + Utils.isMain());
        String url = UpdateUtils.appendUrl(mServerUrl, mParameters);
        // An empty URL is only logged; nothing is sent and no callback fires.
        if (!TextUtils.isEmpty(url)) {
            LogUtil.d(getTag() + ":request url is " + url);

            // method 0 is GET
            StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Each reply builds a new parser from the response body and stores it in
                    // mParser.
                    mParser = new JsonParser(response);
                    // The parsed info is kept whether or not it carries error info, so update can
                    // act on either kind of reply.
                    mUpdateInfo = mParser.parse();
                    if (mCallback != null) {
                        ErroInfo erroInfo = mUpdateInfo.getErroInfo();
                        // A null error info means the server returned an update result; otherwise
                        // the error info goes to onRequestError.
                        if (erroInfo == null) {
                            LogUtil.d(getTag() + ":check server success! The update app info is ："
                                    + "\n" + mUpdateInfo.toString());
                            mCallback.onRequestSuccess(mUpdateInfo);
                        } else {
                            LogUtil.d(getTag() + ":check server success! The update app erro info is ："
                                    + "\n" + erroInfo.toString());
                            mCallback.onRequestError(erroInfo);
                        }
                    } else if (mCallback == null) {
                        LogUtil.e(getTag() + ":The update callback is null!");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    Log.e(getTag(), error.getMessage(), error);
                    if (mCallback != null) {

                        // Network and HTTP failures reach the callback as an ErroInfo with code 0
                        // and Volley's message, which may be null.
                        mCallback.onRequestError(new ErroInfo(0, error.getMessage()));
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    // Custom headers are used only when the map is non-empty; a null or empty map
                    // sends Volley's defaults instead.
                    if (mHeaders != null && mHeaders.size() > 0) {
                        return mHeaders;

                    } else {
                        return super.getHeaders();
                    }
                }

            };
            // The listeners run later, when Volley delivers the reply, after checkUpdate has
            // already returned.
            mQueue.add(request);
        } else {
            LogUtil.e(getTag() + ":request url is null , this request is invalid!");
        }
    }

    public void update() {
        update(false);
    }

    /**
     * Each call builds a new UpdateManager from the last parsed info and replaces any earlier one
     * kept for cancelUpdate; silent is passed on unchanged, and update() with no arguments is the
     * non-silent case.
     */
    public void update(boolean silent) {
        if (mUpdateInfo != null) {
            mManager = new UpdateManager(mContext, mUpdateInfo);
            mManager.setUpdateCallBack(mUpdateCallback);
            mManager.update(silent);
        }

    }

    public void cancelUpdate() {
        // Only the most recent manager is cancelled; before any update call this does nothing.
        if (mManager != null) {
            mManager.cancelUpdate();
        }
    }

    public void setRequestCallback(UpdateRequestCallback callback) {
        mCallback = callback;
    }

    public void setUpdateCallBack(UpdateManager.UpdateCallBack callback) {
        mUpdateCallback = callback;
    }

    public interface UpdateRequestCallback {
        /*请求成功*/
        void onRequestSuccess(UpdateAppInfo result);

        /*请求失败*/
        void onRequestError(ErroInfo erroInfo);
    }

    private String getTag() {
        return LogUtil.getTag(mContext);
    }

}
