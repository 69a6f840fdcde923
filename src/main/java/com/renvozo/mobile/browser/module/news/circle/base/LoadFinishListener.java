/*
 * Callback with a single method that signals a load has finished.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

public interface LoadFinishListener {
     void onFinished();
}
