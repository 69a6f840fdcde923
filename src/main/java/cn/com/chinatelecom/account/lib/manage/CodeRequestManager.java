/*
 * Obtains a one-time access code for the device's phone number from the preGetMobile service and
 * reports the outcome to either a CodeListener or a CodeCallback. requestCode reads the request
 * URL from the cached domain list, while requestCodeWithCallback takes the URL from the caller.
 * Both paths lead into doRequestCode, which checks the context, network availability and the URL's
 * domain before sending. On mobile data the request runs synchronously inside that call; otherwise
 * RouteRequester or CellularRequestManager first gets a cellular route, and the request runs in
 * its callback. notifyResult fills the per-instance UploadMessage and stores each success in a
 * static last-result slot shared across instances.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.SignUtil;
import cn.com.chinatelecom.account.lib.auth.CodeListener;
import cn.com.chinatelecom.account.lib.net.DeviceHeaderBuilder;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.utils.DeviceUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.List;

import org.json.JSONObject;

/**
 * Each instance keeps a single UploadMessage, so every request made through the same instance
 * writes into the same object.
 */
public class CodeRequestManager extends AuthRequestBase {

    /**
     * Holds the most recent successful code result. It is written by notifyResult on success and
     * by any caller of setLastCodeResult, and it stays null until the first write. Because it is
     * static, every instance sees the same value; the accessors synchronize on the class.
     */
    private static CodeResultModel lastCodeResult = null;

    /**
     * Collects upload details for one request. isSwitch is "0" on the direct mobile path and "1"
     * on the routed path, time comes from the route callback, and codeResult, codeMsg and code
     * come from the response. The whole object is passed to CodeCallback.onUpload.
     */
    private UploadMessage uploadMessage = new UploadMessage();

    public static synchronized CodeResultModel getLastCodeResult() {
        return lastCodeResult;
    }

    public static synchronized void setLastCodeResult(CodeResultModel result) {
        lastCodeResult = result;
    }


    /**
     * Listener-style entry point. It never forces the cellular route, so the routed path always
     * goes through a fresh RouteRequester.
     */
    public void requestCode(final Context context, final String appId, final String appKey,
                            CodeListener codeListener) {
        requestCodeInternal(context, appId, appKey, codeListener, false);
    }


