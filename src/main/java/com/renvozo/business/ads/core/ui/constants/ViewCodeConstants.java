package com.renvozo.business.ads.core.ui.constants;

/**
 * 视图事件码
 */
public class ViewCodeConstants {
    /**
     * 点击
     */
    public static final int ACTION_CLICK = 100;
    /**
     * 展现
     */
    public static final int ACTION_SHOW = 200;
    /**
     * 下载
     */
    public static final int ACTION_DOWNLOAD = 101;
    /**
     * 关闭
     */
    public static final int ACTION_CLOSE = 102;
    /**
     * 曝光
     */
    public static final int EVENT_IMPRESSION = 1001;
    /**
     * 错误
     */
    public static final int EVENT_ERROR = 1002;
}
