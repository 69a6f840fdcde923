/*
 * Serializable holder for a pop-up message's title, description and button labels; clone is a
 * shallow copy, so the buttons array stays shared.
 */
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

/**
 * 弹出消息类型
 *
 */
public class PopInfo implements Serializable, Cloneable {

    public String title;
    public String desc;
    public String[] buttons;

    @Override
    protected PopInfo clone() throws CloneNotSupportedException {
        return (PopInfo) super.clone();
    }

    @Override
    public String toString() {
        return "title=" + title + "desc=" + desc;
    }

}
