/*
 * Control strategy for interstitials that adds a close-button hook; it returns null by default, so
 * the close button does nothing unless a subclass overrides getCloseListener.
 */
package com.renvozo.business.ads.core.presenter.interstitial.dfp;

import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

/**
 * 插屏控制策略<br/>
 */
public class InterstitialControlStrategy extends DefaultControlStrategy<InterstitialDisplayView> {

    /**
     * 获取插屏关闭监听回调：点击关闭时调用
     * @return 点击监听回调
     */
    public CloseCallback getCloseListener() {
        return null;
    }

}
