/*
 * Integer result codes for a display outcome: success is 0 and failure is 1.
 */
package com.renvozo.business.ads.core.ui.constants;

public class DisplayModeConstants {

    /** 表示成功 */
    public static final int SUCCESS = 0;
    /** 表示失败 */
    public static final int FAILURE = 1;
}
