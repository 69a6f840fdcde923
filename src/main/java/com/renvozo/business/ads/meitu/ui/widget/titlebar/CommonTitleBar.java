/*
 * Supplies the dark TitleBar style: its own layout, a black background, a white title and white
 * back and close icon selectors. TitleBar uses each of these only when MtbAdSetting holds zero for
 * that value.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.R;

/**
 * 普通样式的标题栏：黑色背景、白色标题和图标
 */
final class CommonTitleBar extends TitleBar {
    @Override
    public int getLayoutId() {
        return R.layout.mtb_kit_common_title_bar;
    }

    @Override
    protected int getBackgroundColor() {
        // Resolved from the application context on each call, not from the bound view.
        return DisplayUtils.getColor2(GlobalAdConfig.getApplication(), android.R.color.black);
    }

    @Override
    protected int getTitleColor() {
        return DisplayUtils.getColor2(GlobalAdConfig.getApplication(), android.R.color.white);
    }

    @Override
    protected int getBackIconRes() {
        return R.drawable.mtb_toolbar_btn_back_white_selector;
    }

    @Override
    protected int getCloseIconRes() {
        return R.drawable.mtb_toolbar_btn_close_white_selector;
    }
}
