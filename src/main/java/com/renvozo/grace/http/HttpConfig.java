/*
 * Holds connect, read and write timeouts, a flag for rebuilding the SSL socket factory and an
 * optional DNS resolver, all of which DownloadManager2.buildClient applies to a client.
 */
package com.renvozo.grace.http;

import okhttp3.Dns;

/**
 *  网络访问相关设置
 *
 */
public final class HttpConfig {
    /**
     * Public and not final, so a change affects HttpConfig objects and DownloadManager2 instances
     * created afterwards; values are milliseconds, so 60000 is 60 seconds.
     */
    public static long DEFAULT_CONNECT_TIMEOUT = 60000;
    public static long DEFAULT_READ_TIMEOUT = 60000;
    public static long DEFAULT_WRITE_TIMEOUT = 60000;

    /**
     * 连接、读写超时时间
     */
    private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private long readTimeout = DEFAULT_READ_TIMEOUT;
    private long writeTimeout = DEFAULT_WRITE_TIMEOUT;

    /**
     * false use default , true use platform trust manager explicitly
     */
    private boolean sslTrustAll = false;

    /**
     * DNS解析
     */
    private Dns dns = null;

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getConnectTimeout() {
        return this.connectTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getReadTimeout() {
        return this.readTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public long getWriteTimeout() {
        return this.writeTimeout;
    }

    public void setSslTrustAll(boolean trustAll) {
        this.sslTrustAll = trustAll;
    }

    public boolean isSslTrustAll() {
        return this.sslTrustAll;
    }

    /**
     * Null is allowed; buildClient then uses the system resolver.
     */
    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public Dns getDns() {
        return this.dns;
    }
}
