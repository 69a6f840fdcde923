/*
 * Supplies the light Material TitleBar style: its own layout, a light toolbar background, a dark
 * title color and black back and close icon selectors. TitleBarFactory picks it when MtbAdSetting
 * reports Material Design, and TitleBar falls back to these only when no custom value is set.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.R;

/**
 * Material Design 样式的标题栏：浅色背景、深色标题和图标
 */
final class MaterialTitleBar extends TitleBar {
    @Override
    public int getLayoutId() {
        return R.layout.mtb_kit_material_design_title_bar;
    }

    @Override
    protected int getBackgroundColor() {
        return DisplayUtils.getColor2(GlobalAdConfig.getApplication(), R.color.toolbar_background_light);
    }

    @Override
    protected int getTitleColor() {
        return DisplayUtils.getColor2(GlobalAdConfig.getApplication(), R.color.toolbar_title_dark);
    }

    @Override
    protected int getBackIconRes() {
        return R.drawable.mtb_toolbar_btn_back_black_selector;
    }

    @Override
    protected int getCloseIconRes() {
        return R.drawable.mtb_toolbar_btn_close_black_selector;
    }
}
