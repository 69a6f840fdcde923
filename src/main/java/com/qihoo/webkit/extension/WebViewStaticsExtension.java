/*
 * Static entry points that push global settings to the loaded web engine provider and query what
 * it supports. Each setter packs its arguments into a Bundle under fixed keys and routes them by
 * integer id through setWebViewStaticsExtension. Listener objects go through setMiscObject, or,
 * inside a renderer process, travel as a Message to the renderer interface. Queries go through
 * getWebViewFactoryExtensionWithArgs. The helpers return false or null when their target is absent
 * or the call throws a type they catch, so callers get a failure value in those cases.
 */
package com.qihoo.webkit.extension;

import android.os.Bundle;
import android.os.Message;

import com.qihoo.webkit.WebViewFactory;
import com.qihoo.webkit.extension.process.RendererProcessInterface;
import com.qihoo.webkit.internal.QhAdapter;

import java.util.HashMap;

public class WebViewStaticsExtension {

    /**
     * Tri-state result of canFollowSystemFont, letting callers tell a definite no apart from a
     * provider that gave no answer.
     */
    public static final int FEATURE_SUPPORTED_NO = -1;
    public static final int FEATURE_SUPPORTED_UNKNOWN = 0;
    public static final int FEATURE_SUPPORTED_YES = 1;

    /**
     * Receives key/value pairs from the engine; registered through setDumpInfoPairListener.
     */
    public interface DumpInfoListener {
        void setDumpInfoPair(String key, String value);
    }

    /**
     * Receives an event name with its parameter map; registered through setDottingListener.
     */
    public interface DottingListener {
        void onDotting(String event, HashMap<String,String> parameter);
    }

    /**
     * Each request carries just one of these ids plus the Bundle keys its setter writes, so ids
     * and key names must agree with the provider's side.
     */
    public final static int WVSE_IS_SUPPORT_SDK = 257;
    public final static int WVSE_SET_CRASH_DEBUGGING_ENABLED = 272;
    public final static int WVSE_SET_DUMP_INFO_PAIR_CALLBACK = 273;
    public final static int WVSE_SET_CLOUD_AdFILTER_RULES = 274;
    public final static int WVSE_SET_CLOUD_VIDEO_BLACK_LIST = 275;
    public final static int WVSE_SET_CLOUD_DOMDISTILLER_BLACK_LIST = 276;
    public final static int WVSE_SET_CLOUD_DOMDISTILLER_JS = 277;
    public final static int WVSE_SET_INSTALLED_AdFILTER_RULES = 278;
    public final static int WVSE_SET_INSTALLED_AdFILTER_UPDATE_RULES = 279;
    public final static int WVSE_SET_INSTALLED_AdFILTER_ENABLE = 280;
    public final static int WVSE_GET_CHROMIUM_VERSION_NAME = 261;
    public final static int WVSE_SET_DOTTING_CALLBACK = 529;

    public final static int WVSE_SET_ADFILTER_LEVEL = 785;
    public final static int WVSE_SET_ADFILTER_RULES = 786;
    public final static int WVSE_SET_VIDEO_BLACK_LIST = 787;
    public final static int WVSE_SET_DOMDISTILLER_ENABLED = 788;
    public final static int WVSE_SET_DOMDISTILLER_BLACK_LIST = 789;
    public final static int WVSE_SET_DOMDISTILLER_JS = 790;
    public final static int WVSE_SET_ANTIHIJACK_DATA = 800;
    public final static int WVSE_SET_EPHEMERAL_COOKIE = 816;

    public final static int WVSE_SET_INCOGNITO_MODE = 818;

    public final static int WVSE_FLUSH_COOKIE_ASYNC = 820;

    public final static int WVSE_SET_PAGECACHE_CAPACITY = 821;

    public final static int WVSE_SET_BLOCK_ADFILTER_RULE = 848;

    public final static int WVSE_SET_ERROR_PAGE = 832;

    public final static int WVSE_GET_CAN_FOLLOW_SYSTEM_FONT = 864;

