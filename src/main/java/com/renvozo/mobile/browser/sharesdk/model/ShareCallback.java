/*
 * Callbacks for the start and the outcomes of a share operation.
 */
package com.renvozo.mobile.browser.sharesdk.model;

public interface ShareCallback {
    void onStart();
    void onSuccess();
    void onFailure();
    void onError();
}
