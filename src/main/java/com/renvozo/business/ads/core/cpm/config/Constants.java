/*
 * Integer codes and display-name tables for CPM handler messages, schedule states, agent states
 * and DSP request states. The empty annotations have SOURCE retention and no members, so they only
 * tag these groups in source. NETWORK_MESSAGES and RENDER_MESSAGES collect the msg.what values of
 * each message group.
 */
package com.renvozo.business.ads.core.cpm.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * CPM相关常量
 *
 */
public final class Constants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomUIType {

    }

    /**
     * CustomUIType values: 0 for the default layout, 1 for interstitial.
     */
    public static final int CUSTOM_DEFAULT = 0;
    public static final int CUSTOM_INTERSTITIAL = 1;

    // cpm请求的网络层消息类型msg.what
    public static final int EXECUTE = 0;
    public static final int TIMEOUT = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;
    public static final int CPM_SUCCESS = 4;
    public static final int CPM_FAILURE = 5;
    public static final int NULL = 7;
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkMessage {
    }

    /**
     * The order here differs from the numeric order (CPM_FAILURE comes before CPM_SUCCESS), so a
     * position in this list is not the code value.
     */
    public static final List<Integer> NETWORK_MESSAGES = Arrays.asList(
            EXECUTE,
            TIMEOUT,
            SUCCESS,
            FAILURE,
            CPM_FAILURE,
            CPM_SUCCESS,
            NULL);
    public static final String[] NETWORK_MSG = {
            "EXECUTE",
            "TIMEOUT",
            "SUCCESS",
            "FAILURE",
            "CPM_SUCCESS",
            "CPM_FAILURE",
            "NULL"
    };

    // cpm请求的渲染层消息类型msg.what
    public static final int RENDER_SUCCESS = 0;
    /**
     * Render codes reuse 0 to 5 apart from the network codes, so a what value means different
     * things on the network layer and the render layer.
     */
    public static final int RENDER_NOTHING = 1;
    public static final int RENDER_LAYOUT = 2;
    public static final int RENDER_NOTIFY_SUCCESS = 3;
    public static final int RENDER_NOTIFY_FAILURE = 4;
    public static final int RENDER_FAILED = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderMessage {
    }


    /**
     * Holds all six render codes, listed out of numeric order.
     */
    public static final List<Integer> RENDER_MESSAGES = Arrays.asList(
            RENDER_FAILED,
            RENDER_NOTHING,
            RENDER_SUCCESS,
            RENDER_LAYOUT,
            RENDER_NOTIFY_SUCCESS,
            RENDER_NOTIFY_FAILURE);

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleState {
    }

    /**
     * STATE is indexed by these values: STATE[STATE_TIMEOUT] is STATE[4], "TIMEOUT".
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILURE = 3;
    public static final int STATE_TIMEOUT = 4;
    public static final String[] STATE = {
            "PENDING",
            "RUNNING",
            "SUCCESS",
            "FAILURE",
            "TIMEOUT"
    };


    @Retention(RetentionPolicy.SOURCE)
    public @interface PreloadState {
    }

    /**
     * CPM_AGENT_STATE lists names at the same indexes, so CPM_AGENT_STATE[CPM_AGENT_CANCEL] gives
     * "CPM_AGENT_CANCEL".
     */
    public static final int CPM_AGENT_INIT = 0;
    public static final int CPM_AGENT_RUNNING = 1;
    public static final int CPM_AGENT_CANCEL = 2;
    public static final int CPM_AGENT_SUCCESS = 3;
    public static final int CPM_AGENT_FAILURE = 4;
    public static final int CPM_AGENT_DESTROY = 5;
    public static final String[] CPM_AGENT_STATE = {"CPM_AGENT_INIT", "CPM_AGENT_RUNNING", "CPM_AGENT_CANCEL",
            "CPM_AGENT_SUCCESS", "CPM_AGENT_FAILURE", "CPM_AGENT_DESTROY"};

    //  dsp当前请求执行状态
    public static final int DSP_PENDING = 0;

    /**
     * DSP_STATE follows the same indexing; here FAILURE is 3 and SUCCESS is 4, the reverse of the
     * STATE_ order.
     */
    public static final int DSP_RUNNING = 1;
    public static final int DSP_CANCEL = 2;
    public static final int DSP_FAILURE = 3;
    public static final int DSP_SUCCESS = 4;
    public static final int DSP_TIMEOUT = 5;
    public static final String[] DSP_STATE = {"DSP_PENDING", "DSP_RUNNING", "DSP_CANCEL",
            "DSP_FAILURE", "DSP_SUCCESS", "DSP_TIMEOUT"};

    @Retention(RetentionPolicy.SOURCE)
    public @interface DspState {
    }

}
