/*
 * Hears a WUP call's decoded answer, or onTaskCancelled when the call failed.
 */
package com.tencent.common.wup;

public interface WupRequestCallback {
    void onTaskResult(WupRequest request, WupResponse response);

    void onTaskCancelled(WupRequest request);
}
