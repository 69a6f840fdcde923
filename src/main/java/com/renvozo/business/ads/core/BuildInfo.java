/*
 * Fixed constants for a release build of version 3.6.5 with debug off. GlobalAdConfig takes its
 * public and snapshot version names from VERSION_NAME and VERSION_NAME_SNAPSHOT.
 */
package com.renvozo.business.ads.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildInfo {
    public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.business.ads.core";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.6.5";
    public static final String VERSION_NAME_SNAPSHOT = "3.6.5-SNAPSHOT201807031610";
    public static final String VERSION_NAME_BASE = "3.6.5";
}
