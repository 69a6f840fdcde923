/*
 * Holds a single compile-time boolean flag, ENABLE_VERBOSE, fixed to true.
 */
package com.renvozo.mtplayer.utils;

public class Pragma {
    public static final boolean ENABLE_VERBOSE = true;
}
