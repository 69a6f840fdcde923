/*
 * Subtype of DiskCache that adds no methods; DiskCacheUtils accepts only this type.
 */
package com.renvozo.business.ads.core.data.cache.disk2;

public interface ExtendedDiskCache extends DiskCache {
}
