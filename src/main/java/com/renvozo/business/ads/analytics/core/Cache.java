/*
 * Key-value store contract where each string key holds either raw bytes or one BaseEntity,
 * readable and removable by key.
 */
package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.analytics.entity.BaseEntity;

public interface Cache {
    byte[] getBytes(String key);

    <T extends BaseEntity> T get(String key);

    <T extends BaseEntity> void putEntity(String key, T value);

    void putBytes(String key, byte[] value);

    void remove(String key);
}
