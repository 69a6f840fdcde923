package com.renvozo.mobile.browser.lib.common.db.callback;

/**
 * Base of the result callbacks of ContentDbManager's asynchronous calls.
 */
public class BaseCallback {
}
