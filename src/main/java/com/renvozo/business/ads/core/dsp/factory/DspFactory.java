package com.renvozo.business.ads.core.dsp.factory;

import com.renvozo.business.ads.core.dsp.Dsp;

/**
 * Implementations only build a Dsp instance; callers must handle a null result.
 */
public interface DspFactory {

    /**
     * 仅仅返回Dsp,不做执行操作
     *
     * @param name dsp名称
     * @param <T>  dsp对象
     * @return 创建的dsp对象, 创建失败时为null
     */
    <T extends Dsp> T buildDsp(final String name);
}
