/*
 * Pairs the Future of a started request with the request; a missing Future counts as cancelled and
 * never done.
 */
package com.renvozo.mobile.browser.lib.net;

import java.util.concurrent.Future;

/**
 * <p>
 * 提供执行了request时返回的当前句柄
 * </p>
 */
public class RequestHandle {

  private Future future;
  private NetRequest request;

  public RequestHandle(Future future, NetRequest request) {
    this.future = future;
    this.request = request;
  }

  /**
   * 判断任务是否已被取消
   */
  public boolean isCancelled() {
    return future == null || future.isCancelled();
  }

  /**
   * 判断任务是否已经处理完成
   */
  public boolean isDone() {
    return future != null && future.isDone();
  }

  /**
   * 取消任务，取消的任务，会被忽略，不会请求网络
   */
  public void cancel() {
    // cancel(false) does not interrupt a running task, and the interceptor list, which also holds
    // the result callbacks, is cleared either way.
    if (future != null && !future.isCancelled()) {
      future.cancel(false);
    }
    if (request != null && request.getInterceptors() != null) {
      request.getInterceptors().clear();
    }
  }
}
