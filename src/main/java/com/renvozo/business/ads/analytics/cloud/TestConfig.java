/*
 * Shared base for the batched and single upload requests. It picks the upload URL from static
 * flags at construction and reports a fixed content type and tag filter. It also provides
 * processBytes, which passes a body to NativeProcessor with the app context, app key, password and
 * public key. Subclasses call processBytes only outside testMode.
 */
package com.renvozo.business.ads.analytics.cloud;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.core.ReportRequest;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;
import com.renvozo.business.ads.analytics.dataprocessor.NativeProcessor;

/**
 * 上报请求基类：根据环境选择上报地址，并交由NativeProcessor处理待发送数据
 * 子类AnalyticsEventEntity和SingleRequest
 */
public abstract class TestConfig extends ReportRequest {
    /**
     * 测试环境所用到的url
     **/
    public static String TEST_HOST = "http://staging-collector.example";
    /**
     * 沙盒环境所用到的url
     **/
    public static final String SDK_TEST_HOST = "http://sandbox-collector.example";
    /**
     * 生产环境url
     **/
    public static final String PRODUCTION_HOST = "https://collector.example";
    public static final String PLAIN_PATH = "/plain";
    static final String ANALYTICS_PREFIX = "anl";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    /**
     * 为true时使用沙盒环境，且不对数据做native处理
     */
    public static boolean testMode;
    /**
     * 为true时使用测试环境地址
     */
    public static boolean useRabbitHost = true;
    public BigDataEntity data;

    /**
     * testMode wins and selects the sandbox. Otherwise the "debug".equals("release") check is
     * always false, so production is used only when useRabbitHost is false, and its default of
     * true selects TEST_HOST. Both flags are read here, so changing them affects only requests
     * built afterwards.
     */
    public TestConfig(BigDataEntity data, Cache cache) {
        // 构建类型固定为release
        super(testMode ? SDK_TEST_HOST + PLAIN_PATH
                : (!"debug".equals("release") && !useRabbitHost) ? PRODUCTION_HOST + PLAIN_PATH
                : TEST_HOST + PLAIN_PATH, cache);
        this.data = data;
    }

    /**
     * 返回请求的Content-Type
     */
    @Override
    public String getContentType() {
        return CONTENT_TYPE_JSON;
    }

    /**
     * 判断tag是否以T开头
     */
    @Override
    public boolean accept(String tag) {
        // A null tag throws NullPointerException. Matching is case-sensitive, so a tag starting
        // with lowercase t is rejected.
        return tag.startsWith("T");
    }

    /**
     * 返回请求实体
     */
    @Override
    public BaseEntity getRequestBody() {
        return data;
    }

    /**
     * 交给NativeProcessor处理待发送的数据
     *
     * @param buff 实际要发送的内容
     */
    public static byte[] processBytes(byte[] buff, int length) {
        // The buffer is passed with offset 0 and the caller's length unchanged.
        return NativeProcessor.processData(StatisticsImpl.getAppContext(),
                AdAction.getAppKey(), 1,
                AdAction.getPassword(), AdAction.getPublicKey(),
                buff, 0, length);
    }
}
