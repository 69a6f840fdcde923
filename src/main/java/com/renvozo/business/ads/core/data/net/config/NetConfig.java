/*
 * Read-only description of one network target: display name, host, filter and enabled flag.
 */
package com.renvozo.business.ads.core.data.net.config;

public interface NetConfig {
    String getName();

    String getHost();

    NetFilter getFilter();

    boolean isEnabled();
}
