/*
 * Common parent that lets a request hold any operation callback; invokeCallback casts it by
 * operation type.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

public class BaseCallback {
}
