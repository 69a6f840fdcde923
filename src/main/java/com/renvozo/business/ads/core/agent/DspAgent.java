package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.dsp.Dsp;

import java.util.List;

/**
 * Dsp代理接口，加载广告时，需要实现该接口并管理广告。
 *
 */

public interface DspAgent {
    /**
     * 重新setupDspList，初始化Dsp列表，一定注意该方法的延迟性，否则会导致界面卡顿。
     *
     * @return True mean all good, false mean fail to init
     */
    boolean isAdReady();

    /**
     * May return null; CpmLocalCommand always does.
     */
    Dsp findAd(int position, String dspName, String adConfigId);

    AbsRequest getRequest();

    /**
     * Implementations return -1 or 0 when no position is known.
     */
    int getPosition();

    /**
     * Returns null when no Dsp request key matches.
     */
    Dsp findAdByName(String dsp);

    List<Dsp> getAdList();

    String getTransitionType();

    /**
     * 检测代理是否可用。
     *
     * @return True mean all good, false mean it is invalid.
     */
    boolean isValid();

    /**
     * Destroys the Dsp objects the agent holds.
     */
    void onDestroyAgent();
}
