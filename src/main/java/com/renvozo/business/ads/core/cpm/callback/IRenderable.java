package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.dsp.model.DspRender;

/**
 * 组装View
 *
 */
public interface IRenderable {

    /**
     * 根据实际Render的类型渲染
     *
     * @param render
     */
    void layout(DspRender render);

}
