/*
 * Source-only int constants for a connection state: idle 0, running 1, done 2.
 */
package com.renvozo.mobile.browser.lib.download.consumer.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionState {
    int STATE_IDLE = 0;
    int STATE_RUNNING = 1;
    int STATE_DONE = 2;
}