    /**
     * 从域名配置中读取请求地址后发起取号
     */
    private void requestCodeInternal(final Context context, final String appId, final String appKey,
                                     CodeListener codeListener, final boolean forceCellular) {
        // Without a listener there is nowhere to report to, so the request is dropped without any
        // call.
        if (codeListener == null) {
            return;
        }
        if (context == null) {
            if (codeListener != null) {
                codeListener.onFail(-8102,
                        StateCodeDescription.getCodeDescription(-8102));
            }
            return;
        }
        // The empty string is the fallback when no usable URL is configured, and it is passed on
        // unchanged to the domain check in doRequestCode.
        String resourceUrl = "";
        DomailListModel domailModel = DomainChecker.getDomainList(context);
        if (domailModel != null) {
            if (domailModel.result == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(domailModel.params);
                    if (jsonObject != null) {
                        resourceUrl = jsonObject.optString("requestUrl");
                        if (TextUtils.isEmpty(resourceUrl) || !resourceUrl.startsWith("http")) {
                            resourceUrl = "";
                        }
                    }
                } catch (Exception e) {
                    // Malformed params JSON falls back to the empty URL instead of failing the
                    // request.
                    resourceUrl = "";
                }
            }
        }
        // Sign and auth page model are empty and no callback is passed, so results reach only the
        // listener.
        this.doRequestCode(context, appId, appKey, "", resourceUrl, "",
                codeListener, null, forceCellular);

    }

    /**
     * Callback-style entry point. The caller supplies the URL and page model directly, with no
     * domain-list lookup, and cellular forcing is off.
     */
    public void requestCodeWithCallback(final Context context, final String appId, final String appKey,
                                        String resourceUrl, String mobileDirectModel, final CodeCallback codeCallback) {
        if (codeCallback == null) {
            return;
        }
        // Errors raised before any network work carry errCode -1 and an empty errMsg, the same as
        // other failures raised outside the route callback.
        if (context == null) {
            if (codeCallback != null) {
                codeCallback.onError(-8102,
                        StateCodeDescription.getCodeDescription(-8102), -1, "");
            }
            return;
        }
        this.doRequestCode(context, appId, appKey, "", resourceUrl, mobileDirectModel,
                null, codeCallback, false);

    }

    /**
     * @param sign             签名
     * @param resourceUrl      请求地址
     * @param codeListener     取号结果回调
     * @param codeCallback     带有上传日志信息的取号回调
     * @param forceCellular    在蜂窝下开启强制路由使用蜂窝
     */
    private void doRequestCode(final Context context, final String appId, final String appKey, String sign,
                               final String resourceUrl, String authPageURLModel, CodeListener codeListener,
                               final CodeCallback codeCallback, final boolean forceCellular) {
        // At least one receiver must exist. When both are given, the listener is used for these
        // early errors, while notifyResult prefers the callback.
        if (codeListener == null && codeCallback == null) {
            return;
        }
        if (context == null) {
            if (codeListener != null) {
                codeListener.onFail(-8102,
                        StateCodeDescription.getCodeDescription(-8102));
            } else {
                if (codeCallback != null) {
                    codeCallback.onError(-8102,
                            StateCodeDescription.getCodeDescription(-8102), -1, "");
                }
            }
            return;
        }
        // Fails at once with -8100 when DeviceUtil reports no network. One of the two returns
        // always runs, because the check above guarantees a receiver.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            if (codeListener != null) {
                codeListener.onFail(-8100, StateCodeDescription
                        .getCodeDescription(-8100));
                return;
            } else {
                if (codeCallback != null) {
                    codeCallback.onError(-8100, StateCodeDescription
                            .getCodeDescription(-8100), -1, "");
                    return;
                }
            }
        }
        // The domain list is read again here, so a caller-supplied URL from
        // requestCodeWithCallback passes the same DomainChecker test as a configured one. A
        // rejected URL gives -7999.
        if (!DomainChecker.isAllowedDomain(resourceUrl, DomainChecker.getDomainList(context), false)) {
            if (codeListener != null) {
                codeListener.onFail(-7999,
                        StateCodeDescription.getCodeDescription(-7999) + "");
                return;
            } else {
                if (codeCallback != null) {
                    codeCallback.onError(-7999,
                            StateCodeDescription.getCodeDescription(-7999) + "", -1, "");
                    return;
                }
            }
        }
        /**
         * 如果当前是移动网络，走原流程 不是，走自定义蜂窝网络请求路由
         */
        if (DeviceUtil.isMobileNetwork(context)) {
            // On mobile data the request is sent right away with useCellular false and no Network,
            // leaving the route to the system.
            PreGetMobileResModel result = requestPreGetMobile(context, appId, appKey,
                    sign, authPageURLModel, resourceUrl, false, null);
            if (uploadMessage != null) {
                uploadMessage.isSwitch = "0";
            }
            notifyResult(result, codeListener, codeCallback);
        } else {
            if (uploadMessage != null) {
                uploadMessage.isSwitch = "1";
            }
            // Each routed request gets its own RouteRequester, so release() in the callback
            // applies only to this request's route.
            final RouteRequester router = new RouteRequester();
            RouteRequester.RouteCallback routeCallback = new RouteRequester.RouteCallback() {

                @Override
                public void onNetworkAvailable(Network network, long time) {
                    if (uploadMessage != null) {
                        uploadMessage.time = Long.toString(time);
                    }
                    // Below LOLLIPOP, useCellular is true, which lets requestPreGetMobileWithUrls
                    // add a host route on TYPE_MOBILE_HIPRI. From LOLLIPOP on, useCellular is
                    // false and the Network is passed along. A null network gives a null result,
                    // which notifyResult reports as -8102.
                    PreGetMobileResModel result = (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                            ? requestPreGetMobile(context, appId, appKey, sign, authPageURLModel, resourceUrl, true, network) : (network != null)
                            ? requestPreGetMobile(context, appId, appKey, sign, authPageURLModel, resourceUrl, false, network) : null;
                    // The route is released after the request and before the result is delivered.
                    // This happens only for listener callers on LOLLIPOP and later that did not
                    // force cellular.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (codeListener != null && router != null && !forceCellular) {
                            router.release();
                        }
                    }
                    notifyResult(result, codeListener, codeCallback);
                }

                @Override
                public void onNetworkFailed(int errorNoInt, String errMsgStr, long time) {
                    // isSwitch and time are read before time is overwritten below, so the
                    // listener's event report carries the earlier time value.
                    String isSwitch = "";
                    String timeStr = "";
                    String errorDescription = "";
                    if (uploadMessage != null) {
                        isSwitch = uploadMessage.isSwitch;
                        timeStr = uploadMessage.time;
                    }
                    // errorDescription is filled only for router errors -720002 and -720001 and
                    // stays empty for any other number.
                    if (errorNoInt == -720002) {
                        errorDescription = errMsgStr;
                    } else if (errorNoInt == -720001) {
                        errorDescription = "" + errMsgStr;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.time = Long.toString(time);
                    }
                    // Callback callers get the upload message and then onError with the router's
                    // own number and message as errCode and errMsg. Listener callers instead get
                    // an event report followed by onFail.
                    if (codeCallback != null) {
                        codeCallback.onUpload(uploadMessage);
                        codeCallback.onError(-8101,
                                StateCodeDescription.getCodeDescription(-8101), errorNoInt, errMsgStr
                        );
                    } else {
                        if (codeListener != null) {
                            //set upload
                            EventReporter.report(context, appId, appKey, "preGetMobile.do?codeListener", "2", "", "", "", isSwitch, timeStr,
                                    "", "-8101", "", errorDescription, "");
                            codeListener.onFail(-8101,
                                    StateCodeDescription.getCodeDescription(-8101));
                        }
                    }
                }
            };
            // Forced cellular applies only to listener callers, and it goes through the shared
            // CellularRequestManager instance instead of the per-request router.
            if (codeListener != null && forceCellular) {
                CellularRequestManager.getInstance().request(context, resourceUrl, routeCallback);
            } else {
                router.request(context, resourceUrl, routeCallback);
            }
        }

    }

    /**
     * Delivers one result to exactly one receiver. The callback takes precedence, and the listener
     * is used only when no callback is set.
     */
    private void notifyResult(PreGetMobileResModel result, CodeListener codeListener,
                              CodeCallback codeCallback) {
        if (codeCallback != null) {
            try {
                // Response fields are copied into uploadMessage before onUpload, so the upload
                // reflects this response. A null result leaves whatever values the message already
                // held.
                if (uploadMessage != null && result != null) {
                    uploadMessage.codeResult = Integer.toString(result.result);
                    uploadMessage.codeMsg = result.msg;
                    uploadMessage.code = result.accessCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For callbacks, onUpload always comes before onSuccess or onError.
            codeCallback.onUpload(uploadMessage);
            if (result != null) {
                if (result.result == 0) {
                    // On result 0, the access code, expiry, number and operator type are saved
                    // with mSaveTime set to the current millisecond time. The model is stored as
                    // the last result before onSuccess runs.
                    CodeResultModel codeResultModel = new CodeResultModel();
                    codeResultModel.acode = result.accessCode;
                    codeResultModel.mExpiredTime = result.expiredTime;
                    codeResultModel.mSaveTime = System.currentTimeMillis();
                    codeResultModel.number = result.number;
                    codeResultModel.operatorType = result.operatorType;
                    setLastCodeResult(codeResultModel);
                    codeCallback.onSuccess(result, codeResultModel);
                } else {
                    codeCallback.onError(result.result, result.msg, -1, "");
                }
            } else {
                // A null result, from a failed or empty request, is reported as -8102.
                codeCallback.onError(-8102,
                        StateCodeDescription.getCodeDescription(-8102), -1, "");
            }
            return;
        } else {
            if (codeListener != null) {
                if (result != null) {
                    if (result.result == 0) {
                        CodeResultModel codeResultModel = new CodeResultModel();
                        codeResultModel.acode = result.accessCode;
                        codeResultModel.mExpiredTime = result.expiredTime;
                        codeResultModel.mSaveTime = System.currentTimeMillis();
                        codeResultModel.number = result.number;
                        codeResultModel.operatorType = result.operatorType;
                        setLastCodeResult(codeResultModel);
                        // The listener receives only the result code, message and operator type.
                        // The access code itself is reachable through getLastCodeResult, which was
                        // updated just before this call.
                        codeListener.onSuccess(result.result, result.msg, result.operatorType);
                    } else {
                        codeListener.onFail(result.result, result.msg);
                    }
                } else {
                    codeListener.onFail(-8102,
                            StateCodeDescription.getCodeDescription(-8102));
                }
                return;
            }
        }
    }


    /**
     * 调用 preGetMobile 接口获取用户手机号码 access code，
     * 返回码为30002时依次尝试返回的地址列表。
     *
     * @param useCellular      true , 强制使用蜂窝获取到的 Network。
     *                         false， 则交由系统，是否走 WIFI。
     */
    private PreGetMobileResModel requestPreGetMobile(Context context, String appId,
                                             String appKey, String signStr,
                                             String authPageURLModel, String resourceUrl,
                                             boolean useCellular, Network network) {
        try {
            // The sign is computed from appKey joined with the current millisecond time, so every
            // call produces a new value. The signStr parameter is passed through separately and
            // unchanged.
            String sign = SignUtil.sign(appKey
                    + System.currentTimeMillis());
            PreGetMobileResModel result = DeviceHeaderBuilder.preGetMobile(context,
                    appId, appKey, sign, signStr, authPageURLModel, resourceUrl,
                    useCellular, network);
            // A non-null result other than 30002 is returned as-is, errors included. For 30002 the
            // returned urls are tried with the same sign, and 30002 with a null or empty list
            // gives null.
            if (result != null) {
                if (result.result == 0) {
                    return result;

                } else if (result.result == 30002) {
                    List<String> urls = result.urls;
                    if (urls != null && !urls.isEmpty()) {
                        result = requestPreGetMobileWithUrls(context, appId,
                                appKey, urls, sign, useCellular, network);
                        return result;
                    } else {
                        return null;
                    }
                } else {
                    return result;
                }
            }
        } catch (Exception e) {
            // Any exception from signing or the request ends with null, which notifyResult turns
            // into -8102.
            e.printStackTrace();
        }
        return null;
    }

    private PreGetMobileResModel requestPreGetMobileWithUrls(Context context,
                                                     String appId, String appKey, List<String> urls,
                                                     String sign, boolean useCellular, Network network) {

        // Tries each URL in order and returns the first non-null response, even an error response.
        // An exception on one URL moves on to the next, and running out of URLs returns null.
        for (int i = 0; i < urls.size(); i++) {
            try {
                String resourceUrlStr = urls.get(i);
                // Host routing is attempted only when useCellular is true and the URL is
                // non-empty. From doRequestCode that happens only on the pre-LOLLIPOP routed path.
                if (!TextUtils.isEmpty(urls.get(i)) && context != null
                        && useCellular) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // 低版本系统下将目标主机路由到蜂窝网络
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                context.getSystemService(context.CONNECTIVITY_SERVICE);
                        // The route to the URL's host is requested only while the high-priority
                        // mobile network is CONNECTED. A null NetworkInfo throws, and the catch
                        // moves on to the next URL.
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI)
                                .getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
                            connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI,
                                    RouteRequester.hostToAddress(RouteRequester.extractHost(resourceUrlStr))
                            );
                        }

                    }
                }

                PreGetMobileResModel result = DeviceHeaderBuilder.preGetMobileByUrl(context, appId,
                        appKey, urls.get(i), sign, network);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 取号上传回调／token回调
     */
    public interface CodeCallback {
        /**
         * callbackBean is the same model just stored through setLastCodeResult.
         */
        void onSuccess(PreGetMobileResModel result, CodeResultModel callbackBean);

        /**
         * Called before onSuccess or onError on the notifyResult path, and before onError when
         * routing fails.
         */
        void onUpload(UploadMessage mUploadMessage);

        /**
         * errCode and errMsg are -1 and "" except on routing failure, where they carry the
         * router's error number and message.
         */
        void onError(int resultCode, String resultString, int errCode, String errMsg);
    }

    /**
     * Only a result of 0 with a non-empty confirmCode triggers the confirm call, which is handed
     * to runInBackground. Nothing is returned or reported to the caller.
     */
    public static void confirmAuth(final Context context, final String appId, final String appKey, AuthResultBean authResultBean) {
        if (authResultBean != null) {
            if (authResultBean.result == 0) {
                final String confirmToken = authResultBean.confirmCode;
                if (!TextUtils.isEmpty(confirmToken)) {
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            DeviceHeaderBuilder.confirm(context, appId, appKey, confirmToken);
                        }
                    });
                }
            }
        }
    }
}
