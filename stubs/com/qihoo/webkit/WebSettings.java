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
    public void setNavDump(boolean a0) {
        mSettings.setNavDump(a0);
    }

    @Override
    public boolean getNavDump() {
        return mSettings.getNavDump();
    }

    @Override
    public void setSupportZoom(boolean a0) {
        mSettings.setSupportZoom(a0);
    }

    @Override
    public boolean supportZoom() {
        return mSettings.supportZoom();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean a0) {
        mSettings.setMediaPlaybackRequiresUserGesture(a0);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean a0) {
        mSettings.setBuiltInZoomControls(a0);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSettings.getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean a0) {
        mSettings.setDisplayZoomControls(a0);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mSettings.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean a0) {
        mSettings.setAllowFileAccess(a0);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSettings.getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean a0) {
        mSettings.setAllowContentAccess(a0);
    }

    @Override
    public boolean getAllowContentAccess() {
        return mSettings.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean a0) {
        mSettings.setLoadWithOverviewMode(a0);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSettings.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean a0) {
        mSettings.setEnableSmoothTransition(a0);
    }

    @Override
    public boolean enableSmoothTransition() {
        return mSettings.enableSmoothTransition();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean a0) {
        mSettings.setUseWebViewBackgroundForOverscrollBackground(a0);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setSaveFormData(boolean a0) {
        mSettings.setSaveFormData(a0);
    }

    @Override
    public boolean getSaveFormData() {
        return mSettings.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean a0) {
        mSettings.setSavePassword(a0);
    }

    @Override
    public boolean getSavePassword() {
        return mSettings.getSavePassword();
    }

    @Override
    public void setTextZoom(int a0) {
        mSettings.setTextZoom(a0);
    }

    @Override
    public int getTextZoom() {
        return mSettings.getTextZoom();
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean a0) {
        mSettings.setAcceptThirdPartyCookies(a0);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mSettings.getAcceptThirdPartyCookies();
    }

    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity a0) {
        mSettings.setDefaultZoom(a0);
    }

    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mSettings.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean a0) {
        mSettings.setLightTouchEnabled(a0);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSettings.getLightTouchEnabled();
    }

    @Override
    public void setUserAgent(int a0) {
        mSettings.setUserAgent(a0);
    }

    @Override
    public int getUserAgent() {
        return mSettings.getUserAgent();
    }

    @Override
    public void setUseWideViewPort(boolean a0) {
        mSettings.setUseWideViewPort(a0);
    }

    @Override
    public boolean getUseWideViewPort() {
        return mSettings.getUseWideViewPort();
    }

    @Override
    public void setSupportMultipleWindows(boolean a0) {
        mSettings.setSupportMultipleWindows(a0);
    }

    @Override
    public boolean supportMultipleWindows() {
        return mSettings.supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm a0) {
        mSettings.setLayoutAlgorithm(a0);
    }

    @Override
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mSettings.getLayoutAlgorithm();
    }

    @Override
    public void setStandardFontFamily(java.lang.String a0) {
        mSettings.setStandardFontFamily(a0);
    }

    @Override
    public java.lang.String getStandardFontFamily() {
        return mSettings.getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(java.lang.String a0) {
        mSettings.setFixedFontFamily(a0);
    }

    @Override
    public java.lang.String getFixedFontFamily() {
        return mSettings.getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(java.lang.String a0) {
        mSettings.setSansSerifFontFamily(a0);
    }

    @Override
    public java.lang.String getSansSerifFontFamily() {
        return mSettings.getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(java.lang.String a0) {
        mSettings.setSerifFontFamily(a0);
    }

    @Override
    public java.lang.String getSerifFontFamily() {
        return mSettings.getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(java.lang.String a0) {
        mSettings.setCursiveFontFamily(a0);
    }

    @Override
    public java.lang.String getCursiveFontFamily() {
        return mSettings.getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(java.lang.String a0) {
        mSettings.setFantasyFontFamily(a0);
    }

    @Override
    public java.lang.String getFantasyFontFamily() {
        return mSettings.getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int a0) {
        mSettings.setMinimumFontSize(a0);
    }

    @Override
    public int getMinimumFontSize() {
        return mSettings.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int a0) {
        mSettings.setMinimumLogicalFontSize(a0);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mSettings.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int a0) {
        mSettings.setDefaultFontSize(a0);
    }

    @Override
    public int getDefaultFontSize() {
        return mSettings.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int a0) {
        mSettings.setDefaultFixedFontSize(a0);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mSettings.getDefaultFixedFontSize();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean a0) {
        mSettings.setLoadsImagesAutomatically(a0);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean a0) {
        mSettings.setBlockNetworkImage(a0);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mSettings.getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean a0) {
        mSettings.setBlockNetworkLoads(a0);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mSettings.getBlockNetworkLoads();
    }

    @Override
    public void setJavaScriptEnabled(boolean a0) {
        mSettings.setJavaScriptEnabled(a0);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean a0) {
        mSettings.setAllowUniversalAccessFromFileURLs(a0);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean a0) {
        mSettings.setAllowFileAccessFromFileURLs(a0);
    }

    @Override
    public void setPluginsEnabled(boolean a0) {
        mSettings.setPluginsEnabled(a0);
    }

    @Override
    public void setPluginState(android.webkit.WebSettings.PluginState a0) {
        mSettings.setPluginState(a0);
    }

    @Override
    public void setDatabasePath(java.lang.String a0) {
        mSettings.setDatabasePath(a0);
    }

    @Override
    public void setGeolocationDatabasePath(java.lang.String a0) {
        mSettings.setGeolocationDatabasePath(a0);
    }

    @Override
    public void setDatabaseEnabled(boolean a0) {
        mSettings.setDatabaseEnabled(a0);
    }

    @Override
    public void setDomStorageEnabled(boolean a0) {
        mSettings.setDomStorageEnabled(a0);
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
    public void setGeolocationEnabled(boolean a0) {
        mSettings.setGeolocationEnabled(a0);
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
    public void setJavaScriptCanOpenWindowsAutomatically(boolean a0) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(a0);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(java.lang.String a0) {
        mSettings.setDefaultTextEncodingName(a0);
    }

    @Override
    public java.lang.String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    @Override
    public void setUserAgentString(java.lang.String a0) {
        mSettings.setUserAgentString(a0);
    }

    @Override
    public java.lang.String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean a0) {
        mSettings.setNeedInitialFocus(a0);
    }

    @Override
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority a0) {
        mSettings.setRenderPriority(a0);
    }

    @Override
    public void setCacheMode(int a0) {
        mSettings.setCacheMode(a0);
    }

    @Override
    public int getCacheMode() {
        return mSettings.getCacheMode();
    }

    @Override
    public void setMixedContentMode(int a0) {
        mSettings.setMixedContentMode(a0);
    }

    @Override
    public int getMixedContentMode() {
        return mSettings.getMixedContentMode();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean a0) {
        mSettings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(a0);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mSettings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @Override
    public void setOffscreenPreRaster(boolean a0) {
        mSettings.setOffscreenPreRaster(a0);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return mSettings.getOffscreenPreRaster();
    }

    @Override
    public void setSafeBrowsingEnabled(boolean a0) {
        mSettings.setSafeBrowsingEnabled(a0);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return mSettings.getSafeBrowsingEnabled();
    }

    @Override
    public void setDisabledActionModeMenuItems(int a0) {
        mSettings.setDisabledActionModeMenuItems(a0);
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return mSettings.getDisabledActionModeMenuItems();
    }
}
