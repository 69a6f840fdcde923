/*
 * Carries extra ad configuration: a video duration that defaults to -1, and position data for the
 * earlier and later animation rounds, each with a center, a size and a rotation.
 */
package com.renvozo.business.ads.core.data.bean;

/**
 * 扩展配置
 */
public final class ExtraConfigBean extends BaseBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 954949525402506858L;
    public int duration = -1; // 视频广告时长, 默认为-1
    public FormerPosBean former_pos; // 前一轮播放中动画的位置坐标
    public LatterPosBean latter_pos; // 后一轮播放动画的位置坐标

    /**
     * 获取视频时长
     *
     * @return 视频时长
     */
    public int getDuration() {
        // Returns the field as is, so -1 comes back when no duration was set.
        return duration;
    }

    /**
     * Declared as a non-static inner class, so creating one directly requires an enclosing
     * ExtraConfigBean instance.
     */
    public class LatterPosBean extends BaseBean {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -2906400407329009143L;

        public String center; // 后一轮播放动画中心点
        public String size; // 后一轮播放尺寸
        public float rotation; // 后一轮旋转的角度
    }

    public class FormerPosBean extends BaseBean {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 8206736417917589868L;

        public String center; // 前一轮播放动画中心点
        public String size; // 前一轮播放动画尺寸
        public float rotation; // 前一轮播放的角度
    }
}
