/*
 * Reads the dsp layout configuration XML, which openConfigStream opens from the application's
 * assets, into a map from each layout's ad_config_id to a DspConfigNode. parseDspConfig builds a
 * DOM document and hands all mtb_base_layout elements to parseLayouts, which reads each layout's
 * attributes through parseLayoutAttributes and its dsp elements through parseDspNodes. Any
 * exception, including the RuntimeExceptions thrown for a missing ad_config_id or dsp name, is
 * caught in parseDspConfig. A single bad entry therefore makes the whole result null rather than
 * partial. The input stream is closed once parsing ends, whatever the outcome.
 */
package com.renvozo.business.ads.core.dsp.parser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.core.util.AssetUtils;
import com.renvozo.business.ads.core.util.BoolParser;
import com.renvozo.business.ads.core.util.IoUtils;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * org.w3c.dom.*进行xml格式文件解析
 */
public final class MtbXmlDspParser {

    private static final String TAG = "MtbXmlDspParser";
    private static final boolean DEBUG = LogUtils.enabled;

    public InputStream openConfigStream(@NonNull final String configPath) {
        // Looks the path up in the assets of the application held by GlobalAdConfig;
        // parseDspConfig closes the returned stream, not this method.
        return AssetUtils.openAsset(GlobalAdConfig.getApplication(), configPath);
    }

    /**
     * dsp xml文件解析，该xml文件配置需要用的广告位和dsp以及dsp所需的参数。
     *
     * @param inputStream dsp配置xml输入流
     * @return ad_config_id与MtbBaseLayout对象的映射关系
     */
    public Map<String, DspConfigNode> parseDspConfig(InputStream inputStream) {
        // Stays null for a null stream, a parse failure, or a document without mtb_base_layout
        // elements.
        Map<String, DspConfigNode> layouts = null;

        if (inputStream != null) {
            try {
                if (DEBUG) {
                    LogUtils.info(TAG, "dsp xml do parse begin");
                }

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
                Document document = builder.parse(inputStream);

                if (document == null) {
                    return layouts;
                }

                Element root = document.getDocumentElement();
                if (root == null) {
                    return layouts;
                }

                // 获取MtbBaseLayout标签
                NodeList baseLayout = root.getElementsByTagName(XmlTags.LAYOUT_TAG);
                // getElementsByTagName searches all descendants of the root, so layouts nested at
                // any depth are found, in document order.
                layouts = parseLayouts(baseLayout);
            } catch (Exception e) {
                LogUtils.printException(e);

                if (DEBUG) {
                    LogUtils.error(TAG, "Can't not read the dsp config file! dsp xml do parse exception:" + e.toString());
                }
            } catch (StackOverflowError e) {
                // StackOverflowError is an Error, not an Exception, so it needs its own catch; it
                // too leaves the result null.
                e.printStackTrace();

                if (DEBUG) {
                    LogUtils.error(TAG, "Can't not read the dsp config file! dsp xml do parse StackOverflowError:" + e.toString());
                }
            } finally {
                // Runs on success and failure alike, so the caller must not read the stream
                // afterwards.
                IoUtils.close(inputStream);
            }
        }
        return layouts;
    }

    /**
     * 解析所有的Mtb_base_layout标签
     *
     * @param baseLayout mtbBaseLayout标签
     * @return Mtb_base_layout 相关配置信息列表
     */
    private static Map<String, DspConfigNode> parseLayouts(final NodeList baseLayout) {
        Map<String, DspConfigNode> layouts = null;
        // An empty NodeList returns null, not an empty map.
        if (baseLayout != null && baseLayout.getLength() != 0) {
            layouts = CollectionUtils.newMap();
            String adConfigId;
            DspConfigNode node;
            int layoutLength = baseLayout.getLength();

            for (int index = 0; index < layoutLength; index++) {
                final Element item = (Element) baseLayout.item(index);

                // 获取某个特定Mtb_base_layout下的ad_config_id属性值
                adConfigId = item.getAttribute(XmlTags.AD_CONFIG_ID);
                // getAttribute gives an empty value for a missing attribute, hence the emptiness
                // test. The throw is caught in parseDspConfig, so every layout parsed so far is
                // discarded too.
                if (TextUtils.isEmpty(adConfigId)) {
                    throw new RuntimeException("Can't not find attribute 'ad_config_id'!");
                }
                if (DEBUG) {
                    LogUtils.info(TAG, "adConfigId:" + adConfigId);
                }

                node = new DspConfigNode();

                // 解析Mtb_base_layout属性
                parseLayoutAttributes(item, node);

                // (某个特定position, page_id) dsp目录树
                final NodeList dspList = item.getElementsByTagName(XmlTags.DSP);
                // A layout with no dsp elements is left out of the map entirely, so a lookup of
                // its ad_config_id finds nothing.
                if (dspList == null || dspList.getLength() == 0) {
                    continue;
                }

                // 解析特定Mtb_base_layout下dsp标签属性
                parseDspNodes(node, dspList);

                // A repeated ad_config_id replaces the earlier layout, so the last one in the
                // document wins.
                layouts.put(adConfigId, node);
            }
            if (DEBUG) {
                LogUtils.info(TAG, "MtbBaseLayout dsp do parse end");
            }
        }

        return layouts;
    }

