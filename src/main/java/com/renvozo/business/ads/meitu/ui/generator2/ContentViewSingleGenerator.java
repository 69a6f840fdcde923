/*
 * Builds the native view for one ad from its render_info. generateView takes the Activity from the
 * parent layout and creates an AdSingleMediaViewGroup. It sizes the group through setContentSize
 * from content_base_size and clip_area, then renders each element with the ElementDirectors entry
 * chosen by element_type. A sizing failure, a null element list, a null element, an unknown type
 * or a director returning false each clear both containers, mark the parent as failed, report
 * failure code 204 and return null. On success it starts any media view and returns the group; the
 * clipAreaBean it stores in render_info is what AdjustmentSingleGenerator later hands to its
 * strategies.
 */
package com.renvozo.business.ads.meitu.ui.generator2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.callback.AdsLayoutCallback;
import com.renvozo.business.ads.meitu.ui.builder.BuildContext;
import com.renvozo.business.ads.meitu.ui.builder.ElementDirectors;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

import java.util.List;

/**
 * 独立填充广告原生view的工具类
 * 根据接口返回的属性，依次创建子View，将所有View填入到ElementGroup容器中，
 * 创建完成后，进行拉伸逻辑的分配，为返回结构数据设置宽高，为拉伸动画进行准备
 */
public final class ContentViewSingleGenerator {
    private static final String TAG = "MtbAdContentViewSingleGenerator";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Supplies the load callback used for failure reports, and is handed to the element group and
     * to each element director.
     */
    private KitRequest adRequest;
    /**
     * Passed unchanged to the element group and to every BuildContext.
     */
    private final AdLoadParams loadParams;

    public ContentViewSingleGenerator(KitRequest kitRequest, AdLoadParams loadParams) {
        adRequest = kitRequest;
        this.loadParams = loadParams;
    }


