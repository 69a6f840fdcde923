/*
 * Static helpers that read a DOM node's text as an int, string or boolean, but only when the
 * node's name equals the given tag; otherwise they return the default.
 */
package com.renvozo.business.ads.core.dsp.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;

import org.w3c.dom.Node;

public final class DspParserUtils {

    private static final String TAG = "DspParserUtils";
    private static final boolean DEBUG = LogUtils.enabled;

    public static final int DEFAULT_INT = -4095;

    public DspParserUtils() {
        throw new RuntimeException("MtbParserUtils stub!");
    }

    /**
     * 节点名与标签一致时获取节点内容对应的整型值
     *
     * @param node    xml node
     * @param tag     标签名
     * @param defInt  默认值, 仅当其为DEFAULT_INT时才解析
     * @return 解析出的整型值
     */
    public static int getIntElement(final Node node, final String tag, final int defInt) {
        String strNodeName;
        int result;

        // Only an unset value gets filled: a defInt other than DEFAULT_INT is returned untouched.
        // Feeding an earlier result back in as defInt therefore keeps the first match. DEFAULT_INT
        // also serves as the fallback when the text is parsed.
        result = defInt;
        if (!(DEFAULT_INT == defInt)) {
            return result;
        }

        strNodeName = node.getNodeName();
        if (!TextUtils.isEmpty(strNodeName) && !TextUtils.isEmpty(tag) && strNodeName.equals(tag)) {
            result = StringUtils.parseInt(node.getTextContent(), DEFAULT_INT);
        }

        return result;
    }

    public static String getStringElement(final Node node, final String tag, final String def) {
        String result = def;
        // A non-empty def is returned as is, and a null node also returns def. Only an empty or
        // null def lets a matching node's text replace it.
        if (!TextUtils.isEmpty(def) || node == null) {
            return result;
        }

        String strNodeName = node.getNodeName();
        if (!TextUtils.isEmpty(strNodeName) && !TextUtils.isEmpty(tag) && strNodeName.equals(tag)) {
            result = node.getTextContent();
        }
        return result;
    }

    public static boolean getBooleanElement(final Node node, final String tag, final boolean defBool) {
        final String strNodeName = node.getNodeName();
        if (DEBUG) {
            LogUtils.debug(TAG, "getXmlBooleanElement NodeName : " + strNodeName);
        }

        boolean bResult = defBool;
        if (TextUtils.isEmpty(strNodeName) || TextUtils.isEmpty(tag) || !strNodeName.equals(tag)) {
            return bResult;
        }

        // Unlike the int and string readers, a matching node is parsed whatever defBool is, with
        // defBool as the fallback.
        bResult = StringUtils.parseBoolean(node.getTextContent(), defBool);
        if (DEBUG) {
            LogUtils.debug(TAG, "StringUtils.parseBoolean : " + bResult);
        }
        return bResult;
    }
}
