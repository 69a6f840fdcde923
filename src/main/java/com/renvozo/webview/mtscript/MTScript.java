/*
 * Base for commands that a web page sends as a protocol URI: a subclass implements execute, reads
 * its arguments from the URI query through the getParam family, and answers the page by loading
 * javascript: URLs on the UI thread. The activity and web view are held weakly, so each path that
 * needs them checks for null and does nothing once they are gone. When a handler parameter is
 * present, arguments are fetched from the page through MTJs.getParams; otherwise they are read
 * from the URI. In both cases requestParams turns them into a typed model through
 * MTScriptParamsCallback. A '#' in the URI is swapped for a marker before parsing and swapped back
 * in returned values.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.GsonHelper;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MTScript {
    protected static final String TAG = "MTScript";

    public static final String PARAM_HANDLER = "handler";

    /**
     * Set through setCommandScriptListener and read by subclasses; null until it is set.
     */
    protected MTCommandScriptListener mCommandScriptListener;
    /**
     * Held weakly so a pending script does not keep the activity alive; getActivity and
     * runOnMainThread see null after it is collected.
     */
    private final WeakReference<Activity> mActivity;
    private final WeakReference<CommonWebView> mWebView;
    /**
     * May be null, in which case getParam gives null, getParamMap null, getParamInt 0,
     * getParamBoolean false, getHandlerCode 0 and getProtocolString the empty string.
     */
    private final Uri mProtocolUri;

    public MTScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        mActivity = new WeakReference<>(activity);
        mWebView = new WeakReference<>(webView);
        mProtocolUri = protocolUri;
    }

    /**
     * If the activity has been collected, the runnable is dropped rather than run.
     */
    public void runOnMainThread(Runnable runnable) {
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Empty input is ignored, and nothing is loaded if the activity or the web view is gone by the
     * time the UI thread runs.
     */
    public synchronized void doJsPostMessage(final String jsPostData) {
        if (TextUtils.isEmpty(jsPostData)) {
            return;
        }

        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                CommonWebView webView = mWebView.get();
                if (webView != null) {
                    webView.loadUrl(jsPostData);
                }
            }
        });
    }

    /**
     * 获取解码后的协议字符串
     */
    protected String getUriString() {
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }

    public abstract boolean execute();

    public abstract boolean isNeedProcessInterval();

    public String getDefaultCmdJsPost() {
        // Example: handler=5 gives javascript:MTJs.postMessage({handler: 5}); and no handler gives
        // {handler: 0}. A non-numeric handler is inserted as an escaped string literal.
        return "javascript:MTJs.postMessage({handler: " + getHandlerCode() + "});";
    }

    public boolean isWhiteListHost() {
        CommonWebView webView = mWebView.get();
        // False when the web view is gone; otherwise the page's current URL decides.
        return webView != null && MTCommandWebH5Utils.isWhiteListHost(webView.getUrl());
    }

    /**
     * 从uri中根据name获取对应的参数
     *
     * @param name url参数
     * @return 参数对应的值, 不存在或为空返回null
     */
    public String getParam(String name) {
        String value = null;

        if (mProtocolUri != null) {
            Uri protocolUri = Uri.parse(encodeString(mProtocolUri.toString()));
            // An opaque URI such as one with no slash after the scheme has no query to read, so
            // the result stays null and a warning goes to the log and to the debugger.
            if (protocolUri.isHierarchical()) {
                value = protocolUri.getQueryParameter(name);
                // An empty value is normalised to null, so callers see either null or a non-empty
                // string.
                if (!TextUtils.isEmpty(value)) {
                    value = decodeString(value);
                } else {
                    value = null;
                }
            } else {
                String message = String
                        .format("uri[%s] isHierarchical == False when getParam!", encodeString(mProtocolUri.toString()));
                Utils.w(TAG, message);
                Utils.debug(TAG, message);
            }
        }

        return value;

    }

    /**
     * 获取Uri中的参数map。本方法会根据value的json格式自动转换为map或者List
     */
    public HashMap<String, Object> getParamMap() {
        // Stays null, not an empty map, when there is no URI or the query has no parameters.
        HashMap<String, Object> resultMap = null;

        if (mProtocolUri != null) {
            final Uri protocolUri = Uri.parse(encodeString(mProtocolUri.toString()));
            Set<String> params = protocolUri.getQueryParameterNames();
            if (params != null && params.size() > 0) {
                resultMap = new HashMap<>(params.size());
                for (String key : params) {
                    // Goes through getParam so each value gets the same '#' restoration and
                    // empty-to-null rule; this re-parses the URI once per key.
                    String value = getParam(key);

                    if (TextUtils.isEmpty(value)) {
                        // A key with an empty value is kept, mapped to null.
                        resultMap.put(key, value);
                    } else {
                        // Parsing is tried in order: a JSON object becomes a map with nested
                        // objects and arrays turned into maps and lists, then a JSON array becomes
                        // a list of strings, then the raw string is kept. Example: [1,2] becomes
                        // ["1","2"].
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            HashMap<String, Object> map = new HashMap<>();
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String k = String.valueOf(keys.next());

                                // Nested values are converted recursively, so the map holds only
                                // maps, lists, strings, numbers, booleans and nulls, which Gson
                                // can serialise in requestParams.
                                map.put(k, toPlainValue(jsonObject.get(k)));
                            }
                            resultMap.put(key, map);

                            Debug.d(TAG, "getParamMap, is jsonObject");
                        } catch (Exception e) {
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                List<String> list = new ArrayList<>(jsonArray.length());
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    // Each element is taken as a string, so nested arrays or
                                    // objects are not turned into lists or maps here, unlike in
                                    // the object branch.
                                    list.add(jsonArray.getString(index));
                                }
                                resultMap.put(key, list);

                                Debug.d(TAG, "getParamMap, is jsonArray");
                            } catch (Exception e1) {
                                resultMap.put(key, value);
                                Debug.d(TAG, "getParamMap, is normal string");
                            }
                        }
                    }
                }
            }
        }

        return resultMap;
    }

    /**
     * Recursively converts org.json values into a HashMap, an ArrayList or the scalar itself, and
     * JSONObject.NULL becomes a Java null. Example: {"a":[1,{"b":null}]} becomes a = [1, {b =
     * null}].
     */
    private static Object toPlainValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = String.valueOf(keys.next());
                map.put(k, toPlainValue(object.get(k)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int index = 0; index < array.length(); index++) {
                list.add(toPlainValue(array.get(index)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public int getParamInt(String name) {
        // Stays 0 both when the parameter is missing and when it is not a decimal int, so 0 cannot
        // be told apart from an absent value.
        int value = 0;
        String str = getParam(name);
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public boolean getParamBoolean(String name) {
        String str = getParam(name);
        // Boolean.valueOf is true only for "true" in any letter case; any other text, or a missing
        // parameter, gives false.
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * Produces a JavaScript expression for the handler. An optionally negative decimal such as -12
     * is used bare, anything else becomes a quoted literal through toJsStringLiteral, and a
     * missing or empty handler gives 0.
     */
    public String getHandlerCode() {
        String handler = getParam(PARAM_HANDLER);
        if (TextUtils.isEmpty(handler)) {
            return "0";
        }
        return handler.matches("-?\\d+") ? handler : toJsStringLiteral(handler);
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    public boolean hasHandlerCode() {
        // 是否带有handler字段
        return !TextUtils.isEmpty(getParam(PARAM_HANDLER));
    }

    /**
     * 获取参数模型类的json格式
     */
    protected String toJson(Object paramsModel) {
        // A null model serialises to an empty JSON object instead of Gson's null text.
        return paramsModel == null ? "{}" : GsonHelper.getInstance().toJson(paramsModel);
    }

    public String getRequestParamJS() {
        // Example: handler=7 gives MTJs.getParams(7), which is run through executeJavascript
        // without a javascript: prefix.
        return "MTJs.getParams(" + getHandlerCode() + ")";
    }

    /**
     * 将参数json解析为参数模型类并回调
     */
    public abstract class MTScriptParamsCallback<T extends UnProguard> {
        /**
         * Used both for Gson parsing and for the fallback instance when parsing fails, so the type
         * needs an accessible no-argument constructor.
         */
        private Class<T> clazz;

        /**
         * As a non-static inner class, each callback belongs to an enclosing MTScript instance.
         * The visibility check runs here so that a model that newInstance cannot create fails at
         * construction.
         */
        public MTScriptParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
            this.assertClassVisible();
        }

        protected void assertClassVisible() {
            // Only in debuggable builds: the reflective instantiation makes the constructor throw
            // IllegalArgumentException if the class or its no-argument constructor is not
            // accessible.
            if (Utils.isDebug() && this.clazz != null) {
                try {
                    this.clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! "
                            + "请修改class的可见性 eg:[public static class Model implements UnProguard]");
                }
            }
        }

        protected abstract void onReceiveValue(T object);

        protected void notify(String value) {
            Debug.d(TAG, "Auto parse json:" + value);
            // Gives null instead of throwing when the JSON is malformed.
            T model = GsonHelper.fromJsonNoException(value, clazz);
            // A null model falls back to a default instance, so onReceiveValue still runs unless
            // that instance cannot be created either.
            if (model == null) {
                Debug.e(TAG, "Auto parse json to model failed, use the default model instance.");
                try {
                    model = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (model != null) {
                this.onReceiveValue(model);
            }
        }
    }

    /**
     * With a handler, the page is asked for its parameters through JavaScript and the callback
     * runs later with the returned value. Without one, the URI query map is serialised to JSON and
     * the callback runs synchronously.
     */
    public <T extends UnProguard> void requestParams(final MTScriptParamsCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (hasHandlerCode()) {
            // 调用webView JS接口, 得到 callback
            CommonWebView webView = getWebView();
            // If the web view is gone, the callback is never called.
            if (webView != null) {
                String js = getRequestParamJS();
                webView.executeJavascript(js, new JavascriptCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 自动解析json并回调
                        callback.notify(value);
                    }
                });
            }
        } else {
            // 自动解析url参数并回调
            HashMap<String, Object> map = getParamMap();
            // With no query parameters the JSON is null, which notify turns into a default model.
            String paramJson = map != null ? GsonHelper.getInstance().toJson(map) : null;
            callback.notify(paramJson);
        }
    }

    private String encodeString(String originString) {
        // Neither '#' nor the marker has special meaning in a regex pattern or replacement, so
        // replaceAll acts as a plain text swap here and in decodeString.
        return originString.replaceAll("#", "@_@");
    }

    private String decodeString(String originString) {
        return originString.replaceAll("@_@", "#");
    }

    public void setCommandScriptListener(MTCommandScriptListener listener) {
        mCommandScriptListener = listener;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public CommonWebView getWebView() {
        return mWebView.get();
    }

    public Uri getProtocolUri() {
        return mProtocolUri;
    }

    public String getProtocolString() {
        // Gives the empty string when there is no URI, unlike getOriginalUrl and getUriString,
        // which give null.
        return mProtocolUri == null ? "" : mProtocolUri.toString();
    }

    public String getOriginalUrl() {
        // Decodes the same way as getUriString.
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }
}
