/*
 * Two integer states for click handling: idle is 0 and active is 1.
 */
package com.renvozo.business.ads.core.ui.constants;

public class ClickModeConstants {

    /** 初始状态或者已经处理完成 */
    public static final int IDLE = 0;
    /** 处理中 */
    public static final int ACTIVE = 1;
}
