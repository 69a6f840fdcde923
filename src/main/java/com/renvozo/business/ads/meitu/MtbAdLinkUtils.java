/*
 * Static entry points for ad links: openLink hands a link and its ad parameters straight to
 * AdSingleMediaViewGroup.handleAdClick, while getWebViewFragment2 builds a WebViewFragment from
 * the link's query parameters and the ad's ids so a host app can show the page in its own browser.
 */
package com.renvozo.business.ads.meitu;

import android.content.Context;
import android.net.Uri;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.meitu.data.AdParams;
import com.renvozo.business.ads.meitu.ui.fragment.WebViewFragment;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

/**
 * 广告跳转类
 *
 */
public class MtbAdLinkUtils {
    private static final String TAG = "MtbAdLinkUtils";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 打开链接地址
     * @param context 上下文
     * @param linkUri 链接地址
     * @param params  额外参数
     */
    @TrackedApi
    public static void openLink(Context context, Uri linkUri, AdParams params) {
        AdSingleMediaViewGroup.handleAdClick(context, linkUri, params);
    }

    /**
     * 获取webView页面Fragment
     *
     * 说明:如果要嵌入到自身APP内部浏览器,用下面方法获取WebView页面Fragment
     *
     * @param linkUri 链接地址
     * @param params  额外参数
     */
    @TrackedApi
    public static WebViewFragment getWebViewFragment2(Uri linkUri, AdParams params) {
        if (DEBUG) {
            LogUtils.d(TAG, "getWebViewFragment() called with linkUri = [" + linkUri + "], params = [" + params + "]");
        }
        WebViewFragment fragment = null;
        // Both inputs are required; with either one null no fragment is made and null is returned.
        if (linkUri != null && params != null) {
            try {
                // A query parameter the link lacks comes back as null and is passed on as null, so
                // a link with only web_url and page_id yields a fragment with a null event id.
                String eventId = linkUri.getQueryParameter("event_id");
                String pageUrl = linkUri.getQueryParameter("web_url");
                String pageId = linkUri.getQueryParameter("page_id");
                // Passes false as the first argument and the position id as text, so position 5
                // becomes "5".
                fragment = WebViewFragment.newInstance(false,
                        String.valueOf(params.getPositionId()),
                        pageUrl,
                        pageId,
                        params.getIdeaId(),
                        eventId,
                        params.getAdId());
            } catch (Exception e) {
                // Any exception while reading the link or creating the fragment is swallowed, and
                // the method returns null just as for missing inputs.
                if (DEBUG) {
                    LogUtils.d(TAG, "getWebViewFragment() called with Exception e = " + e.toString() + " linkUri = [" + linkUri + "], params = [" + params + "]");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "getWebViewFragment() called with return null");
            }
        }
        return fragment;
    }

}
