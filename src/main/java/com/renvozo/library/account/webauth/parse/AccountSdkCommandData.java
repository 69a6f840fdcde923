/*
 * Maps broadcast command names to the parser classes that handle them. Lookup by name ignores
 * case, and each constant lazily creates its parser through the no-argument constructor and caches
 * it, so later calls on the same constant reuse one parser instance.
 */
package com.renvozo.library.account.webauth.parse;

import android.support.annotation.Nullable;

public enum AccountSdkCommandData {

    WEB_LOGIN_CONNECT("accountLoginConnect", AccountSdkBroadcastLoginConnect.class),
    WEB_OPEN_LOGIN("accountWebOpenAppLogin", AccountSdkBroadcastWebOpenLogin.class),;

    private String mScheme;
    private Class<? extends AccountSdkBroadcastDataParse> mSchemeProcessorCls;
    private AccountSdkBroadcastDataParse mSchemeProcessor;

    AccountSdkCommandData(String scheme, Class<? extends AccountSdkBroadcastDataParse> schemeProcessor) {
        mScheme = scheme;
        mSchemeProcessorCls = schemeProcessor;
    }

    /**
     * A lookup despite its name: returns the first constant whose command name matches ignoring
     * case, or null when none does. The scheme must be non-null, since toLowerCase is called on
     * it.
     */
    public static AccountSdkCommandData setScheme(String scheme) {
        AccountSdkCommandData[] values = values();
        for (AccountSdkCommandData valueData : values) {
            if (valueData.mScheme.toLowerCase().equals(scheme.toLowerCase())) {
                return valueData;
            }
        }
        return null;
    }

    @Nullable
    public AccountSdkBroadcastDataParse getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                // Needs an accessible no-argument constructor; on failure the error is printed,
                // null is returned and the next call tries again because nothing was cached.
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }
}
