package com.renvozo.business.ads.meitu.ui.scale;

/**
 * 适配策略工厂类, 其内部的适配策略如下:
 * {@link #TYPE_CENTER_LEGACY}
 * {@link #TYPE_FORCE_SCALE_LEGACY}
 * {@link #TYPE_CENTER_CROP}
 * {@link #TYPE_MATCH_WIDTH}
 * {@link #TYPE_SINGLE_MATCH_PARENT}
 * {@link #TYPE_RATIO_MATCH_PARENT}
 */
public final class AdjustmentStrategyFactory {
    /**
     * 强制缩放策略
     * TYPE_FORCE_SCALE = TYPE_FORCE_SCALE_LEGACY = 1
     */
    public static final int TYPE_FORCE_SCALE = 1;
    /**
     * 中心策略
     * TYPE_CENTER = TYPE_CENTER_LEGACY = 2
     */
    public static final int TYPE_CENTER = 2;

    /**
     * The legacy names are aliases with the same values, so code using either name reaches the
     * same case in createPolicy.
     */
    public static final int TYPE_FORCE_SCALE_LEGACY = TYPE_FORCE_SCALE;
    public static final int TYPE_CENTER_LEGACY = TYPE_CENTER;

    /** 中心裁剪策略 */
    public static final int TYPE_CENTER_CROP = 4;
    /** 宽度自适应策略 */
    public static final int TYPE_MATCH_WIDTH = 5;
    /** 单一媒体等比适应策略 */
    public static final int TYPE_SINGLE_MATCH_PARENT = 6;
    /** 广告位等比适应策略 */
    public static final int TYPE_RATIO_MATCH_PARENT = 7;

    private AdjustmentStrategyFactory() {

    }

    /**
     * Lazy holder idiom: INSTANCE is created when InstanceHolder is first loaded, on the first
     * call here, and JVM class initialisation makes that happen only once.
     */
    public static AdjustmentStrategyFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static AdjustmentStrategyFactory INSTANCE = new AdjustmentStrategyFactory();
    }

    /**
     * 根据type创建不同的适配策略
     * @see #TYPE_FORCE_SCALE 创建强制缩放策略
     * @see #TYPE_CENTER 创建中心适配策略
     * @see #TYPE_CENTER_CROP 创建中心裁剪策略
     * @see #TYPE_MATCH_WIDTH 创建宽度自适应策略
     * @see #TYPE_SINGLE_MATCH_PARENT 创建单一媒体等比适应策略
     * @see #TYPE_RATIO_MATCH_PARENT 创建广告位等比适应策略
     * @param type 适配策略type
     * @return 布局适配策略
     */
    public LayoutPolicy createPolicy(int type) {
        LayoutPolicy policy;
        // Each call returns a new policy and never null. Value 3 has no constant, so it and any
        // other unknown type get NonePolicy.
        switch (type) {
            case TYPE_FORCE_SCALE:
                policy = new ForceScalePolicy();
                break;
            case TYPE_CENTER:
                policy = new CenterPolicy();
                break;
            case TYPE_CENTER_CROP:
                policy = new CenterCropPolicy();
                break;
            case TYPE_MATCH_WIDTH:
                policy = new MatchWidthPolicy();
                break;
            case TYPE_SINGLE_MATCH_PARENT:
                policy = new SingleMatchParentPolicy();
                break;
            case TYPE_RATIO_MATCH_PARENT:
                policy = new RatioMatchParentPolicy();
                break;
            default:
                policy = new NonePolicy();
                break;
        }
        return policy;
    }
}
