package com.renvozo.business.ads.core.data.constants;

/**
 * SDK相关的数据。
 */
public final class SdkInfo {
    /**
     * SDK版本名称
     */
    public static final String VERSION_NAME = "1.1.0";
    /**
     * SDK版本号
     */
    public static final int VERSION_CODE = 3060400;
    /**
     * 组件化的版本号。
     */
    public static final String COMPONENT_VERSION = "3.6.5";
    /**
     * 缓存升级使用的 key。
     */
    public static final String CACHE_UPGRADE_KEY = "s_cache_upgrade_key";
    /**
     * 程序内后台线程名称的前缀。
     */
    public static final String THREAD_NAME_PREFIX = "mtb-thread-";

}
