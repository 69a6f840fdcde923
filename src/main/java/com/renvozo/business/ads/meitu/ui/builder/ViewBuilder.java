/*
 * Base for every element renderer. render checks the resource, creates the view, adds it to the
 * container at the element's position and binds its content, in that order; when the element has a
 * link, it then attaches a LinkTouchListener. Subclasses supply createView and bindView and may
 * override isResourceValid, while the conversion from position to layout params and the failure
 * reporting are shared here. Layout params are built as FrameLayout params with left and top
 * margins.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.meitu.ui.widget.LinkTouchListener;

/**
 * 页面渲染构造器基类
 */
public abstract class ViewBuilder<V extends View> implements ViewRenderer<V> {

    /**
     * 资源是否有效，子类可以重写该方法
     *
     * @param buildContext 渲染上下文
     * @return true 资源有效、否则无效
     */
    protected boolean isResourceValid(BuildContext buildContext) {
        // The default accepts every element; subclasses that depend on cached files override it.
        return true;
    }

    /**
     * 添加视图到容器中
     *
     * @param view         视图
     * @param buildContext 渲染上下文
     */
    protected void addToContainer(V view, BuildContext buildContext) {
        FrameLayout.LayoutParams layoutParams = createLayoutParams(buildContext.getAdsInfo(), buildContext.getElement());
        buildContext.getContainer().addView(view, layoutParams);
    }

    /**
     * 绑定链接点击事件
     *
     * @param view         视图
     * @param buildContext 渲染上下文
     */
    protected void bindLinkClick(V view, BuildContext buildContext) {
        String url = buildContext.getElement().link_instructions;
        if (!TextUtils.isEmpty(url)) {
            LinkTouchListener touchListener = new LinkTouchListener(view,
                    buildContext.getAdsInfo(),
                    buildContext.getKitRequest(),
                    buildContext.getElement(),
                    buildContext.getLoadParams());
            // When a link is set, the container must implement LinkTouchListener.Callback, or this
            // cast throws ClassCastException.
            touchListener.setCallback((LinkTouchListener.Callback) buildContext.getContainer());
            view.setOnTouchListener(touchListener);
        }
    }

    /**
     * 创建元素对应的视图对象，子类实现该方法
     *
     * @param buildContext 渲染上下文
     * @return 视图对象
     */
    protected abstract V createView(BuildContext buildContext);

    /**
     * 绑定视图，子类实现该方法
     *
     * @param view         视图
     * @param buildContext 渲染上下文
     */
    protected abstract void bindView(V view, BuildContext buildContext);

    /**
     * 根据广告数据和元素创建布局参数。注意：使用的父布局是{@code FrameLayout}
     *
     * @param adsInfo 广告数据
     * @param element 元素
     * @return 布局参数
     */
    protected FrameLayout.LayoutParams createLayoutParams(AdsInfoBean adsInfo, RenderInfoBean.ElementsBean element) {
        // Width, height, left and top come from the element's position; the right and bottom
        // margins are fixed at 0, so the view is placed by its top-left corner.
        LocationParser location = LocationParser.create(element.position);
        int width = location.getWidth();
        int height = location.getHeight();
        int marginLeft = location.getLeft();
        int marginTop = location.getTop();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        return layoutParams;
    }

    /**
     * 上报渲染失败
     *
     * @param context  上下文
     * @param adsInfo  广告数据
     */
    protected void reportExposure(KitRequest context, AdsInfoBean adsInfo) {
        // Without a KitRequest there is no position id, brand or sale type to send, so the report
        // is skipped.
        if (context == null) {
            return;
        }
        AdAnalytics.reportBrokenResource3(context.getPositionId(), context.getBrand(), context.getSaleType(), adsInfo);
    }

    /**
     * 渲染元素
     *
     * @param buildContext 渲染上下文
     * @return 布尔值
     */
    @Override
    public boolean render(BuildContext buildContext) {
        boolean isResourceValid = isResourceValid(buildContext);
        if (!isResourceValid) {
            // Returning here means no view is created or added for this element.
            return false;
        }
        V view = createView(buildContext);
        addToContainer(view, buildContext);
        // bindView runs after addToContainer, so subclasses bind a view that already has its
        // parent and layout params.
        bindView(view, buildContext);
        bindLinkClick(view, buildContext);
        return true;
    }
}
