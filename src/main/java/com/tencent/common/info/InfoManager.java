/*
 * Holds the installed InfoProvider in a volatile field, so other threads see updates.
 */
package com.tencent.common.info;

import com.tencent.common.info.provider.InfoProvider;

public class InfoManager {
    private static volatile InfoProvider sProvider;

    public static void setProvider(InfoProvider provider) {
        sProvider = provider;
    }
}
