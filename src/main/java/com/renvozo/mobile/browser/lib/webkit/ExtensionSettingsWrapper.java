/*
 * Forwards extension settings to a WebSettingsExtension that may be null. Every call checks it
 * first, so with no extension the setters and isAdfilterEnabled return false and
 * setNightModeEnabledQuietly does nothing.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.extension.WebSettingsExtension;

/**
 * Wrap to ExtensionSettings to do safe call.
 */
public class ExtensionSettingsWrapper {

    private WebSettingsExtension extension;

    public ExtensionSettingsWrapper(WebSettingsExtension e) {
        extension = e;
    }

    public boolean setNightModeEnabled(boolean enabled) {
        // A false result can mean either no extension or a false answer from the extension, and
        // callers cannot tell the two apart.
        return extension != null && extension.setNightModeEnabled(enabled);
    }

    public boolean setAdfilterEnabled(boolean enable) {
        return extension != null && extension.setAdfilterEnabled(enable);
    }

    public boolean isAdfilterEnabled() {
        return extension != null && extension.getAdfilterEnabled();
    }

    public boolean setAdfilterRuleFile(String jsonFile) {
        return extension != null && extension.setAdfilterRuleFile(jsonFile);
    }

    public boolean setSavePasswordEnabled(boolean enabled) {
        return extension != null && extension.setSavePasswordEnabled(enabled);
    }

    public boolean setPageCacheEnabled(boolean enabled) {
        return extension != null && extension.setPageCacheEnabled(enabled);
    }

    /**
     * Makes the same call as setNightModeEnabled but discards the extension's result.
     */
    public void setNightModeEnabledQuietly(boolean enabled) {
        if (extension != null) {
            extension.setNightModeEnabled(enabled);
        }
    }
}
