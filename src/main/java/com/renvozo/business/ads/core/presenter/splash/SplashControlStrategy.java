package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

/**
 * 开屏广告回调策略<br/>
 */
public class SplashControlStrategy extends DefaultControlStrategy<SplashDisplayView> {
}
