/*
 * Report request for one entity. prepare keeps a copy of the payload in the cache unless a listed
 * server error has set errorFlag, and readBytes packs the payload as a one-element array.
 * Install-package payloads trigger InstallPackageEntity.signLastSent in both prepare and release.
 */
package com.renvozo.business.ads.analytics.request;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.Cache;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.ServerEntity;

import java.io.IOException;

public class ServerSingleRequest extends ServerConfig {
    public ServerSingleRequest(ServerEntity payload, Cache store) {
        super(payload, store);
    }

    @Override
    public void prepare() {
        // Each stored copy is keyed by System.nanoTime, giving the batch request a key to read it
        // back and later delete it.
        if (cache != null && errorFlag == 0) {
            cache.putEntity(String.valueOf(System.nanoTime()), payload);
        }
        if (payload != null && payload instanceof InstallPackageEntity) {
            InstallPackageEntity.signLastSent();
        }
    }

    @Override
    public byte[] readBytes() throws IOException {
        byte[] bytes = null;

        try {
            // An IllegalAccessException leaves bytes null, and that null is returned.
            bytes = EntityUtils.packObject(payload);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        AnalyticsLog.info(TAG21, "buildBytes: " + payload.string() + " " + toString());
        return bytes;
    }

    @Override
    public void release() {
        if (payload != null && payload instanceof InstallPackageEntity) {
            InstallPackageEntity.signLastSent();
        }
    }
}
