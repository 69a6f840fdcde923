/*
 * HttpRequest subclass whose start and finish hooks do nothing.
 */
package com.tencent.common.d.timeout;

import com.tencent.common.http.HttpRequest;

public class EmptyHttpCallback extends HttpRequest {
    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish() {
    }
}
