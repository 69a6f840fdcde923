/*
 * Leaves every view as it is; the factory returns this policy for any type code it does not
 * recognise.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.core.data.bean.ClipAreaBean;

/**
 * 空模式布局适配, 即不做处理
 */
public class NonePolicy implements LayoutPolicy {
    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        // empty
    }
}
