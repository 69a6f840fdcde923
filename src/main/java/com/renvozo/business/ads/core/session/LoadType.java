package com.renvozo.business.ads.core.session;

/**
 * 广告请求类型
 *
 */
public class LoadType {

    // 正常的请求
    public static final int TYPE_NORMAL = 1;
    // 预拉取的请求
    public static final int TYPE_PREFETCH = 2;
}
