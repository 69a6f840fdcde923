package com.renvozo.business.ads.meitu.callback;

/**
 * 实现该类的客户端Activity，可提供{@link #close()}给广告关闭整个Activity
 */
public interface CloseableActivity {
    /**
     * 广告关闭会调用该方法
     */
    void close();
}
