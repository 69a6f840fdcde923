/*
 * Tags a ServerEntity with the action "widthAndHeightNotObtain". Every other field and behaviour
 * is inherited.
 */
package com.renvozo.business.ads.analytics.entity2;

/**
 * 外层容器拿取不到宽高实体类
 */
public class WidthAndHeightNotObtainEntity extends ServerEntity {

    private static final long serialVersionUID = 6913891077266968944L;// 序列化ID

    public WidthAndHeightNotObtainEntity() {
        ad_action = "widthAndHeightNotObtain";
    }
}