    /**
     * 解析某个Mtb_base_Layout的属性数据
     */
    private static void parseLayoutAttributes(final Element item, final DspConfigNode node) {
        // 广告源位置标识
        String positionStr = item.getAttribute(XmlTags.POSITION);
        // Each attribute is applied only when present and non-empty. Absent attributes keep the
        // DspConfigNode defaults: position 0, pageId and animator null, mainAd false and waitLoad
        // true. A present position is parsed with DspParserUtils.DEFAULT_INT as the fallback.
        if (!TextUtils.isEmpty(positionStr)) {
            node.position = StringUtils.parseInt(positionStr, DspParserUtils.DEFAULT_INT);
        }

        // 页面信息
        positionStr = item.getAttribute(XmlTags.PAGE_ID);
        if (!TextUtils.isEmpty(positionStr)) {
            node.pageId = positionStr;
        }

        // 动画效果
        positionStr = item.getAttribute(XmlTags.ANIMATOR);
        if (!TextUtils.isEmpty(positionStr)) {
            node.animator = positionStr;
        }

        // 是否是主广告位
        positionStr = item.getAttribute(XmlTags.IS_MAIN_AD);
        if (!TextUtils.isEmpty(positionStr)) {
            node.mainAd = BoolParser.toBoolean(positionStr);
        }

        // 是否等待加载之后才显示
        positionStr = item.getAttribute(XmlTags.WAIT_LOAD);
        if (!TextUtils.isEmpty(positionStr)) {
            node.waitLoad = BoolParser.toBoolean(positionStr);
        }
    }

    /**
     * 解析特定Mtb_base_layout下dsp属性信息
     * dsp的name属性
     * bundle属性，可以有自己的属性，如果还嵌套了node类型，则遍历所有的node节点
     *
     * @param node    Mtb_base_layout的信息对象
     * @param dspList dsp标签列表
     */
    private static void parseDspNodes(final DspConfigNode node, final NodeList dspList) {
        if (dspList == null) {
            return;
        }

        int dspLength = dspList.getLength();

        // dspList comes from a descendant search, so dsp elements nested inside other dsp elements
        // also become entries of their own, in document order.
        for (int j = 0; j < dspLength; j++) {
            final Element item1 = (Element) dspList.item(j);
            if (item1 == null) {
                continue;
            }

            // 获取dsp名称
            String dspName = item1.getAttribute(XmlTags.NAME);
            // A nameless dsp element discards the whole configuration once parseDspConfig catches
            // this.
            if (TextUtils.isEmpty(dspName)) {
                throw new RuntimeException("Can't not find attribute 'name'!");
            }
            if (DEBUG) {
                LogUtils.info(TAG, "dspName:" + dspName);
            }

            MtbDspNode dspNode = new MtbDspNode();
            dspNode.dspName = dspName;

            // 获取dsp下的子节点,用于某个特定dsp平台的参数
            final NodeList layoutList = item1.getChildNodes();
            if (layoutList != null && layoutList.getLength() != 0) {
                if (DEBUG) {
                    LogUtils.info(TAG, "childNodes:" + layoutList.getLength());
                }
                int layoutLength = layoutList.getLength();

                // getChildNodes returns every child node, so bundle also holds whitespace text and
                // comment nodes between elements. It keeps references to the document's own nodes
                // rather than copies.
                for (int i1 = 0; i1 < layoutLength; i1++) {
                    final Node childNode = layoutList.item(i1);

                    // 获取bundle属性,可能有自己的属性，也可能有嵌套node类型
                    // 所有的bundle属性信息
                    dspNode.bundle.add(childNode);
                }
            }
            // Entries are appended in document order, so the list order matches the XML.
            node.nodes.add(dspNode);
        }
    }

    /**
     * 解析Mtb_base_layout标签 解析特定Mtb_base_layout下dsp标签属性名 dsp标签下的子node属性
     */
    private final static class XmlTags {

        /**
         * Mtb_base_layout属性名
         */
        static final String LAYOUT_TAG = "mtb_base_layout";
        static final String AD_CONFIG_ID = "ad_config_id";
        static final String POSITION = "position";
        static final String PAGE_ID = "page_id";
        static final String DEFAULT_RENDER_BG = "default_render_bg";
        static final String ANIMATOR = "animator";
        static final String ANIMATOR_DURATION = "animator_duration";
        static final String IS_MAIN_AD = "is_main_ad";
        static final String WAIT_LOAD = "wait_load";

        /**
         * Mtb_base_layout内部属性
         */
        static final String DSP = "dsp";
        static final String NAME = "name";

        public XmlTags() {
            throw new RuntimeException("Elements stub!");
        }
    }
}
