/*
 * Base for scripts that act on a protocol Uri. Subclasses implement execute and read query
 * parameters through the getParam helpers. Those helpers return null, 0 or false when the Uri or
 * the parameter is absent.
 */
package com.renvozo.scheme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

abstract class BaseScript {

    protected static final String TAG = "BaseExecutor";
    private final Context mActivity;
    private final Uri mProtocolUri;

    public BaseScript(Context activity, Uri protocolUri) {
        mActivity = activity;
        mProtocolUri = protocolUri;
    }

    public abstract boolean execute();

    public String getParam(String key) {
        String value = null;
        if (mProtocolUri != null) {
            // '#' is swapped for a placeholder before parsing so it stays inside the query instead
            // of starting a fragment: for k=a#b the value comes back as a#b, not a. A literal
            // "@_@" in a value also comes back as "#".
            Uri uri = Uri.parse(encodeString(mProtocolUri.toString()));
            String temp = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(temp)) {
                value = decodeString(temp);
            }
        }
        return value;
    }

    /**
     * A missing value, or a non-numeric one such as "6x", yields 0.
     */
    public int getParamInt(String key) {
        int value = 0;
        String temp = getParam(key);
        if (!TextUtils.isEmpty(temp)) {
            try {
                value = Integer.parseInt(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public boolean getParamBoolean(String key) {
        String temp = getParam(key);
        // Boolean.valueOf is true only for "true" in any letter case; any other text is false.
        return TextUtils.isEmpty(temp) ? false : Boolean.valueOf(temp);
    }

    /**
     * 替换解析引起的异常问题
     *
     * @param value
     * @return
     */
    private String encodeString(String value) {
        return value.replaceAll("#", "@_@");
    }

    private String decodeString(String value) {
        return value.replaceAll("@_@", "#");
    }

    public Context getContext() {
        return mActivity;
    }

    public Uri getProtocolUri() {
        return mProtocolUri;
    }

    public String getProtocolString() {
        // Unlike getProtocolDecodeString, a null Uri gives "" here rather than null.
        return mProtocolUri == null ? "" : mProtocolUri.toString();
    }

    public String getProtocolDecodeString() {
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }

}
