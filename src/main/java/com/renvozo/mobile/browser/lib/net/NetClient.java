/*
 * Holds the setup every request shares: an OkHttpClient, the network and cache executors, a
 * main-thread Handler, an event dispatcher, a cache store, a cache policy class, and common
 * headers and params kept per group name. NetClientBuilder collects the options, requires a
 * context and fills in default executors. The constructor then builds the OkHttpClient and falls
 * back to a SQLite-backed cache store when none was given. Each execute, executeAsync, enqueue and
 * executeBlocking call makes a fresh NetRequestDispatcher over this client, which reads the
 * configuration through the getters.
 */
package com.renvozo.mobile.browser.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.net.cache.CacheDbHelper;
import com.renvozo.mobile.browser.lib.net.cache.CacheStore;
import com.renvozo.mobile.browser.lib.net.cache.SqliteCacheStore;
import com.renvozo.mobile.browser.lib.net.dispatch.EventDispatcher;
import com.renvozo.mobile.browser.lib.net.handler.CachePolicy;
import com.renvozo.mobile.browser.lib.net.handler.HttpRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public class NetClient implements com.renvozo.mobile.browser.lib.net.api.NetClient {

  private Context context;
  private boolean debug;
  private ExecutorService netExecutor;
  private ExecutorService cacheExecutor;
  private EventDispatcher tracker;
  private Handler mainHandler;
  private CacheStore cacheStore;

  /**
   * Outer key is the group name given to addCommonHeader, inner map is header name to value; the
   * constructor swaps in the builder's map object itself.
   */
  private HashMap<String, HashMap<String, String>> commonHeaders = new HashMap<String, HashMap<String, String>>();
  private HashMap<String, HashMap<String, String>> commonParams = new HashMap<String, HashMap<String, String>>();
  private Class<? extends CachePolicy> policyClass;
  private OkHttpClient httpClient;

  private NetClient() {
  }
  /**
   * Constructs a NetClient from the given builder.
   */
  private NetClient(NetClientBuilder builder) {
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    // A disk cache is attached only when a positive size and a directory were both set.
    if (builder.cacheSize > 0 && builder.cacheDir != null) {
      httpClientBuilder.cache(new Cache(builder.cacheDir, builder.cacheSize));
    }
    // OkHttp runs application interceptors before network interceptors whatever order they are
    // added in here; within each list the builder's order is kept.
    for (Interceptor in : builder.networkInterceptors) {
      httpClientBuilder.addNetworkInterceptor(in);
    }
    for (Interceptor in : builder.interceptors) {
      httpClientBuilder.addInterceptor(in);
    }
    // A fresh EventDispatcher per client, not taken from the builder.
    this.tracker = new EventDispatcher();
    this.netExecutor = builder.netExecutor;
    this.debug = builder.debug;
    this.context = builder.context;
    this.commonHeaders = builder.commonHeaders;
    this.commonParams = builder.commonParams;
    this.cacheExecutor = builder.cacheExecutor;
    this.httpClient = httpClientBuilder.build();
    // Created on the main looper, so anything posted to it runs on the UI thread whichever thread
    // built the client.
    this.mainHandler = new Handler(Looper.getMainLooper());

    this.policyClass = builder.policyClass;
    // HttpRequestHandler is used when no policy class was set.
    if (builder.policyClass == null) {
      this.policyClass = HttpRequestHandler.class;
    }

    this.cacheStore = builder.cacheStore;
    // Without a store from the builder, a SQLite store is created from the builder's context.
    if (builder.cacheStore == null) {
      this.cacheStore = new SqliteCacheStore(new CacheDbHelper(context));
    }
  }

  public OkHttpClient getHttpClient() {
    return httpClient;
  }

  public boolean isDebug() {
    return debug;
  }

  public ExecutorService getNetExecutor() {
    return netExecutor;
  }

  public Context getContext() {
    return context;
  }

  public Handler getMainHandler() {
    return mainHandler;
  }

  public CacheStore getCacheStore() {
    return cacheStore;
  }

  public HashMap<String, HashMap<String, String>> getCommonHeaders() {
    return commonHeaders;
  }

  public HashMap<String, HashMap<String, String>> getCommonParams() {
    return commonParams;
  }

  public ExecutorService getCacheExecutor() {
    return cacheExecutor;
  }

  public EventDispatcher getTracker() {
    return tracker;
  }

  public Class<? extends CachePolicy> getPolicyClass() {
    return policyClass;
  }

  /**
   * Each of the four request calls makes a new NetRequestDispatcher over this client; none is kept
   * between calls.
   */
  @Override public NetResponse execute(NetRequest request) {
    return new NetRequestDispatcher(this).execute(request);
  }

  @Override public RequestHandle executeAsync(NetRequest request) {
    return new NetRequestDispatcher(this).executeAsync(request);
  }

  @Override public RequestHandle enqueue(NetRequest request) {
    return new NetRequestDispatcher(this).enqueue(request);
  }

  @Override public NetResponse executeBlocking(NetRequest request) {
    return new NetRequestDispatcher(this).executeBlocking(request);
  }

  /**
   * Collects configuration for NetClient; build requires a context and supplies any executor that
   * was not set.
   */
  public final static class NetClientBuilder {
    private Context context; // 上下文
    private boolean debug; // 调试开关

    private List<Interceptor> interceptors = new ArrayList<Interceptor>();
    private List<Interceptor> networkInterceptors = new ArrayList<Interceptor>();

    private ExecutorService netExecutor; // 网络请求线程池
    private ExecutorService cacheExecutor;

    /**
     * In bytes, as passed to okhttp3.Cache; zero or below leaves the HTTP disk cache off.
     */
    private int cacheSize; // 缓存大小
    private File cacheDir; // 缓存路径
    private CacheStore cacheStore; //数据库
    private HashMap<String, HashMap<String, String>> commonHeaders =
        new HashMap<String, HashMap<String, String>>();
    private HashMap<String, HashMap<String, String>> commonParams =
        new HashMap<String, HashMap<String, String>>();
    private Class<? extends CachePolicy> policyClass;

    /**
     * 设置当前访问的上下文
     */
    public NetClientBuilder setContext(Context context) {
      this.context = context;
      return this;
    }

    /**
     * 设置缓存的文件大小
     */
    public NetClientBuilder setCacheSize(int cacheSize) {
      this.cacheSize = cacheSize;
      return this;
    }

    /**
     * 设置缓存目录
     */
    public NetClientBuilder setCacheDir(File cacheDir) {
      this.cacheDir = cacheDir;
      return this;
    }

    /**
     * 添加拦截器
     */
    public NetClientBuilder addInterceptor(Interceptor interceptor) {
      this.interceptors.add(interceptor);
      return this;
    }

    /**
     * 添加网络拦截器
     */
    public NetClientBuilder addNetworkInterceptor(Interceptor interceptor) {
      this.networkInterceptors.add(interceptor);
      return this;
    }

    /**
     * 设置是否开启调试模式
     *
     * @param debug 调试开关
     */
    public NetClientBuilder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    /**
     * 设置网络请求的 Executor
     */
    public NetClientBuilder setNetExecutor(ExecutorService netExecutor) {
      this.netExecutor = netExecutor;
      return this;
    }

    /**
     * 添加通用的 Header
     *
     * @param group 分组名称
     * @param key 参数名
     * @param value 参数值
     */
    public NetClientBuilder addCommonHeader(String group, String key, String value) {
      // A group map is created on first use, and a repeated key in the same group overwrites the
      // earlier value.
      HashMap<String, String> headers = commonHeaders.get(group);
      if (headers == null) {
        headers = new HashMap<String, String>(10);
        commonHeaders.put(group, headers);
      }
      headers.put(key, value);
      return this;
    }

    /**
     * 添加一个通用的参数
     *
     * @param group 分组名称
     * @param key 参数名
     * @param value 参数值
     */
    public NetClientBuilder addCommonParam(String group, String key, String value) {
      // Same grouping as addCommonHeader; a repeated key in one group keeps the last value.
      HashMap<String, String> params = commonParams.get(group);
      if (params == null) {
        params = new HashMap<String, String>(10);
        commonParams.put(group, params);
      }
      params.put(key, value);
      return this;
    }

    /**
     * 设置缓存的 Executor
     */
    public NetClientBuilder setCacheExecutor(ExecutorService cacheExecutor) {
      this.cacheExecutor = cacheExecutor;
      return this;
    }

    public NetClientBuilder setPolicyClass(Class<? extends CachePolicy> policyClass) {
      this.policyClass = policyClass;
      return this;
    }

    public NetClientBuilder setCacheStore(CacheStore cacheStore) {
      this.cacheStore = cacheStore;
      return this;
    }

    public NetClient build() {
      // The constructor builds the default cache store from this context.
      if (context == null) {
        throw new IllegalStateException("Context must not be null");
      }
      if (netExecutor == null) {
        // Default pool: no core threads, no thread limit and a SynchronousQueue, so each task gets
        // an idle thread or a new one at once, and idle threads end after 60 seconds; the threads
        // are not daemons.
        netExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            Util.threadFactory("NetExecutor Net Dispatcher", false));
      }

      if (cacheExecutor == null) {
        // Same unbounded pool shape as the network pool, but separate, so cache work runs on its
        // own threads.
        cacheExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            Util.threadFactory("NetExecutor Cache Dispatcher", false));
      }

      return new NetClient(this);
    }
  }
}
