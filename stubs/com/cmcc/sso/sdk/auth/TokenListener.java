/*
 * Stand-in for the China Mobile one-tap sign-in SDK (CMCC sso, not served): its result callback.
 */
package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
