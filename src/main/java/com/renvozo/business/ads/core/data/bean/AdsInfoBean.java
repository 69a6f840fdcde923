/*
 * Holds one ad creative's data: expiry, video duration, tracking links, user agent, render and
 * report info. Both queries walk render_info.elements: isVideoAd looks for an element whose type
 * is the video constant, and urlTotal counts the non-empty resource links on the background and
 * elements.
 */
package com.renvozo.business.ads.core.data.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 广告数据javabean
 */
public final class AdsInfoBean extends BaseBean {

    private static final long serialVersionUID = 6830532890016115195L;

    /**
     * These codes are matched against element_type; isVideoAd uses only the video value.
     */
    public static final int ELEMENT_RES_TYPE_VIDEO = 1; // 视频
    public static final int ELEMENT_RES_TYPE_IMAGE = 2; // 图片
    public static final int ELEMENT_RES_TYPE_TEXT = 3; // 文字区域
    public static final int ELEMENT_RES_TYPE_BUTTON = 4; // 可点击区域
    public static final int ELEMENT_RES_TYPE_HOTSPOT = 5; // 可点击区域，热区效果

    /**
     * 下一个创意id
     */
    public int next_ad_idea_id;
    public int ad_imp_type;
    /**
     * 失效时间
     */
    public long cache_expires;
    /**
     * 视频广告时长
     */
    public int duration = -1;
    /**
     * 上报链接
     */
    public List<String> tracking_url;
    public String user_agent;
    /**
     * 渲染数据
     */
    public RenderInfoBean render_info;
    /**
     * 广告数据上报统计的地址
     */
    public ReportInfoBean report_info;

    /**
     * 是否是视频广告
     *
     * @return true 是视频广告  false 非视频广告
     */
    public boolean isVideoAd() {
        // A null render_info, a null element list and null entries are all skipped, so missing
        // render data yields false instead of an exception. The loop stops at the first video
        // element.
        if (render_info != null && render_info.elements != null) {
            for (RenderInfoBean.ElementsBean elementsBean : render_info.elements) {
                if (elementsBean != null && elementsBean.element_type == ELEMENT_RES_TYPE_VIDEO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 统计背景图及各元素的素材链接数
     */
    public int urlTotal() {
        // Counts non-empty strings with TextUtils.isEmpty, which treats null and "" alike. For
        // example, a set background plus one element with bg_img and resource and another with
        // only highlight_img gives 1 + 2 + 1 = 4.
        int size = 0;
        if (render_info != null) {
            if (!TextUtils.isEmpty(render_info.background)) {
                size += 1;
            }
            List<RenderInfoBean.ElementsBean> elements = render_info.elements;
            if (elements != null) {
                for (RenderInfoBean.ElementsBean elementsBean : elements) {
                    if (elementsBean != null) {
                        if (!TextUtils.isEmpty(elementsBean.bg_img)) {
                            size += 1;
                        }
                        if (!TextUtils.isEmpty(elementsBean.highlight_img)) {
                            size += 1;
                        }
                        if (!TextUtils.isEmpty(elementsBean.resource)) {
                            size += 1;
                        }
                    }
                }
            }
        }
        return size;
    }

    @Override
    public String toString() {
        // tracking_url is printed as its size, or null when absent, and report_info is omitted.
        return "AdsInfoBean{" +
                "next_ad_idea_id=" + next_ad_idea_id +
                ", ad_imp_type=" + ad_imp_type +
                ", cache_expires=" + cache_expires +
                ", duration=" + duration +
                ", tracking_url.size=" + (tracking_url != null ? tracking_url.size() : null) +
                ", user_agent=" + user_agent +
                ", render_info=" + render_info +
                '}';
    }
}
