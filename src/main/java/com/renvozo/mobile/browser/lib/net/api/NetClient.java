package com.renvozo.mobile.browser.lib.net.api;

import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;

/**
 * 网络请求的入口类
 *
 */
public interface NetClient {

    /**
     * 执行请求，同步请求
     *
     * @param request 请求需要的依赖
     * @return 请求的结果
     */
    NetResponse execute(NetRequest request);

    /**
     * 执行请求，异步请求
     *
     * @param request 请求需要的依赖
     * @return 请求的句柄
     */
    RequestHandle executeAsync(NetRequest request);

    /**
     * 将请求加入任务队列中
     *
     * @param request 请求需要的依赖
     * @return 请求的句柄
     */
    RequestHandle enqueue(NetRequest request);

    /**
     * 将请求加入任务队列中，且执行阻塞方法
     *
     * @param request 请求需要的依赖
     * @return 请求的结果
     */
    NetResponse executeBlocking(NetRequest request);
}
