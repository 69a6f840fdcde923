/*
 * Integer codes for the five provider operations that dispatch and invokeCallback switch on.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OperationType {
    int INSERT = 1;
    int QUERY = 2;
    int UPDATE = 3;
    int DELETE = 4;
    int BATCH = 5;
}
