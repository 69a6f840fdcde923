package com.renvozo.business.ads.meitu.ui.scale;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.core.data.bean.ClipAreaBean;

/**
 * 抽象定制化布局方案类
 * @see ForceScalePolicy 强制缩放
 * @see CenterPolicy 中心适配
 * @see CenterCropPolicy 等比中心裁剪适配
 * @see MatchWidthPolicy 宽度自适应, 内容可滚动
 */
public interface LayoutPolicy {
    /**
     * viewArray key 1 holds the container and key 2 the content, both ViewGroups. The policies
     * here read them by those keys and cast without checks.
     */
    void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean);
}
