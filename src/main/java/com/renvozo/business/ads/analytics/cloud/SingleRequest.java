/*
 * Encodes one event into Avro bytes for an upload, and in prepare stores the unprocessed encoded
 * bytes in the cache under a nano-time key. When that cache is a DiskCache, AnalyticsEventEntity
 * can later batch those stored bytes. readBytes must run before prepare, since prepare saves
 * whatever readBytes last produced.
 */
package com.renvozo.business.ads.analytics.cloud;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;

import java.io.IOException;

/**
 * 单次网络请求实体。
 * 调用readBytes()序列化事件并返回要发送的byte[]，prepare()时将其写入Cache。
 */
public class SingleRequest extends TestConfig {

    /**
     * Holds the encoded body as it was before processBytes. It stays null until a readBytes call
     * succeeds, so calling prepare before that passes null to putBytes.
     */
    private byte[] lastSentBytes;

    public SingleRequest(BigDataEntity data, Cache cache) {
        super(data, cache);
    }

    @Override
    public void prepare() {
        if (cache != null) {
            cache.putBytes(String.valueOf(System.nanoTime()), lastSentBytes);
        }
    }

    @Override
    public void release() {}

    /**
     * 序列化事件并返回要发送的byte[]
     */
    @Override
    public byte[] readBytes() throws IOException {
        byte[] body = encodeEvent(data);
        if (body == null) {
            return null;
        }
        AnalyticsLog.debug("AbsRequest", "buildBytes: " + new String(body) + " " + toString());
        lastSentBytes = body;

        // Outside testMode only the returned copy is processed; lastSentBytes keeps the raw
        // encoding.
        return !testMode ? processBytes(body, 590080) : body;
    }

    /**
     * 根据云控配置对单个事件进行序列化
     */
    public byte[] encodeEvent(BigDataEntity entity) throws IOException {
        AvroEncoder protoEncoder = AvroEncoder.getInstance();
        byte[] retBytes = protoEncoder.encode(entity);

        return retBytes;
    }
}
