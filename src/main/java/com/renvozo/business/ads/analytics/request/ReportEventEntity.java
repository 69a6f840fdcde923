/*
 * Batch report request that sends every entity held in a DiskCache instead of a single payload.
 * readBytes lists the cache's keys, loads each entity and packs them all with
 * EntityUtils.packList, and release then deletes all of those keys. prepare does nothing, so
 * nothing extra is cached for the batch itself.
 */
package com.renvozo.business.ads.analytics.request;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.core.DiskCache;
import com.renvozo.business.ads.analytics.entity.BaseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportEventEntity extends ServerConfig {
    /**
     * Keys captured by the last readBytes call; release deletes exactly these.
     */
    private List<String> pendingKeys;

    public ReportEventEntity(@NonNull Cache store) {
        // No payload is passed, because the body is built from the cache in readBytes.
        super(null, store);
        cancelled = true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public byte[] readBytes() throws IOException {
        byte[] bytes = null;

        // Only a DiskCache can list its keys; with any other cache nothing is packed and null is
        // returned.
        if (cache instanceof DiskCache) {
            DiskCache diskCache = (DiskCache) cache;

            pendingKeys = diskCache.listFileNames();
            if (pendingKeys == null || pendingKeys.size() == 0) {
                return null;
            }

            List<BaseEntity> entities = new ArrayList<>();
            for (String key : pendingKeys) {
                BaseEntity entity = cache.get(key);
                if (entity == null) {
                    // not found
                    cache.remove(key); // remove empty key
                } else {
                    entities.add(entity);
                }
            }
            // On PackIndexException bytes stays null, so nothing is sent this time, and the key at
            // that position in pendingKeys is removed.
            try {
                bytes = EntityUtils.packList(entities);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (PackIndexException e) {
                // remove invalid key
                cache.remove(pendingKeys.get(e.getIndex()));
            }
        }

        AnalyticsLog.info(TAG21, "ServerBatch buildBytes() called bytes = [" + (bytes == null ? EMPTY_STRING :
                new
                        String(bytes)) + "]");
        return bytes;
    }

    @Override
    public void release() {
        // delete pending keys
        if (pendingKeys != null) {
            // Every listed key is removed, including any whose entity was missing or not packed.
            for (String key : pendingKeys) {
                cache.remove(key);
            }
        }
    }
}
