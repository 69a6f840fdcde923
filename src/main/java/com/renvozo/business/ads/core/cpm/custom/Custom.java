/*
 * Serves a custom-made ad source inside the CPM waterfall: execute calls onDspSuccess directly and
 * only records whether a memory-cache entry exists, and layout builds the view itself. The cache
 * key combines DSP name, position and preload flag. loadNext stores an entry under it, execute
 * reads it to set data type 2 on a hit or 1 on a miss, and layout removes it, so a hit lasts until
 * the next render. layout inflates an interstitial or full-screen banner container, wires tap,
 * close and hide handlers to CustomAnalytics, and hands the container to the layout's custom
 * callback.
 */
package com.renvozo.business.ads.core.cpm.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.callback.CustomCallback;
import com.renvozo.business.ads.core.callback.DspLoadCallback;
import com.renvozo.business.ads.core.callback.MtbResumeCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemoryCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.interstitial.RoundCornerFrameLayout;

import java.util.Collection;

import org.w3c.dom.Node;

/**
 * 自定义广告
 */

public class Custom extends CpmDsp {
    private static final String TAG = "Custom";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Holds page, position, UI type and data type for rendering and reporting; taken from the
     * config or built by buildRequest, and nulled by clear.
     */
    private CustomRequest customRequest;
    /**
     * Key under which loadNext marks this source as loaded and layout removes the mark.
     */
    private CacheModels.CacheKey2 cacheKey;

    /**
     * Leaves config, callback and cache key unset; only buildRequest fills the request.
     */
    public Custom() {
    }

    /**
     * The config's request must be a CustomRequest, or the cast fails.
     */
    public Custom(ConfigInfo.Config config, ICpmCallback cpmCallback) {
        this.mConfig = config;
        mConfigInfo = config.getConfigInfo();
        this.mCpmCallback = cpmCallback;
        cacheKey = new CacheModels.CacheKey2(config.getDspName(), mConfigInfo.getPosition(), mConfigInfo.getUsePreload());
        customRequest = (CustomRequest) config.getAbsRequest();
    }

