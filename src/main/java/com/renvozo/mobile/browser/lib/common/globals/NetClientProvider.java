package com.renvozo.mobile.browser.lib.common.globals;

/**
 * Holds the process's network client for code that cannot reach AppComponent. Typed Object so this
 * package does not depend on the net package; callers cast it back.
 */
public class NetClientProvider {

    /**
     * volatile so a client set on one thread is seen on every thread; null until setValue runs.
     */
    private static volatile Object instance;

    public static void setValue(Object netClient) {
        instance = netClient;
    }

    public static Object getInstance() {
        return instance;
    }
}
