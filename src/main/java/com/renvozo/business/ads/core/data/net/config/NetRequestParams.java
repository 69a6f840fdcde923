/*
 * Plain NetConfig holder: the constructor sets all four values, the getters return them as stored,
 * and only the filter can be replaced afterwards.
 */
package com.renvozo.business.ads.core.data.net.config;

public final class NetRequestParams implements NetConfig {

    private String name;
    private String host;
    private boolean enabled = false;
    private NetFilter filter;

    public NetRequestParams(String name, String host, boolean enabled, NetFilter filter) {
        this.name = name;
        this.host = host;
        this.enabled = enabled;
        this.filter = filter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public NetFilter getFilter() {
        return filter;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces the filter that later getFilter calls return; name, host and enabled have no
     * setters.
     */
    public void setFilter(NetFilter filter) {
        this.filter = filter;
    }
}
