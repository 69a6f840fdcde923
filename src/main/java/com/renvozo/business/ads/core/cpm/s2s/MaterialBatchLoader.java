/*
 * Collects the image and resource URLs of one ad's render elements and its background, then
 * submits them as one batch download whose result is passed on to the caller's listener. Elements
 * of type 1 that carry a video_first_img are handled by cache state: if their resource file is not
 * cached, the first-frame image joins the batch; otherwise the first frame is loaded at once
 * through BitmapUtils2.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.data.net.a.DownloadUrlCache;
import com.renvozo.business.ads.core.util.BitmapUtils2;

import java.util.ArrayList;
import java.util.List;

public class MaterialBatchLoader {
    public static final String TAG = "S2SMaterialBatchLoad";
    protected static final boolean DEBUG = LogUtils.enabled;

    /**
     * Returns without downloading, and without calling the listener, when adsInfoBean or its
     * render_info is null or the element list is empty. The tag and the payload's urlTotal() go to
     * the BatchLoadTask together with a wrapper that only forwards onSuccess and onFailure, so
     * batchDownloadListener must be non-null.
     */
    public void download2(String tag, final int position, final AdsInfoBean adsInfoBean, final BatchDownloadListener batchDownloadListener) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[downloadMaterial] download() called with: tag = [" + tag + "], position = [" + (position) + "], adsInfoBean = [" + adsInfoBean + "], batchDownloadListener = [" + batchDownloadListener + "]");
        }
        if (adsInfoBean == null || adsInfoBean.render_info == null) {
            return;
        }

        RenderInfoBean renderInfoBean = adsInfoBean.render_info;
        if (DEBUG) {
            LogUtils.debug(TAG, "[downloadMaterial] download() renderInfoBean = [" + renderInfoBean + "]");
        }
        final List<RenderInfoBean.ElementsBean> elements = renderInfoBean.elements;
        if (CollectionUtils.isEmpty(elements)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[downloadMaterial] download CollectionUtils.isEmpty(elements)");
            }
            return;
        }

        List<String> resources = new ArrayList<>();
        for (RenderInfoBean.ElementsBean e : elements) {

            if (e == null) {
                continue;
            }
            // Only type-1 elements with both a resource and a video_first_img get this step; the
            // cache check uses resource, while the URL queued, or loaded at once, is
            // video_first_img.
            if (!TextUtils.isEmpty(e.resource) && !TextUtils.isEmpty(e.video_first_img) && e.element_type == 1) {
                boolean isCached = AdDataManager2.MaterialCacheHelper.isFileCached(e.resource);
                if (!isCached) {
                    resources.add(e.video_first_img);
                    DownloadUrlCache.markUrl(e.video_first_img);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[downloadMaterial] download() MaterialMetaData.put OK e = " + e + " resource = [" + e.resource + "]");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[downloadMaterial] VideoUtils.loadFirstFrame start  e = " + e + "  存在 resource = [" + e.video_first_img + "]");
                    }
                    BitmapUtils2.loadFirstFrame2(e.video_first_img);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[downloadMaterial] VideoUtils.loadFirstFrame OK e = " + e + "  存在 resource = [" + e.video_first_img + "]");
                    }
                }
            }
            // Background, highlight and resource URLs are added for every non-null element
            // whatever its type or cache state; duplicates are not removed, so one URL can appear
            // more than once.
            if (!TextUtils.isEmpty(e.bg_img)) {
                resources.add(e.bg_img);
            }
            if (!TextUtils.isEmpty(e.highlight_img)) {
                resources.add(e.highlight_img);
            }
            if (!TextUtils.isEmpty(e.resource)) {
                resources.add(e.resource);
            }
        }

        if (!TextUtils.isEmpty(renderInfoBean.background)) {
            resources.add(renderInfoBean.background);
        }
        // The request is made even when no URL was collected, for example when every element is
        // null and there is no background.
        AdDataManager2.DataRequestHelper.requestData(resources, false, new BatchLoadTask(new BatchDownloadListener() {
            @Override
            public void onSuccess(boolean updateDb, long usedTime) {
                batchDownloadListener.onSuccess(updateDb, usedTime);
            }

            @Override
            public void onFailure(int errorCode, long usedTime) {
                batchDownloadListener.onFailure(errorCode, usedTime);

            }
        }, adsInfoBean.urlTotal(), tag));
    }
}
