/*
 * Pairs a preferred height with a minimum height for a ViewGroup.
 */
package com.renvozo.business.ads.core.data.bean;

/**
 * ViewGroup的期望高度和最小高度
 */
public class PreferHeightBean {
    // 期望高度
    public int preferHeight;
    // 高度的最小值
    public int miniHeight;

    public PreferHeightBean(int preferH, int miniH) {
        preferHeight = preferH;
        miniHeight = miniH;
    }

    /**
     * Returns a fresh two-element array on each call, with the preferred height at index 0 and the
     * minimum at index 1, so callers may change it without affecting the bean.
     */
    public int[] getPrefMiniHeight() {
        int[] preferMiniHeight = new int[2];
        preferMiniHeight[0] = preferHeight;
        preferMiniHeight[1] = miniHeight;
        return preferMiniHeight;
    }

    @Override
    public String toString() {
        return "PreferHeightBean : \n" +
                "miniHeight : " + miniHeight + "\n"
                + "preferHeight : " + preferHeight;
    }
}
