/*
 * Render contract implemented by ViewBuilder: render returns whether the element was placed.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.view.View;

/**
 * 视图渲染接口
 */
public interface ViewRenderer<V extends View> {
    boolean render(BuildContext buildContext);
}