    /**
     * Returns false when no provider is loaded; otherwise it sends this SDK's int and string
     * version and returns the provider's Boolean reply.
     */
    public static boolean isSupportSdkVersion() {
        if (WebViewFactory.getProvider() == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sdk_int", QwVersion.SDK_INT);
        bundle.putString("sdk_ver", QwVersion.SDK_VER);
        Object obj = getWebViewFactoryExtensionWithArgs(WVSE_IS_SUPPORT_SDK, bundle);
        // A null reply, which the helper also returns when the provider call throws, counts as
        // supported; a non-Boolean reply would throw ClassCastException on the cast.
        return obj != null ? (Boolean) obj : true;
    }

    public static boolean setCrashDebuggingEnabled(boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enabled", enabled);
        return setWebViewStaticsExtension(WVSE_SET_CRASH_DEBUGGING_ENABLED, bundle);
    }

    public static boolean setDumpInfoPairListener(DumpInfoListener dumpInfo) {
        // In a renderer process the listener is wrapped in a Message and sent through the renderer
        // interface instead of the provider's statics.
        if(QhAdapter.isRendererProcess()) {
            return setMiscObjectInRenderer(WVSE_SET_DUMP_INFO_PAIR_CALLBACK, dumpInfo);
        }else {
            return setMiscObject(WVSE_SET_DUMP_INFO_PAIR_CALLBACK, dumpInfo);
        }
    }

    public static boolean setDottingListener(DottingListener dotting) {
        // Unlike setDumpInfoPairListener, this has no renderer branch and always goes to the
        // provider's statics.
        return setMiscObject(WVSE_SET_DOTTING_CALLBACK, dotting);
    }

    public static boolean setAdfilterCloudPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_CLOUD_AdFILTER_RULES, bundle);
    }

    public static boolean setVideoBlackListCloudPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_CLOUD_VIDEO_BLACK_LIST, bundle);
    }

    public static boolean setDomdistillerBlackListCloudPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_CLOUD_DOMDISTILLER_BLACK_LIST, bundle);
    }

    public static boolean setDomdistillerJsCloudPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_CLOUD_DOMDISTILLER_JS, bundle);
    }

    public static boolean setInstalledAdfilterPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_INSTALLED_AdFILTER_RULES, bundle);
    }

    public static boolean setInstalledAdfilterUpdatePath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_INSTALLED_AdFILTER_UPDATE_RULES, bundle);
    }

    public static boolean setInstalledAdfilterEnable(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", enable);
        return setWebViewStaticsExtension(WVSE_SET_INSTALLED_AdFILTER_ENABLE, bundle);
    }

    public static boolean setAdfilterEnabled(boolean enable) {
        // Maps the flag onto a filter level: true sends level 2 and false sends 0, so no other
        // level can be set through this method.
        int level = enable ? 2 : 0;
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        return setWebViewStaticsExtension(WVSE_SET_ADFILTER_LEVEL, bundle);
    }

    public static boolean setAdfilterRuleFile(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // This sends its own id, so the provider can tell it apart from setAdfilterCloudPath.
        return setWebViewStaticsExtension(WVSE_SET_ADFILTER_RULES, bundle);
    }

    public static boolean setBlockAdfilterRule(String rule) {
        Bundle bundle = new Bundle();
        // The single rule string is stored under the "rules" key.
        bundle.putString("rules", rule);
        return setWebViewStaticsExtension(WVSE_SET_BLOCK_ADFILTER_RULE, bundle);
    }

    public static boolean setVideoBlackListPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_VIDEO_BLACK_LIST, bundle);
    }

    public static boolean setReadmodeEnabled(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", enable);
        return setWebViewStaticsExtension(WVSE_SET_DOMDISTILLER_ENABLED, bundle);
    }

    public static boolean setDomdistillerBlackListPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_DOMDISTILLER_BLACK_LIST, bundle);
    }

    public static boolean setDomdistillerJsPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return setWebViewStaticsExtension(WVSE_SET_DOMDISTILLER_JS, bundle);
    }

    /**
     * The string goes under "data" and the forbidden flag under "enable".
     */
    public static boolean setAntiHijackData(String goodbyeKeyGzip, boolean forbidden) {
        Bundle bundle = new Bundle();
        bundle.putString("data", goodbyeKeyGzip);
        bundle.putBoolean("enable", forbidden);
        return setWebViewStaticsExtension(WVSE_SET_ANTIHIJACK_DATA, bundle);
    }

    /**
     * The forbidden flag is sent under the "enable" key.
     */
    public static boolean setEphemeralCookie(boolean forbidden) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", forbidden);
        return setWebViewStaticsExtension(WVSE_SET_EPHEMERAL_COOKIE, bundle);
    }

    /**
     * 设置无痕模式
     */
    public static boolean setIncognitoMode(boolean isIncognito) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", isIncognito);
        return setWebViewStaticsExtension(WVSE_SET_INCOGNITO_MODE, bundle);
    }

    public static boolean flushCookieAsync() {
        // Sends a null Bundle, so the id alone identifies the request.
        return setWebViewStaticsExtension(WVSE_FLUSH_COOKIE_ASYNC, null);
    }

    public static boolean setPageCacheCapacity(int capacity) {
        Bundle bundle = new Bundle();
        // Sent under "size" with no range check here, so zero or negative values reach the
        // provider unchanged.
        bundle.putInt("size", capacity);
        return setWebViewStaticsExtension(WVSE_SET_PAGECACHE_CAPACITY, bundle);
    }

    /**
     * 设置网络错误页面。
     * @return 是否设置成功
     */
    public static boolean setErrorPage(String error_page) {
        Bundle bundle = new Bundle();
        bundle.putString("error_page", error_page);
        return setWebViewStaticsExtension(WVSE_SET_ERROR_PAGE, bundle);
    }

    /**
     * 获取chromium version
     * @return string format: version
     */
    static String getChromiumVersionName() {
        // Falls back in steps: the provider's String reply if there is one, else a fixed version
        // string when a provider exists, else an empty string when none is loaded.
        final Object obj = getWebViewFactoryExtensionWithArgs(WVSE_GET_CHROMIUM_VERSION_NAME, null);
        // instanceof is already false for null, so a null reply and a non-String reply both take
        // the fallback path.
        if (obj != null && obj instanceof String) {
            return String.valueOf(obj);
        } else {
            if (WebViewFactory.getProvider() != null) {
                return "62.0.3202.97";
            }
            return "";
        }
    }

    /**
     * Returns the provider's result, or false when no provider is loaded. Only Error subclasses
     * such as NoSuchMethodError are caught and turned into false; an Exception thrown by the
     * provider propagates to the caller.
     */
    private static boolean setWebViewStaticsExtension(int id, Bundle args) {
        try {
            if (WebViewFactory.getProvider() != null) {
                return WebViewFactory.getProvider().getStatics().setWebViewExtension(id, args);
            }
        } catch (Error e) {

        }
        return false;
    }

    /**
     * Catches Exception and LinkageError and returns false for those, as well as when no provider
     * exists.
     */
    private static boolean setMiscObject(int id, Object obj) {
        try {
            if (WebViewFactory.getProvider() != null) {
                return WebViewFactory.getProvider().getStatics().setMiscObject(id, obj);
            }
        } catch (Exception | LinkageError e) {

        }
        return false;
    }


    /*
     * Sets MiscObject for rendererProcess.
     */
    private static boolean setMiscObjectInRenderer(int id, Object obj) {
        // Stays false when there is no renderer interface or when anything is thrown; a thrown
        // value is logged with printStackTrace.
        boolean ret = false;
        try {
            RendererProcessInterface rendererInterface = WebViewFactory.getRendererProcess();
            if (rendererInterface != null) {
                // Message.obtain with a null target puts the id in what and the listener in obj,
                // for the receiver to unpack.
                ret = rendererInterface.sendMiscMessage(Message.obtain(null, id, obj));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    private static boolean sendMiscMessage(Message msg) {
        try {
            if (WebViewFactory.getProvider() != null) {
                return WebViewFactory.getProvider().getStatics().sendMiscMessage(msg);
            }
        } catch (AbstractMethodError | Exception e) {

        }
        return false;
    }

    /**
     * Returns the provider's raw reply. Null can mean no provider, a null reply, or an
     * AbstractMethodError or Exception during the call, and callers cannot tell these apart.
     */
    private static Object getWebViewFactoryExtensionWithArgs(int id, Bundle args) {
        try {
            if (WebViewFactory.getProvider() != null) {
                return WebViewFactory.getProvider().getExtensionWithArgs(id, args);
            }
        } catch (AbstractMethodError | Exception e) {

        }
        return null;
    }

    public static int canFollowSystemFont() {
        // When the system WebView is in use the answer is NO, without asking the provider.
        if(QwSdkManager.useSystemWebView()) {
            return FEATURE_SUPPORTED_NO;
        }

        // For example, a reply of Boolean.TRUE yields FEATURE_SUPPORTED_YES (1), FALSE yields
        // FEATURE_SUPPORTED_NO (-1), and null yields FEATURE_SUPPORTED_UNKNOWN (0).
        final Object obj = getWebViewFactoryExtensionWithArgs(WVSE_GET_CAN_FOLLOW_SYSTEM_FONT, null);
        if(obj != null) {
            // Casting to primitive boolean unboxes the reply, so a non-Boolean reply throws
            // ClassCastException.
            boolean bResult = (boolean) obj;
            if(bResult) {
                return FEATURE_SUPPORTED_YES;
            } else {
                return FEATURE_SUPPORTED_NO;
            }
        }else {
            return FEATURE_SUPPORTED_UNKNOWN;
        }
    }
}
