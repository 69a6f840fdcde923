/*
 * Holds rendering settings for an ad: sizes, padding, background, clip area, extra configuration
 * and a list of elements that each describe one asset with its resource, colors, text, button type
 * and click tracking URLs. Beyond field defaults and the element's toString it has no logic.
 */
package com.renvozo.business.ads.core.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染信息
 */
public final class RenderInfoBean extends BaseBean {
    private static final long serialVersionUID = -1898097463968116031L;

    /**
     * Public int constants; nothing in this class reads them.
     */
    public static final int BUTTON_NORMAL = 0;
    public static final int BUTTON_HALF_ROUND = 1;
    /**
     * 适应style
     */
    public int adjustment_style;
    /**
     * 适应padding
     */
    public String adjustment_padding = "";
    /**
     * 广告尺寸
     */
    public String preferred_ad_size = "";
    /**
     * 广告容器尺寸
     */
    public String content_base_size = "";
    /**
     * 背景颜色
     */
    public String background_color;
    /**
     * 背景图片
     */
    public String background = "";
    /**
     * 剪切区域
     */
    public String clip_area;

    /**
     * 剪切区域
     */
    public ClipAreaBean clipAreaBean;
    /**
     * 额外参数
     */
    public ExtraConfigBean extra_configs;
    /**
     * 可设置元素
     */
    public List<ElementsBean> elements = new ArrayList<>();
    /**
     * 皮肤颜色
     */
    public int color_index = -1;

    /**
     * One configurable element; string fields given an empty string keep it until assigned, while
     * the others start null, 0 or false.
     */
    public static class ElementsBean extends BaseBean {
        private static final long serialVersionUID = 6191544397972867678L;

        /**
         * Codes for asset_type, matching the values 3 to 6 listed on that field.
         */
        public static final int ASSET_TYPE_TITLE = 3;
        public static final int ASSET_TYPE_TEXT = 4;
        public static final int ASSET_TYPE_BUTTON = 5;
        public static final int ASSET_TYPE_AD = 6;

        /**
         * 标识
         */
        public String position = "";

        /**
         * 资源
         */
        public String resource = "";
        /**
         * 跳转指令
         */
        public String link_instructions = "";

        /**
         * 元素类型
         */
        public int element_type;
        /**
         * 素材
         */
        public String video_first_img;
        /**
         * 素材类型
         * 3.title
         * 4.text
         * 5.button
         * 6.ad
         */
        public int asset_type;
        /**
         * 背景图
         */
        public String bg_img;
        /**
         * 字体颜色
         */
        public String text_color;
        /**
         * 图片高亮
         */
        public String highlight_img;
        /**
         * 背景色
         */
        public String background_color;
        /**
         * 字体尺寸
         */
        public int font_size;
        /**
         * 文案
         */
        public String text;
        /**
         * 上报接口
         * click_tracking_url
         */
        public List<String> click_tracking_url;
        /**
         * 按钮类型
         */
        public int button_type;
        /**
         * 该素材已经下载
         */
        public boolean is_download;


        @Override
        public String toString() {
            // Includes error_code, declared outside this class, and leaves out is_download.
            return "ElementsBean{" + "position='" + position + '\'' + ", resource='" + resource + '\'' +
                    ", link_instructions='" + link_instructions + '\'' + ", element_type=" + element_type +
                    ", video_first_img='" + video_first_img + '\'' + ", asset_type=" + asset_type + ", bg_img='" +
                    bg_img + '\'' + ", text_color='" + text_color + '\'' + ", highlight_img='" + highlight_img +
                    '\'' + ", background_color='" + background_color + '\'' + ", font_size=" + font_size + ", text='" +
                    text + '\'' + ", click_tracking_url=" + click_tracking_url + ", button_type=" + button_type +
                    ", error_code=" + error_code + '}';
        }
    }
}