    @Override
    public boolean isCacheAvailable() {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] meiyin cache is available ？ " + MemoryCache.getInstance().get2(cacheKey));
        }

        // Always reports the cache as available; the lookup above only feeds the debug log.
        return true;
    }

    @Override
    public void execute() {
        super.execute();
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] meiyin cache is available and dsp success");
        }

        CacheModels.CacheValue value = MemoryCache.getInstance().get2(cacheKey);
        // A hit sets data type 2 and a miss sets 1, on both the request and the config;
        // CustomAnalytics.uploadAdClick reports 1 as realtime and any other value as cache_Normal.
        // With no request, neither is set.
        if (value != null && customRequest != null) {
            // 请求命中内存cache,不做其他请求直接弹出
            customRequest.setDataType(2);
            mConfig.setDataType(2);
        } else if (value == null && customRequest != null) {
            // 请求没命中cache,需要走请求流程
            customRequest.setDataType(1);
            mConfig.setDataType(1);
        }
        // Success is reported whether or not the cache was hit.
        onDspSuccess();
    }

    @Override
    public void loadNext(int dataType, String loadTimes, DspLoadCallback loadNextCallback) {
        super.loadNext(dataType, loadTimes, loadNextCallback);
        // Marks this source as loaded so the next execute sees a hit.
        MemoryCache.getInstance().put(cacheKey, new CacheModels.CacheValue(mConfig.getDspName(), Integer.MAX_VALUE - 1));
    }

    @Override
    public void layout(final DspRender dspRender) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] meiyin render is null ? " + (dspRender == null) + ", render has mtbbaselayout ? " + (dspRender != null && dspRender.hasBaseLayout()));
        }
        // Removed before any render check, so even a render without a base layout ends the cache
        // hit.
        MemoryCache.getInstance().remove(cacheKey);

        if (dspRender != null && dspRender.hasBaseLayout()) {
            final MtbBaseLayout layout = dspRender.getBaseLayout();
            CustomCallback callback = layout.getMtbCustomCallback();
            // Without a custom callback there is nothing to hand the view to, so only a debug line
            // is written.
            if (callback == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] meiyin MtbBaseLayout has MtbCustomCallback ? " + (callback == null));
                }
            } else {
                RoundCornerFrameLayout sdkView = null;
                ViewGroup roundCornerViewGroup = null;
                // When the layout reports it is hidden and load params exist, a pre-impression and
                // a PV impression are logged, in addition to the impression logged below when the
                // view is attached.
                layout.setMtbResumeCallback(new MtbResumeCallback() {
                    @Override
                    public void onToggle(boolean show) {
                        if (!show && dspRender.getLoadParams() != null) {
                            AdDataManager2.AnalyticsReporter.logPreImpression2(dspRender.getLoadParams().getPositionId(),
                                    dspRender.getDsp(), 0);
                            CustomAnalytics.uploadAdPvImpLog(customRequest, dspRender.getLoadParams());
                        }
                    }
                });
                //如果顶层layout中还有原来的一些view没删掉,避免叠加
                layout.removeAllViews();
                //初始化布局文件
                if (customRequest.getUiType() == 1) {
                    // customRequest is read here without a null check, so layout must not run
                    // after clear. Interstitial: the root view is inflated into the layout and
                    // starts with the no-stroke background, swapped for the stroked one after the
                    // callback runs.
                    LayoutInflater.from(layout.getContext()).inflate(R.layout.mtb_main_interstital_root_view, layout);
                    sdkView = (RoundCornerFrameLayout) layout.findViewById(R.id.mtb_interstitial_root_view);
                    roundCornerViewGroup = (ViewGroup) layout.findViewById(R.id.mtb_interstitial_round_corner);
                    roundCornerViewGroup.setBackgroundResource(R.drawable.mtb_main_bg_interstitial_no_stroke);
                    sdkView.setSingleTapListener(new RoundCornerFrameLayout.OnSingleTapListener() {
                        @Override
                        public void onSingleTap() {
                            CustomAnalytics.uploadAdClick(customRequest, dspRender.getLoadParams());
                        }
                    });
                    // The close button only logs unless the layout has a close callback to forward
                    // the click to.
                    ImageView ivClose = (ImageView) layout.findViewById(R.id.mtb_interstitial_img_close_button);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[ABTest] The close image has been clicked!");
                            }
                            CloseCallback mtbCloseCallback = layout.getMtbCloseCallback();
                            if ((null != mtbCloseCallback)) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "[ABTest] The close callback calls!");
                                }
                                mtbCloseCallback.onViewReady(v);
                            }
                        }
                    });
                } else {
                    // 全屏banner广告
                    layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Full-screen banner: the layout height was just forced to MATCH_PARENT, which
                    // needs existing layout params, and a bare tappable container fills it.
                    sdkView = new RoundCornerFrameLayout(layout.getContext());
                    sdkView.setSingleTapListener(new RoundCornerFrameLayout.OnSingleTapListener() {
                        @Override
                        public void onSingleTap() {
                            CustomAnalytics.uploadAdClick(customRequest, dspRender.getLoadParams());
                        }
                    });
                    FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.addView(sdkView, contentViewParams);
                }
                // The impression is reported before the container is handed to the callback, which
                // receives the render's position, the container and the DSP name.
                CustomAnalytics.uploadAdPvImpLog(customRequest, dspRender.getLoadParams());
                callback.onViewAttached(dspRender.getPosition(), sdkView, mConfig.getDspName());

                // Restores the stroked background once the callback has filled the container.
                if (customRequest.getUiType() == 1 && roundCornerViewGroup != null) {
                    roundCornerViewGroup.setBackgroundResource(R.drawable.mtb_main_bg_interstitial);
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] meiyin callback invoked");
                }
            }
        }

    }

    @Override
    public void clear() {
        // Callback and request are dropped after the base class clears, so later reporting has no
        // request.
        super.clear();
        mCpmCallback = null;
        customRequest = null;
    }

    @Override
    public String toString() {
        return "Custom{" +
                ", customRequest=" + customRequest +
                '}';
    }

    /**
     * 创建自定义广告请求
     *
     * @param position     广告位id
     * @param pageId       页面id
     * @param dspNode      dsp节点配置，ui_type 从中读取
     */
    @Override
    public void buildRequest(int position, String pageId, MtbDspNode dspNode) {
        // 0: banner, 1: interstitial
        int uiType = 0;
        String ui_type = null;
        //解析节点信息
        if( dspNode != null && dspNode.bundle != null){
            // Each bundle node's lookup is given the value found so far as its fallback.
            Collection<Node> mBundleNodes = dspNode.bundle;
            for (Node node : mBundleNodes) {
                ui_type = DspParserUtils.getStringElement(node, "ui_type", ui_type);
            }
        }
        // Only the exact string ui_type_interstitial selects interstitial 1; a missing or
        // different value keeps banner 0.
        if("ui_type_interstitial".equals(ui_type)){
            uiType = 1;
        }

        // Replaces any request taken from the config; the data type is not set here and is filled
        // in later by execute.
        customRequest = new CustomRequest.Builder()
                .setPosition(position).setPageId(pageId).setUiType(uiType).build();

    }

    @Override
    public AbsRequest getStartupRequest(String args) {
        // The args value is ignored; this returns the same request object as getRequest.
        return customRequest;
    }

    @Override
    public AbsRequest getRequest() {
        return customRequest;
    }
}
