/*
 * Sends fire-and-forget HTTP requests through one Volley queue built on the application context.
 * StartStatistics reads the method, URL and form parameters from a RequestVO. It queues a string
 * request only when the network is reachable, and it ignores the response body.
 */
package com.renvozo.mobile.browser.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;

import java.util.Map;

public class RequestManager {
    private RequestQueue mQueue;
    private Context mContext;

    public RequestManager(Context context) {
        mContext = context.getApplicationContext();
        mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
    }

    public void StartStatistics(final RequestVO requestVO) {
        // With no network the request is dropped, not queued or retried.
        if (NetUtil.isNetworkAvailable(mContext)) {
            // The default method of -1 in RequestVO matches Volley's DEPRECATED_GET_OR_POST
            // constant. The error listener is null, so failures are not reported.
            StringRequest jsonRequest = new StringRequest(requestVO.getRquestMethod(), requestVO.getRequestUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley reads this map for the request body; a null map sends no form
                    // parameters.
                    return requestVO.getParamMap();
                }
            };
            mQueue.add(jsonRequest);

        }
    }

}
