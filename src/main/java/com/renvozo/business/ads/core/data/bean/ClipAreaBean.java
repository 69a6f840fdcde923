/*
 * Holds the four edges of a clip rectangle as public ints.
 */
package com.renvozo.business.ads.core.data.bean;

/**
 * 剪切区域的位置
 */
public class ClipAreaBean extends BaseBean {
    public int clipLeft;
    public int clipTop;
    public int clipBottom;
    public int clipRight;

    /**
     * Takes the edges in top, left, bottom, right order, which differs from the field declaration
     * order.
     */
    public ClipAreaBean(int top, int left, int bottom, int right) {
        this.clipTop = top;
        this.clipLeft = left;
        this.clipBottom = bottom;
        this.clipRight = right;
    }
}
