/*
 * Stand-in for com.qihoo.webkit.WebSettings of the 360 WebView kernel, which is not served.
 * It is an android.webkit.WebSettings (so the nested enums are Android's) that hands every call on
 * to the settings of the system WebView it belongs to.
 */
package com.qihoo.webkit;

public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    @Override
    public void setNavDump(boolean enabled) {
        mSettings.setNavDump(enabled);
    }

    @Override
    public boolean getNavDump() {
        return mSettings.getNavDump();
    }

    @Override
    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    @Override
    public boolean supportZoom() {
        return mSettings.supportZoom();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSettings.getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mSettings.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSettings.getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        mSettings.setAllowContentAccess(allow);
    }

    @Override
    public boolean getAllowContentAccess() {
        return mSettings.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSettings.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {
        mSettings.setEnableSmoothTransition(enable);
    }

    @Override
    public boolean enableSmoothTransition() {
        return mSettings.enableSmoothTransition();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        mSettings.setUseWebViewBackgroundForOverscrollBackground(view);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setSaveFormData(boolean save) {
        mSettings.setSaveFormData(save);
    }

    @Override
    public boolean getSaveFormData() {
        return mSettings.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean save) {
        mSettings.setSavePassword(save);
    }

    @Override
    public boolean getSavePassword() {
        return mSettings.getSavePassword();
    }

    @Override
    public void setTextZoom(int textZoom) {
        mSettings.setTextZoom(textZoom);
    }

    @Override
    public int getTextZoom() {
        return mSettings.getTextZoom();
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {
        mSettings.setAcceptThirdPartyCookies(accept);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mSettings.getAcceptThirdPartyCookies();
    }

    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity zoom) {
        mSettings.setDefaultZoom(zoom);
    }

    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mSettings.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        mSettings.setLightTouchEnabled(enabled);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSettings.getLightTouchEnabled();
    }

    @Override
    public void setUserAgent(int ua) {
        mSettings.setUserAgent(ua);
    }

    @Override
    public int getUserAgent() {
        return mSettings.getUserAgent();
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    @Override
    public boolean getUseWideViewPort() {
        return mSettings.getUseWideViewPort();
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    @Override
    public boolean supportMultipleWindows() {
        return mSettings.supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm algorithm) {
        mSettings.setLayoutAlgorithm(algorithm);
    }

    @Override
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mSettings.getLayoutAlgorithm();
    }

    @Override
    public void setStandardFontFamily(java.lang.String font) {
        mSettings.setStandardFontFamily(font);
    }

    @Override
    public java.lang.String getStandardFontFamily() {
        return mSettings.getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(java.lang.String font) {
        mSettings.setFixedFontFamily(font);
    }

    @Override
    public java.lang.String getFixedFontFamily() {
        return mSettings.getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(java.lang.String font) {
        mSettings.setSansSerifFontFamily(font);
    }

    @Override
    public java.lang.String getSansSerifFontFamily() {
        return mSettings.getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(java.lang.String font) {
        mSettings.setSerifFontFamily(font);
    }

    @Override
    public java.lang.String getSerifFontFamily() {
        return mSettings.getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(java.lang.String font) {
        mSettings.setCursiveFontFamily(font);
    }

    @Override
    public java.lang.String getCursiveFontFamily() {
        return mSettings.getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(java.lang.String font) {
        mSettings.setFantasyFontFamily(font);
    }

    @Override
    public java.lang.String getFantasyFontFamily() {
        return mSettings.getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int size) {
        mSettings.setMinimumFontSize(size);
    }

    @Override
    public int getMinimumFontSize() {
        return mSettings.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        mSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mSettings.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int size) {
        mSettings.setDefaultFontSize(size);
    }

    @Override
    public int getDefaultFontSize() {
        return mSettings.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        mSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mSettings.getDefaultFixedFontSize();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean load) {
        mSettings.setLoadsImagesAutomatically(load);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean block) {
        mSettings.setBlockNetworkImage(block);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mSettings.getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean block) {
        mSettings.setBlockNetworkLoads(block);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mSettings.getBlockNetworkLoads();
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        mSettings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        mSettings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setPluginsEnabled(boolean enabled) {
        mSettings.setPluginsEnabled(enabled);
    }

    @Override
    public void setPluginState(android.webkit.WebSettings.PluginState state) {
        mSettings.setPluginState(state);
    }

    @Override
    public void setDatabasePath(java.lang.String path) {
        mSettings.setDatabasePath(path);
    }

    @Override
    public void setGeolocationDatabasePath(java.lang.String path) {
        mSettings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        mSettings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return mSettings.getDomStorageEnabled();
    }

    @Override
    public java.lang.String getDatabasePath() {
        return mSettings.getDatabasePath();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return mSettings.getDatabaseEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        mSettings.setGeolocationEnabled(enabled);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return mSettings.getJavaScriptEnabled();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mSettings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getPluginsEnabled() {
        return mSettings.getPluginsEnabled();
    }

    @Override
    public android.webkit.WebSettings.PluginState getPluginState() {
        return mSettings.getPluginState();
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean allow) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(allow);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(java.lang.String encoding) {
        mSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public java.lang.String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    @Override
    public void setUserAgentString(java.lang.String userAgent) {
        mSettings.setUserAgentString(userAgent);
    }

    @Override
    public java.lang.String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean need) {
        mSettings.setNeedInitialFocus(need);
    }

    @Override
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority priority) {
        mSettings.setRenderPriority(priority);
    }

    @Override
    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return mSettings.getCacheMode();
    }

    @Override
    public void setMixedContentMode(int mode) {
        mSettings.setMixedContentMode(mode);
    }

    @Override
    public int getMixedContentMode() {
        return mSettings.getMixedContentMode();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled) {
        mSettings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(enabled);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mSettings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        mSettings.setOffscreenPreRaster(enabled);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return mSettings.getOffscreenPreRaster();
    }

    @Override
    public void setSafeBrowsingEnabled(boolean enabled) {
        mSettings.setSafeBrowsingEnabled(enabled);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return mSettings.getSafeBrowsingEnabled();
    }

    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        mSettings.setDisabledActionModeMenuItems(menuItems);
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return mSettings.getDisabledActionModeMenuItems();
    }
}
