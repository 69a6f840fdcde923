/*
 * Holds three update settings as public fields: a minimum update interval and a screen-on update
 * time window, both as strings that default to empty, and a debug-only flag that defaults to
 * false.
 */
package com.renvozo.mobile.meituappupdate.data;

public class ConfigBean {

    /**
     * 最小更新间隔
     */
    public String updateTimeInterval = "";

    /**
     * 亮屏自启更新时间段
     */
    public String screenOnUpdateTime = "";

    /**
     * 是否只允许调试程序更新
     */
    public boolean isOnlyDebugAllowed = false;

    @Override
    public String toString() {
        return "ConfigBean{" +
                "updateTimeInterval='" + updateTimeInterval + '\'' +
                ", screenOnUpdateTime='" + screenOnUpdateTime + '\'' +
                ", isOnlyDebugAllowed=" + isOnlyDebugAllowed +
                '}';
    }
}
