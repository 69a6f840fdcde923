/*
 * A request that carries a DSP's params object and an ad position. Its key is the DSP name taken
 * from those params, and its copy duplicates the params by cloning.
 */
package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.AbsRequest;

/**
 * CPM 广告平台的统一 {@link AbsRequest} 实现
 *
 */
public class CloneableCpmRequest<T extends DspParams & Cloneable> extends AbsRequest {
    private int position;
    private T config;

    @Override
    public String getKey() {
        // setConfig must be called first, since the key is read from the params.
        return config.getDspName();
    }

    @Override
    public int getPositionId() {
        // The ad position set through setPosition.
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    @Override
    public String getTag() {
        // Returns the inherited classPathName; copy passes it back through setClassPathName, so
        // the copy keeps the same tag.
        return classPathName;
    }

    @Override
    public void setPageId(final String pageId) {
        super.setPageId(pageId);
    }

    public void setConfig(final T config) {
        this.config = config;
    }

    public T getConfig() {
        return config;
    }

    @Override
    public void destroy() {

    }

    @Override
    public AbsRequest copy() {
        CloneableCpmRequest request = new CloneableCpmRequest();
        request.setClassPathName(getTag());
        request.setPageId(getPageId());
        request.setPosition(position);
        if (getConfig() != null) {
            try {
                // Object.clone gives a field-by-field copy, so the copy can change its params
                // without touching this request's; if cloning throws, the copy keeps a null
                // config.
                request.setConfig((DspParams) getConfig().clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return request;
    }
}