    /**
     * 根据广告位接口返回的元素数据进行绘制
     *
     * @param adsInfoBean 接口下发的结构数据对象
     * @param mParent     加载view的父类
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ViewGroup generateView(AdsInfoBean adsInfoBean, MtbBaseLayout mParent, AdsLayoutCallback layoutCallback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "generateNativeViewDynamic start render");
        }
        AdSingleMediaViewGroup elementGroup;
        Activity activity;
        try {
            // A context that is not an Activity makes this cast throw ClassCastException; it is
            // logged and null is returned before any view exists, and no failure callback is sent.
            activity = (Activity) mParent.getContext();
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.warn(TAG, "context null or context is not an activity");
            }
            return null;
        }

        // A new group and a new share dialog are created on each call, so repeated renders never
        // share a container.
        elementGroup = new AdSingleMediaViewGroup(activity);
        // 创建分享Dialog
        ShareDialog dialog = new ShareDialog(activity);
        elementGroup.setMtbShareDialogUtil(dialog);
        elementGroup.setAdRequestInfo(adRequest, adsInfoBean, loadParams);
        elementGroup.setClickCallback(mParent.getClickCallback()); //设置对应的点击回调
        List<RenderInfoBean.ElementsBean> elementTypeBean;//正常展示的广告全部元素
        // Sizing must succeed before any element is built; a false result or a null element list
        // means no director runs, and the failure path below is taken.
        boolean isSuccess = setContentSize(adsInfoBean, elementGroup);
        boolean hasElementTypeBean;
        if (!isSuccess || adsInfoBean.render_info.elements == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "ad view generation error,did not begin to render");
            }
            hasElementTypeBean = false;
        } else {
            hasElementTypeBean = true;
        }
        elementTypeBean = adsInfoBean.render_info.elements;
        //创建子View并添加到ElementGroup中
        if (hasElementTypeBean) {
            long startTime = System.currentTimeMillis();
            // The loop also tests hasElementTypeBean, so the first director returning false stops
            // rendering; e.g. with three elements where the second fails, the third is never
            // built.
            for (int index = 0; index < elementTypeBean.size() && hasElementTypeBean; ++index) {
                RenderInfoBean.ElementsBean elementBean = elementTypeBean.get(index);
                if (elementBean == null) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "generateNativeViewDynamic() called with elementBean == null break");
                    }
                    hasElementTypeBean = false;
                    break;
                }

                // A new BuildContext for each element carries the shared container, request,
                // parent layout and callbacks, plus that element's own data, to its director.
                BuildContext elementDirectorParams =
                        new BuildContext.ElementDirectorParamsBuilder()
                                .setContainer(elementGroup)
                                .setElement(elementBean)
                                .setAdsInfo(adsInfoBean)
                                .setBaseLayout(mParent)
                                .setKitRequest(adRequest)
                                .setLoadParams(loadParams)
                                .setLayoutCallback(layoutCallback)
                                .build();

                switch (elementBean.element_type) {
                    case 1:
                        if (DEBUG) {
                            LogUtils.debug(TAG, "element_type is ELEMENT_RES_TYPE_VIDEO");
                        }
                        hasElementTypeBean = ElementDirectors.VideoDirector.render(elementDirectorParams);
                        break;
                    case 2:
                        if (DEBUG) {
                            LogUtils.debug(TAG, "element_type is ELEMENT_RES_TYPE_IMAGE, elementBean：" + elementBean.toString());
                        }
                        // An image whose resource contains ".gif" anywhere, in any letter case,
                        // goes to the GIF director; e.g. "A.GIF?x=1" matches after lowercasing.
                        if (elementBean.resource.toLowerCase().contains(".gif")) {
                            hasElementTypeBean = ElementDirectors.GifImageDirector.render(elementDirectorParams);
                        } else {
                            hasElementTypeBean = ElementDirectors.ImageDirector.render(elementDirectorParams);
                        }
                        break;
                    case 5:
                        if (DEBUG) {
                            LogUtils.debug(TAG, "element_type is ELEMENT_RES_TYPE_HOTSPOT");
                        }
                        hasElementTypeBean = ElementDirectors.HotspotDirector.render(elementDirectorParams);
                        break;
                    case 3:
                        if (DEBUG) {
                            LogUtils.debug(TAG, "element_type is ELEMENT_RES_TYPE_TEXT");
                        }
                        hasElementTypeBean = ElementDirectors.TextDirector.render(elementDirectorParams);
                        break;
                    case 4:
                        if (DEBUG) {
                            LogUtils.debug(TAG, "element_type is ELEMENT_RES_TYPE_BUTTON, is_download = [" + elementBean.is_download + "]");
                        }
                        // Buttons flagged is_download are rendered by the progress bar director
                        // instead of the plain button director.
                        if (elementBean.is_download) {
                            hasElementTypeBean = ElementDirectors.ProgressBarDirector.render(elementDirectorParams);
                        } else {
                            hasElementTypeBean = ElementDirectors.ButtonDirector.render(elementDirectorParams);
                        }
                        break;
                    // An element_type outside 1 to 5 fails the whole render, not just that
                    // element.
                    default:
                        hasElementTypeBean = false;
                        if (DEBUG) {
                            LogUtils.debug(TAG, "Unknown element type");
                        }
                        break;
                }
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "create child view total time = " + (System.currentTimeMillis() - startTime));
            }
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "element view create :" + hasElementTypeBean);
        }
        //根据不同情形进行回调
        AdLoadCallback dspCallback = adRequest.getAdLoadCallback();
        // Both the group and the parent layout are emptied, so no partly built ad stays in the
        // parent, and setRecentRenderFailed records the result on the parent.
        if (!hasElementTypeBean) {
            if (DEBUG) {
                LogUtils.debug(TAG, "one element load fail,remove all view,and render fail");
            }
            elementGroup.removeAllViews();
            mParent.removeAllViews();
            mParent.setRecentRenderFailed(true);
            Application appContext = GlobalAdConfig.getApplication();

            // Code 204 is reported only when both the request's callback and the global
            // Application exist, because the message text is read from the app's resources.
            if (dspCallback != null && appContext != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "generateNativeViewDynamic onAdLoadFail");
                }
                dspCallback.onAdLoadFail(204, DisplayUtils.getResourceString(appContext, R.string.mtb_request_fail));
            }
            return null;
        } else {
            mParent.setRecentRenderFailed(false);

            // When the group holds a media view, playback starts as soon as the view is built,
            // before the group is returned to the caller.
            if (elementGroup.getAdMediaView() != null) {
                PlayerBaseView adMediaView = elementGroup.getAdMediaView();
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerTest] Start the video when created!");
                }
                adMediaView.startPlayback();
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "generateNativeViewDynamic end render");
            }
            return elementGroup;
        }

    }

    /**
     * Sizes the element group to content_base_size, minus any vertical clip, and returns whether a
     * positive size was parsed; SizeParser's width and height go straight into the LayoutParams as
     * pixels.
     */
    private boolean setContentSize(AdsInfoBean adsInfoBean, ViewGroup elementGroup) {
        //设置内容view的大小
        boolean isSuccess;
        if (DEBUG) {
            LogUtils.debug(TAG, "set element content size");
        }
        // An empty or null content_base_size fails sizing, which makes generateView skip every
        // element.
        if (TextUtils.isEmpty(adsInfoBean.render_info.content_base_size)) {
            isSuccess = false;
        } else {
            SizeParser sizeParser = SizeParser.create(adsInfoBean.render_info.content_base_size);
            // Both dimensions must be positive; a string that parses to zero in either one reports
            // failure.
            if (sizeParser.getWidth() > 0 && sizeParser.getHeight() > 0) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "content_base_size dp size(w*h):" + adsInfoBean.render_info.content_base_size);
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "content_base_size px size(w*h):" + sizeParser.getWidth() + "x" + sizeParser.getHeight());
                }
                int width = sizeParser.getWidth();

                int height = sizeParser.getHeight();

                if (DEBUG) {
                    LogUtils.debug(TAG, "content_base_size px , " + "\n" + "width : " + width + "\n" + "height : " + height);
                }

                if (!TextUtils.isEmpty(adsInfoBean.render_info.clip_area)) {

                    int top = 0;
                    int left = 0;
                    int bottom = 0;
                    int right = 0;
                    String[] clipAreaArr = adsInfoBean.render_info.clip_area.split(",");
                    // The four parts are read as top, left, bottom and right in dp and converted
                    // to px. Any other count, e.g. "10,20" with two parts, is ignored: no
                    // ClipAreaBean is set and the height stays unclipped.
                    if (clipAreaArr.length == 4) {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "setElementContentBaseSize clipAreaArr数组正确 ，裁剪不为空，" +
                                    "render_info.clip_area : " + adsInfoBean.render_info.clip_area + "\nlength : " + adsInfoBean.render_info.clip_area.length());
                        }

                        top = DisplayUtils.dp2pxFromString(elementGroup.getContext(), clipAreaArr[0]);
                        left = DisplayUtils.dp2pxFromString(elementGroup.getContext(), clipAreaArr[1]);
                        bottom = DisplayUtils.dp2pxFromString(elementGroup.getContext(), clipAreaArr[2]);
                        right = DisplayUtils.dp2pxFromString(elementGroup.getContext(), clipAreaArr[3]);
                        if (DEBUG) {
                            LogUtils.debug(TAG, "setElementContentBaseSize clipAreaArr数组正确 " + "\n" +
                                    "clipTop : " + top + "\n" + "clipLeft : " + left + "\n" + "clipBottom : " + bottom + "\n" + "clipRight : " + right);
                        }

                        adsInfoBean.render_info.clipAreaBean = new ClipAreaBean(top, left, bottom, right);

                        // Only top and bottom shrink the height, e.g. 600 px with top 20 and
                        // bottom 30 gives 550; left and right are stored but the width keeps its
                        // full value.
                        height = height - top - bottom;
                        if (DEBUG) {
                            LogUtils.debug(TAG, "setElementContentBaseSize clipAreaArr数组正确 裁剪后的 content_base_Size height : " + height);
                        }

                    }
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "setElementContentBaseSize clipAreaArr裁剪对象为空");
                    }
                }
                // The size is fixed in px from the parsed values, never MATCH_PARENT or
                // WRAP_CONTENT, so the stretching step starts from this exact content size.
                ViewGroup.LayoutParams elParam = new FrameLayout.LayoutParams(
                        width, height);
                elementGroup.setLayoutParams(elParam);
                isSuccess = true;
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "content_base_size format error!");
                }
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
