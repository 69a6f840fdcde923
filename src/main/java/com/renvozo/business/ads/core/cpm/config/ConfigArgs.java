/*
 * Read-only holder of one DSP's inputs (timeout, request model, render path and name), which
 * ConfigInfo.Builder.setPriorityList copies field by field into a Config.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.AbsRequest;

public class ConfigArgs {

    /**
     * dsp最大等待时间
     */
    private double timeout;
    /**
     * model
     */
    private AbsRequest absRequest;
    /**
     * scheme协议
     */
    private String dspPath;
    /**
     * dsp名称
     */
    private String dspName;

    /**
     * Stores the arguments as given, with no null or range checks; priority is not set here but
     * comes later from the position in the argument list.
     */
    public ConfigArgs(double timeout, AbsRequest absRequest, String dspPath, String dspName) {
        this.timeout = timeout;
        this.absRequest = absRequest;
        this.dspPath = dspPath;
        this.dspName = dspName;
    }

    public double getTimeout() {
        return timeout;
    }

    public AbsRequest getAbsRequest() {
        return absRequest;
    }

    public String getDspPath() {
        return dspPath;
    }

    public String getDspName() {
        return dspName;
    }

    /**
     * The request part relies on AbsRequest's own toString.
     */
    @Override
    public String toString() {
        return "ConfigArgs{" +
                "timeout=" + timeout +
                ", absRequest=" + absRequest +
                ", dspPath='" + dspPath + '\'' +
                ", dspName='" + dspName + '\'' +
                '}';
    }
}
