/*
 * Exposes the engine's WebSettings through one wrapper object, created only by wrap(), whose
 * methods pass each value to the held settings and return its answers. Layout algorithm and plugin
 * state are converted by constant name between this class's enums and the engine's. Text size,
 * zoom density, render priority and the plugin-state getter use the engine's own types. There is
 * no null check, so every method needs a non-null settings object.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.WebSettings;

public class SettingsWrapper {


    /**
     * Holds the engine settings that every method reads or writes. It is fixed at construction,
     * and nothing replaces it.
     */
    private WebSettings settings;


    public final static int CONST_MINUS_ONE = -1;
    @Deprecated
    public final static int CONST_ZERO = 0;
    public final static int CONST_ONE = 1;
    public final static int CONST_TWO = 2;
    public final static int CONST_THREE = 3;
    public final static int GROUP_ONE = 1;
    public final static int GROUP_TWO = 2;
    public final static int GROUP_THREE = 3;
    public final static int MODE_ZERO = 0;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;



    /**
     * Kept name-for-name with WebSettings.LayoutAlgorithm, because setLayoutAlgorithm and
     * getLayoutAlgorithm convert with valueOf(name()). That throws IllegalArgumentException on a
     * name the other enum lacks; SINGLE_COLUMN, for example, maps only if the engine enum has it
     * too.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        @Deprecated
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING,
    }

    /**
     * Converted the same way by setPluginState, so the names must match WebSettings.PluginState.
     */
    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF,
    }

    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW,
    }

    /**
     * Each constant carries the number given in its constructor, read back through getValue(); for
     * example, MEDIUM.getValue() returns 100.
     */
    public enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);
        int value;
        ZoomDensity(int amount) {
            this.value = amount;
        }
        public final int getValue() {
            return value;
        }
    }

    /**
     * Same number-per-constant pattern as ZoomDensity, except that the number sits in a public
     * non-final field read directly, so LARGER.value is 150 unless something assigns it.
     */
    public enum TextSize {
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(150),
        LARGEST(200),
        ;
        public int value;
        ;
        TextSize(int value) {
            this.value = value;
        }
    }

    /**
     * Private, so instances come only from wrap().
     */
    private SettingsWrapper(WebSettings settings) {
        this.settings = settings;
    }


    public void setNavDump(boolean enable) {
        settings.setNavDump(enable);
    }

    public boolean getNavDump() {
        return settings.getNavDump();
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    /**
     * Reads through the engine's supportZoom(), a getter without the get prefix.
     * getEnableSmoothTransition and getSupportMultipleWindows map the same way.
     */
    public boolean getSupportZoom() {
        return settings.supportZoom();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return settings.getMediaPlaybackRequiresUserGesture();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    /**
     * Display of zoom controls is its own flag beside setBuiltInZoomControls, and the wrapper sets
     * neither from the other.
     */
    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public boolean getDisplayZoomControls() {
        return settings.getDisplayZoomControls();
    }

    /**
     * File and content access flags go through unchanged. The file-URL access flags further down
     * are separate settings.
     */
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    public void setEnableSmoothTransition(boolean enable) {
        settings.setEnableSmoothTransition(enable);
    }

    public boolean getEnableSmoothTransition() {
        return settings.enableSmoothTransition();
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        settings.setUseWebViewBackgroundForOverscrollBackground(view);
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return settings.getUseWebViewBackgroundForOverscrollBackground();
    }


    /**
     * Form data and password saving are engine flags forwarded as given.
     * ExtensionSettingsWrapper.setSavePasswordEnabled is a different call on the extension
     * settings.
     */
    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    public boolean getSavePassword() {
        return settings.getSavePassword();
    }

    /**
     * Passed through with no range check, so any limits are the engine's.
     */
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return settings.getTextZoom();
    }

    /**
     * Takes and returns the engine's WebSettings.TextSize, not this class's TextSize enum, so no
     * conversion by name happens.
     */
    public void setTextSize(WebSettings.TextSize t) {
        settings.setTextSize(t);
    }

    public WebSettings.TextSize getTextSize() {
        return settings.getTextSize();
    }

    /**
     * The same applies to zoom density: the engine's WebSettings.ZoomDensity goes through
     * unchanged.
     */
    public void setDefaultZoom(WebSettings.ZoomDensity t) {
        settings.setDefaultZoom(t);
    }

    public WebSettings.ZoomDensity getDefaultZoom() {
        return settings.getDefaultZoom();
    }

    public void setLightTouchEnabled(boolean enabled) {
        settings.setLightTouchEnabled(enabled);
    }

    public boolean getLightTouchEnabled() {
        return settings.getLightTouchEnabled();
    }

    public void setUseDoubleTree(boolean enabled) {
        settings.setUseDoubleTree(enabled);
    }

    public boolean getUseDoubleTree() {
        return settings.getUseDoubleTree();
    }

    /**
     * The user agent selector is a bare int handed to the engine, while setUserAgentString below
     * takes a string instead.
     */
    public void setUserAgent(int ua) {
        settings.setUserAgent(ua);
    }

    public int getUserAgent() {
        return settings.getUserAgent();
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public boolean getSupportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        // The engine's answer is converted back by name, so a null answer would throw
        // NullPointerException at name().
        return LayoutAlgorithm.valueOf(settings.getLayoutAlgorithm().name());
    }

    /**
     * Font family names are passed as given, with no check of the string.
     */
    public void setStandardFontFamily(String font) {
        settings.setStandardFontFamily(font);
    }

    public String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    public void setFixedFontFamily(String font) {
        settings.setFixedFontFamily(font);
    }

    public String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    public void setSansSerifFontFamily(String font) {
        settings.setSansSerifFontFamily(font);
    }

    public String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    public void setSerifFontFamily(String font) {
        settings.setSerifFontFamily(font);
    }

    public String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    public void setCursiveFontFamily(String font) {
        settings.setCursiveFontFamily(font);
    }

    public String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    public void setFantasyFontFamily(String font) {
        settings.setFantasyFontFamily(font);
    }

    public String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    /**
     * Font sizes are plain ints forwarded without clamping, and the engine applies any limits.
     */
    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    public int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    public int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    public int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    public int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    /**
     * Loading images automatically and blocking network images are separate engine flags, each
     * forwarded on its own; the wrapper does not tie them together.
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    public void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    public void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    public boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    /**
     * From here on, some getters sit further down instead of beside their setter; for example,
     * getJavaScriptEnabled follows setGeolocationEnabled.
     */
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setPluginsEnabled(boolean flag) {
        settings.setPluginsEnabled(flag);
    }

    /**
     * Converts by name as setLayoutAlgorithm does, while getPluginState returns the engine's type
     * unconverted.
     */
    public void setPluginState(PluginState state) {
        settings.setPluginState(WebSettings.PluginState.valueOf(state.name()));
    }

    public void setPluginsPath(String pluginsPath) {
        settings.setPluginsPath(pluginsPath);
    }

    public void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        settings.setGeolocationDatabasePath(databasePath);
    }

    /**
     * App cache enable, path and size are three separate calls, and the wrapper neither orders nor
     * checks them.
     */
    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        this.settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    /**
     * DOM storage and database storage are separate engine flags. The database path setter and
     * getter sit apart, at setDatabasePath and getDatabasePath.
     */
    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    public String getDatabasePath() {
        return settings.getDatabasePath();
    }

    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    public boolean getPluginsEnabled() {
        return settings.getPluginsEnabled();
    }

    public WebSettings.PluginState getPluginState() {
        return settings.getPluginState();
    }

    public String getPluginsPath() {
        return settings.getPluginsPath();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    /**
     * Sets the full user agent string, separately from the int selector passed to setUserAgent.
     */
    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setNeedInitialFocus(boolean flag) {
        settings.setNeedInitialFocus(flag);
    }

    /**
     * Deprecated, and it takes the engine's WebSettings.RenderPriority rather than this class's
     * RenderPriority enum.
     */
    @Deprecated
    public void setRenderPriority(WebSettings.RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    /**
     * Cache and mixed-content modes are bare ints forwarded without validation; the engine defines
     * which values it accepts.
     */
    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }


    /**
     * Each call creates a new wrapper, so two wrappers over the same settings are distinct objects
     * sharing that settings' state.
     */
    public static SettingsWrapper wrap(WebSettings settings) {
        return new SettingsWrapper(settings);
    }

}
