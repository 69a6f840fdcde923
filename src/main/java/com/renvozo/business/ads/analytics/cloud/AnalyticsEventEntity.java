/*
 * Builds one batched upload body from every event held in a disk cache, and deletes those events
 * only when the request is released. readBytes lists the cache keys into pendingKeys and removes
 * any key whose bytes read as null. It packs the rest as a count byte followed by length-prefixed
 * entries. release later deletes every listed key, so readBytes must run before release for
 * anything to be removed. Outside testMode the packed bytes pass through processBytes before they
 * are returned.
 */
package com.renvozo.business.ads.analytics.cloud;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.core.DiskCache;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量网络请求实体，将缓存中的多条事件合并到一个网络请求中去。
 * readBytes()只删除缓存中读不到内容的条目，在release()时才将已读取的条目从Cache中删除。
 */
public class AnalyticsEventEntity extends TestConfig {
    /**
     * 本次读取的缓存条目key
     */
    private List<String> pendingKeys;

    /**
     * Passes null as the event data to the base, so the request body comes only from the cache,
     * and sets the inherited cancelled flag at construction.
     */
    public AnalyticsEventEntity(@NonNull Cache cache) {
        super(null, cache);
        cancelled = true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
        // Keys come from the last readBytes listing. Entries added to the cache after that listing
        // stay, and keys already removed as unreadable are removed again.
        if (pendingKeys != null) {
            for (String key : pendingKeys) {
                cache.remove(key);
            }
        }
    }

    /**
     * 从Cache中读取数据构建要发送的协议并返回byte[]。
     * 发送的协议格式为 cnt + len + content + len + content ...
     * 首字节为本次请求中包含的条目个数，
     * 之后每条内容前有两个字节（高位在前）表示该条内容的长度，再之后为具体内容。
     */
    @Override
    public byte[] readBytes() throws IOException {
        byte[] buff = null;
        // Only a DiskCache can list its keys. With any other cache buff stays null, and null is
        // what gets logged and returned or passed to processBytes.
        if (cache instanceof DiskCache) {
            pendingKeys = ((DiskCache) cache).listFileNames();
            if (pendingKeys == null || pendingKeys.size() == 0) {
                return buff;
            }

            List<byte[]> dataList = new ArrayList<>();
            for (String key : pendingKeys) {
                byte[] bytes = cache.getBytes(key);
                if (bytes != null) {
                    dataList.add(bytes);
                } else {
                    cache.remove(key);
                }
            }

            if (dataList.size() == 0) {
                return buff;
            }

            // 每条内容的长度字段占两个字节
            int bufferLength = 0;
            // Size tally, e.g. three entries of 10, 20 and 30 bytes: 3 + 1 count byte + 3 + 60 =
            // 67, which equals 1 + 2×3 + 60. The two dataList.size() additions together supply the
            // two length bytes per entry.
            bufferLength = dataList.size();

            // 一个字节表示列表中的数目
            bufferLength += 1;

            bufferLength += dataList.size();

            // 每条待发送数据本身的长度
            for (byte[] binary : dataList) {
                bufferLength += binary.length;
            }

            ByteBuffer bufferBody = ByteBuffer.allocate(bufferLength);

            //首字节为列表中的数目
            bufferBody.put(Byte.valueOf(String.valueOf(dataList.size())));

            for (byte[] binary : dataList) {
                int result = binary.length;
                byte jsonLenBytes[] = new byte[2];
                // Big-endian 16-bit length, e.g. 300 becomes 0x01 0x2C. Only the low 16 bits are
                // kept, so a length above 65535 is written wrapped.
                jsonLenBytes[1] = (byte) (result & 0xff);
                jsonLenBytes[0] = (byte) ((result >> 8) & 0xff);

                //长度字段
                bufferBody.put(jsonLenBytes);
                //实际数据
                bufferBody.put(binary);
                buff = bufferBody.array();
            }
        }
        AnalyticsLog.debug("AbsRequest", "BigDataBatch buildBytes() called bytes = [" + (buff == null ? "" : new String(buff)) + "]");

        // Test mode returns the packed bytes untouched.
        return !testMode ? processBytes(buff, 592128) : buff;
    }
}
