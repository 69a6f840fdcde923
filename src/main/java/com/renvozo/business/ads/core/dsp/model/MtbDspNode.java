/*
 * Describes one dsp entry of a layout: its name, an optional name of the Dsp used for rendering,
 * and the child nodes of its XML element as configuration.
 */
package com.renvozo.business.ads.core.dsp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;

public final class MtbDspNode implements Serializable, Cloneable {

    private static final long serialVersionUID = 4012537707056106618L;

    /**
     * dsp名称
     */
    public String dspName;

    /**
     * 渲染view时所用的Dsp
     */
    public String renderDspName;

    /**
     * dsp的配置信息, 即dsp标签下的所有子节点
     */
    public ArrayList<Node> bundle = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * 复制对象, 配置节点列表本身被复制, 列表元素共享
     *
     * @return 复制后的对象
     */
    public MtbDspNode copy() throws CloneNotSupportedException {
        // super.clone copies dspName and renderDspName. bundle is then replaced by a new list of
        // the same DOM nodes, so editing the copy's list leaves the original's list alone.
        MtbDspNode node = (MtbDspNode) super.clone();

        node.dspName = dspName;
        node.bundle = (ArrayList<Node>) bundle.clone();
        return node;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MtbDspNode{");
        sb.append("dspName='").append(dspName).append('\'');
        sb.append(", bundle=").append(bundle.toString());
        sb.append("renderDspName='").append(renderDspName);
        sb.append('}');
        return sb.toString();
    }

    public String getRenderDspName() {
        return renderDspName;
    }

    public void setRenderDspName(String renderDspName) {
        this.renderDspName = renderDspName;
    }
}
