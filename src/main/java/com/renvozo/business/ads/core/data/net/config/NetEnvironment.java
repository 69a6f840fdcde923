/*
 * Maps each ENV_ index to a name, a host and an enabled flag, which are held in three parallel
 * arrays. Callers pick an environment by its int constant and read each property through the
 * static getters, which index straight into the arrays.
 */
package com.renvozo.business.ads.core.data.net.config;

/**
 * Environments Definition
 */
public final class NetEnvironment {

    /**
     * The ENV_ values double as array indexes, so they must stay 0..5 and match the order of the
     * entries in ENV_NAMES, ENV_HOSTS and ENV_ENABLED_FLAGS.
     */
    public static final int ENV_DAILY  = 0;
    public static final int ENV_PRE    = 1;
    public static final int ENV_FE     = 2;
    public static final int ENV_QA     = 3;
    public static final int ENV_PRODUCE = 4;
    public static final int ENV_STABLE = 5;

    private static final String DAILY_NAME = "test";
    private static final String DAILY_HOST = "http://daily.ui.example";
    private static final boolean DAILY_ENABLED = true;

    private static final String PRE_NAME = "pre";
    private static final String PRE_HOST = "http://pre.adui.example";
    private static final boolean PRE_ENABLED = false;

    /**
     * PRE, FE and QA all use the name "pre", so a name alone cannot tell these three apart; only
     * their hosts differ.
     */
    private static final String FE_NAME = "pre";
    private static final String FE_HOST = "http://fe.adui.example";
    private static final boolean FE_ENABLED = true;

    private static final String QA_NAME = "pre";
    private static final String QA_HOST = "http://qa1.adui.example";
    private static final boolean QA_ENABLED = true;

    private static final String PRODUCE_NAME = "produce";
    private static final String PRODUCE_HOST = "https://adui.example";
    private static final boolean PRODUCE_ENABLED = false;

    private static final String STABLE_NAME = "stable";
    private static final String STABLE_HOST = "http://stable-app.adui.example";
    private static final boolean STABLE_ENABLED = true;

    private static final String[] ENV_NAMES = new String[]{DAILY_NAME, PRE_NAME, FE_NAME, QA_NAME, PRODUCE_NAME, STABLE_NAME};
    private static final String[] ENV_HOSTS = new String[]{DAILY_HOST, PRE_HOST, FE_HOST, QA_HOST, PRODUCE_HOST, STABLE_HOST};
    private static final boolean[] ENV_ENABLED_FLAGS = new boolean[]{DAILY_ENABLED, PRE_ENABLED, FE_ENABLED,QA_ENABLED, PRODUCE_ENABLED, STABLE_ENABLED};

    private NetEnvironment() {
    }

    /**
     * There is no bounds check: an index outside 0..5 throws ArrayIndexOutOfBoundsException. For
     * example, isEnvEnabled(ENV_PRE) reads slot 1 and returns false.
     */
    public static boolean isEnvEnabled(int environment) {
        return ENV_ENABLED_FLAGS[environment];
    }

    public static String getEnvName(int environment) {
        return ENV_NAMES[environment];
    }

    public static String getEnvHost(int environment) {
        return ENV_HOSTS[environment];
    }
}
