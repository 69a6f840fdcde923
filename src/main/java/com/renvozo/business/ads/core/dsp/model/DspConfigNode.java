/*
 * Holds the parsed settings of one ad layout: its position, page, animation, main or secondary
 * flag, wait-for-load flag and the ordered list of dsp entries. clone() and copy() give a new node
 * whose list can be reordered or trimmed without touching the original, while the MtbDspNode
 * entries themselves stay shared. equals and hashCode cover all six fields, and because list
 * elements are shared by reference, a fresh copy equals its source.
 */
package com.renvozo.business.ads.core.dsp.model;

import com.renvozo.business.ads.common.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DSP layout信息
 */
public final class DspConfigNode implements Serializable, Cloneable {

    /**
     * Serialization writes only position and nodes. After reading, pageId and animator are null,
     * mainAd is false, and waitLoad is false rather than true, because field initializers do not
     * run on deserialization.
     */
    private static final long serialVersionUID = -2070803545566104596L;

    /**
     * 广告位位置
     */
    public int position;
    /**
     * 页面id
     */
    public transient String pageId;
    /**
     * 加载动画类型
     */
    public transient String animator;
    /**
     * 是否是主广告位，如果该字段为true，
     * 表示主广告位，否则为副广告位
     */
    public transient boolean mainAd;
    /**
     * 是否等待加载，默认值是等待加载
     */
    public transient boolean waitLoad = true;

    /**
     * 所有dsp列表
     */
    public ArrayList<MtbDspNode> nodes = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * 复制对象, dsp列表本身被复制, 列表元素共享
     *
     * @return 复制后的对象
     */
    public DspConfigNode copy() throws CloneNotSupportedException {
        // super.clone already copies every field; the step that matters is replacing nodes with a
        // new ArrayList that holds the same elements.
        DspConfigNode node = (DspConfigNode) super.clone();

        node.position = position;
        node.pageId = pageId;
        node.animator = animator;
        node.mainAd = mainAd;
        node.waitLoad = waitLoad;

        node.nodes = (ArrayList<MtbDspNode>) nodes.clone();
        return node;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DspConfigNode{");
        sb.append("position=").append(position);
        sb.append(", pageId='").append(pageId).append('\'');
        sb.append(", animator='").append(animator).append('\'');
        sb.append(", isMainAd=").append(mainAd);
        sb.append(", waitLoad=").append(waitLoad);
        sb.append(", nodes=").append(CollectionUtils.listToString(nodes));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DspConfigNode node = (DspConfigNode) o;

        return position == node.position
                && mainAd == node.mainAd
                && waitLoad == node.waitLoad
                && (pageId != null ? pageId.equals(node.pageId) : node.pageId == null)
                && (animator != null ? animator.equals(node.animator) : node.animator == null)
                && (nodes != null ? nodes.equals(node.nodes) : node.nodes == null);
    }

    @Override
    public int hashCode() {
        int result = position;
        result = 31 * result + (pageId != null ? pageId.hashCode() : 0);
        result = 31 * result + (animator != null ? animator.hashCode() : 0);
        result = 31 * result + (mainAd ? 1 : 0);
        result = 31 * result + (waitLoad ? 1 : 0);
        result = 31 * result + (nodes != null ? nodes.hashCode() : 0);
        return result;
    }
}
