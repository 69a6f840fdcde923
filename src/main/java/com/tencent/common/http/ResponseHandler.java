package com.tencent.common.http;

/** Gives access to the body that a client received for a response. */
public interface ResponseHandler {
    /**
     * SyncClient returns the same body object on every call.
     */
    ResponseBody getBody();
}
