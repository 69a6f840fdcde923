/*
 * Holds the shared Doggy logger and builds a tag naming the calling thread's id.
 */
package com.renvozo.grace.http.utils;

import com.renvozo.library.optimus.log.Doggy;

public class HttpLogger {

    public static final Doggy logger = new Doggy();

    public static String getThreadTag() {
        return "[Thread-" + Thread.currentThread().getId() + "]"; 
    }

}
