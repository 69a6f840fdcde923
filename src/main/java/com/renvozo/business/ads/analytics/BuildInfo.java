/*
 * Holds fixed build constants for the analytics module: debug off, release build type, empty
 * flavor, version code and names; StatisticsImpl logs the snapshot name during init2.
 */
package com.renvozo.business.ads.analytics;

/**
 * 记录构建信息
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.renvozo.business.ads.analytics";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.6.5";
    public static final String VERSION_NAME_SNAPSHOT = "3.6.5-SNAPSHOT201807031610";
    public static final String SDK_VERSION = "3.6.5";
}
