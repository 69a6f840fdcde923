/*
 * Stretches a rendered ad once its padding container has a usable size. startAdjustment checks the
 * ad data and both containers, then adjustWhenReady arms three triggers on the padding container:
 * a posted Runnable, a pre-draw listener and a scroll-changed listener. The first trigger that
 * sees a positive width or height runs doAdjustment and reports success through the callback. All
 * three triggers share the adjustmentDone flag, so after one of them stretches, the others skip
 * doAdjustment and notifySuccess. doAdjustment picks a strategy from AdjustmentStrategyFactory: a
 * player strategy when the element container holds a single PlayerBaseView, otherwise one chosen
 * by the ad's adjustment_style.
 */
package com.renvozo.business.ads.meitu.ui.generator2;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.scale.AdjustmentStrategyFactory;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;

/**
 * 独立按尺寸拉伸工具类
 * <p>
 * 该类负责自定义广告分发后进行独立按尺寸拉伸的逻辑
 */
public final class AdjustmentSingleGenerator {
    /**
     * KEY_PADDING_GROUP and KEY_ELEMENT_GROUP are the SparseArray keys under which doAdjustment
     * hands the two containers to a strategy, so a strategy must look them up by these same
     * values.
     */
    public static final int KEY_PADDING_GROUP = 1;
    public static final int KEY_ELEMENT_GROUP = 2;
    /**
     * These are the adjustment_style values 4 and 5; doAdjustment accepts them alongside 1 and 2
     * and passes the number straight to createPolicy.
     */
    public static final int ADJUST_STYLE_C = 4;
    public static final int ADJUST_STYLE_D = 5;
    private static final String TAG = "MtbAdAdjustmentSingleGenerator";
    /**
     * Read once from LogUtils.enabled when the class loads; every log call in this class is gated
     * by it, so turning logging on later has no effect here.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 广告请求
     */
    private KitRequest adLoader = null;

    /**
     * 是否已经拉伸过
     */
    private boolean adjustmentDone;
    /**
     * 拉伸结果的回调接口
     */
    private AdjustmentCallback callback;

    /**
     * The loader supplies the page type and request flags that doAdjustment passes to every
     * strategy, so it must stay valid for as long as a stretch can still be triggered.
     */
    public AdjustmentSingleGenerator(@NonNull KitRequest loader) {
        adLoader = loader;
    }

    /**
     * 传入拉伸过程需要用到的数据并开始拉伸
     *
     * @param adsInfoBean  接口下发的结构数据对象
     * @param paddingGroup 填充view的父类
     * @param elementGroup 填充ui数据view的父类
     * @param configID     广告位id
     */
    public void startAdjustment(AdsInfoBean adsInfoBean, ViewGroup paddingGroup, ViewGroup elementGroup, String configID, AdjustmentCallback adjustmentCallback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustment begin configId + " + configID);
        }
        // The callback is stored before any check, so even an early failure below is reported to
        // the callback of this call rather than to an earlier one.
        callback = adjustmentCallback;

        //真正开始拉伸
        if (null != adsInfoBean && null != paddingGroup && null != elementGroup) {
            // A missing render_info fails at once, because doAdjustment later reads
            // render_info.clipAreaBean and render_info.adjustment_style without checking.
            if (adsInfoBean.render_info == null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "adjustment render_info null, do nothing configId = " + configID);
                }
                notifyFailure();
                return;
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustment adInfoBean = " + adsInfoBean);
            }
            // This only arms the triggers; the stretch and notifySuccess run later from the view
            // system, while a failure for a container of the wrong type is reported before this
            // call returns.
            adjustWhenReady(adsInfoBean, paddingGroup, elementGroup, configID);
            if (DEBUG) {
                LogUtils.debug(TAG, "add adjustment listener end");
            }
        } else {
            // Any null among the ad data and the two containers reports failure without touching
            // any view.
            notifyFailure();
        }
    }

    /**
     * 在paddingGroup可见之后，paddingGroup获取高度已经准备好之后，执行拉伸
     *
     * @param adsInfoBean  接口下发的结构数据对象
     * @param paddingGroup 填充数据view的父类
     * @param elementGroup 拉伸目标View
     */
    private void adjustWhenReady(final AdsInfoBean adsInfoBean, final ViewGroup paddingGroup, final ViewGroup elementGroup, final String configID) {
        if (DEBUG) {
            LogUtils.debug(TAG, "waiting adjustment");
        }
        // Reset on every call so that a new ad bound to the same generator can stretch again even
        // after an earlier ad finished.
        adjustmentDone = false;

        if (paddingGroup.getVisibility() == View.GONE) {
            // GONE状态是无法获取到View的宽高的，设置为INVISIBLE使其参与布局
            if (DEBUG) {
                LogUtils.debug(TAG, "[oomtest] addCallback paddingGroup.getVisibility() == View.GONE，设置为INVISIBLE configId = " + configID);
            }
            paddingGroup.setVisibility(View.INVISIBLE);
        }

        // Only PaddingFrameLayout offers the add and remove listener helpers used below; any other
        // container type reports failure and no trigger is armed.
        if (paddingGroup instanceof PaddingFrameLayout) {

            // 拉伸的触发点：paddingGroup 的post、OnPreDrawListener 和 OnScrollChangedListener，只执行一次

            paddingGroup.post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[oomtest]addCallback getHeight : " + paddingGroup.getHeight() +
                                " , getWidth : " + paddingGroup.getWidth() + " , configId = " + configID);
                    }
                    // Size counts as usable when either dimension is positive; only when both are
                    // zero or less does this path fall back to the declared LayoutParams size,
                    // e.g. a container measured 0x0 but declared 300 px high still stretches.
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        //异常情况，宽高都小于等于0，改用LayoutParams的宽高
                        int height = paddingGroup.getLayoutParams().height;
                        int width = paddingGroup.getLayoutParams().width;
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[oomtest] addCallback getHeight is 0, use params height : " + height + ", width : " + width + " configId = " + configID);
                        }
                        // LayoutParams MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so a
                        // container that has not been measured yet and is declared with only these
                        // values ends up here.
                        if (height <= 0 && width <= 0) {
                            if (DEBUG) {
                                LogUtils.error(TAG, "[oomtest] addCallback paddingGroup post接口中获取高度为0，什么都不操作，  configId = " + configID);
                            }
                            // No stretch happens on this path: only the exposure is reported, and
                            // adjustmentDone stays false, so a later pre-draw or scroll trigger
                            // can still stretch.
                            AdAnalytics.reportAdExposure(adsInfoBean);
                        } else {
                            // The shared flag turns this posted run into a no-op when a listener
                            // has already stretched, and stops the listeners from stretching a
                            // second time after this run.
                            if (!adjustmentDone) {
                                adjustmentDone = true;
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "[oomtest] run post do adjustment configId = " + configID);
                                }
                                doAdjustment(adsInfoBean, paddingGroup, elementGroup);
                                notifySuccess();
                            } else {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "[oomtest] addCallback isDoneAdjustment == true paddingGroup.width and height == 0 configId = " + configID);
                                }
                            }
                        }
                    } else {
                        if (!adjustmentDone) {
                            adjustmentDone = true;
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[oomtest] run post do adjustment configId = " + configID);
                            }
                            doAdjustment(adsInfoBean, paddingGroup, elementGroup);
                            notifySuccess();
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[oomtest] addCallback isDoneAdjustment == true, configId = " + configID);
                            }
                        }
                    }
                }
            });

            ((PaddingFrameLayout) paddingGroup).removePreDrawListener();

            ((PaddingFrameLayout) paddingGroup).addPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[onPreDraw]onPreDraw, getHeight : " + paddingGroup.getHeight() +
                                " , getWidth : " + paddingGroup.getWidth() + " configId = " + configID);
                    }

                    // Unlike the post and scroll paths, this one does not consult LayoutParams; a
                    // zero measured size only reports exposure and keeps the listener registered,
                    // so the check repeats before the next frame.
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        if (DEBUG) {
                            LogUtils.error(TAG, "[onPreDraw] addCallback paddingGroup 获取不到高度， configId = " + configID);
                        }
                        AdAnalytics.reportAdExposure(adsInfoBean);
                    } else {
                        // The listener removes itself before stretching so it cannot run again; it
                        // does this even when another trigger has already stretched.
                        paddingGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!adjustmentDone) {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[onPreDraw] onPreDraw do adjustment configId = " + configID);
                            }
                            adjustmentDone = true;
                            doAdjustment(adsInfoBean, paddingGroup, elementGroup);
                            notifySuccess();
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[onPreDraw] addCallback onPreDraw isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = " + configID);
                            }
                        }
                    }
                    // Returning true lets the current frame draw, including on the pass that
                    // performs the stretch.
                    return true;
                }
            });

            ((PaddingFrameLayout) paddingGroup).removeScrollChangedListener();
            ((PaddingFrameLayout) paddingGroup).addScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[oomtest]onScrollChanged, getHeight : " + paddingGroup.getHeight() +
                                " , getWidth : " + paddingGroup.getWidth() + " configId = " + configID);
                    }
                    // The scroll path mirrors the posted run, including the LayoutParams fallback,
                    // but it removes itself only once the measured size is positive.
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        //异常情况，宽高都小于等于0，改用LayoutParams的宽高
                        int height = paddingGroup.getLayoutParams().height;
                        int width = paddingGroup.getLayoutParams().width;

                        if (DEBUG) {
                            LogUtils.debug(TAG, "[oomtest] addCallback getHeight is 0, use params height : " + height + ", width : " + width + " configId = " + configID);
                        }
                        if (height <= 0 && width <= 0) {
                            if (DEBUG) {
                                LogUtils.error(TAG, "[oomtest] addCallback paddingGroup 滚动监听中获取高度为0，什么都不操作， configId = " + configID);
                            }
                            AdAnalytics.reportAdExposure(adsInfoBean);
                        } else {
                            if (!adjustmentDone) {
                                adjustmentDone = true;
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "[oomtest] run post do adjustment configId = " + configID);
                                }
                                doAdjustment(adsInfoBean, paddingGroup, elementGroup);
                                notifySuccess();
                            } else {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.width and height == 0 configId = " + configID);
                                }
                            }
                        }
                    } else {
                        // doAdjustment also calls removeScrollChangedListener, so whichever
                        // trigger stretches first clears the scroll hook, and later scrolls stop
                        // checking the size.
                        paddingGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
                        if (!adjustmentDone) {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[oomtest] onScrollChanged do adjustment configId = " + configID);
                            }
                            adjustmentDone = true;
                            doAdjustment(adsInfoBean, paddingGroup, elementGroup);
                            notifySuccess();
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = " + configID);
                            }
                        }
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "view group type must instanceof MtbPaddingFrameLayout configId = " + configID);
            }
            notifyFailure();
        }
    }


    /**
     * 执行拉伸
     *
     * @param adsInfoBean  广告数据对象
     * @param paddingGroup 拉伸目标View
     * @param elementGroup 填充广告数据View
     */
    private void doAdjustment(AdsInfoBean adsInfoBean, ViewGroup paddingGroup, ViewGroup elementGroup) {
        // Dropping the scroll listener here covers stretches started by the post or pre-draw
        // trigger; the pre-draw listener is only removed from inside its own callback.
        if (null != paddingGroup && paddingGroup instanceof PaddingFrameLayout) {
            ((PaddingFrameLayout) paddingGroup).removeScrollChangedListener();
        }
        // The position id string becomes the numeric id passed to the strategy. It stays 0 when
        // report_info or the id is missing or is not an integer: e.g. "1024" gives 1024, while
        // "abc" throws NumberFormatException, which is logged and leaves 0.
        int mAccessibilityId = 0;
        try {
            if (null != adsInfoBean.report_info && !TextUtils.isEmpty(adsInfoBean.report_info.ad_position_id)) {
                mAccessibilityId = Integer.parseInt(adsInfoBean.report_info.ad_position_id);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustmentCallback Exception " + e.toString());
            }
            LogUtils.printException(e);
        }

        // setContentSize in ContentViewSingleGenerator fills this field only when clip_area splits
        // into four parts, so it can be null here; strategies receive it as it is.
        ClipAreaBean clipAreaBean = adsInfoBean.render_info.clipAreaBean;
        // This check takes priority over adjustment_style. Page type "2" selects policy 6 and any
        // other value selects 7; a null page type also gives 7, because equals is called on the
        // literal.
        if (elementGroup.getChildCount() == 1 && elementGroup.getChildAt(0) instanceof PlayerBaseView) {
            //只有一个PlayerBaseView时使用播放器的拉伸策略
            SparseArray<View> rootViewMap = new SparseArray<>();
            rootViewMap.put(KEY_ELEMENT_GROUP, elementGroup);
            rootViewMap.put(KEY_PADDING_GROUP, paddingGroup);
            if ("2".equals(adLoader.getPageType())) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "current activity is custom page, and element view only has a PlayerView");
                }
                AdjustmentStrategyFactory.getInstance().createPolicy(6).apply(adLoader.getRequestFlags(), mAccessibilityId, rootViewMap, clipAreaBean);
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "current activity is not custom page, and element view only has a PlayerView");
                }
                AdjustmentStrategyFactory.getInstance().createPolicy(7).apply(adLoader.getRequestFlags(), mAccessibilityId, rootViewMap, clipAreaBean);
            }
        } else {
            // Styles 1, 2, 4 and 5 map to the policy of the same number; any other value adds the
            // element container to the padding container without stretching.
            int adjustmentStyle = adsInfoBean.render_info.adjustment_style;
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustmentStyle: " + adjustmentStyle);
            }
            switch (adjustmentStyle) {
                case 1:
                case 2:
                case ADJUST_STYLE_C:
                case ADJUST_STYLE_D:
                    SparseArray<View> rootViewMap = new SparseArray<>();
                    rootViewMap.put(KEY_ELEMENT_GROUP, elementGroup);
                    rootViewMap.put(KEY_PADDING_GROUP, paddingGroup);
                    AdjustmentStrategyFactory.getInstance().createPolicy(adjustmentStyle).apply(adLoader.getRequestFlags(), mAccessibilityId, rootViewMap, clipAreaBean);
                    break;
                default:
                    //其它拉伸样式不拉伸，直接加到父布局
                    if (elementGroup.getParent() == null) {
                        paddingGroup.addView(elementGroup);
                    }
                    break;
            }
        }
    }

    /**
     * 通知调用方拉伸成功
     */
    private void notifySuccess() {
        // With no callback set, the result is dropped silently; the stretch has already been
        // applied either way.
        if (null != callback) {
            callback.onAdjusted();
        }
    }

    /**
     * 通知调用方拉伸失败
     */
    private void notifyFailure() {
        // A failure reported here means no trigger will stretch for this call, except that the
        // triggers of an earlier call may still be armed on the same container.
        if (null != callback) {
            callback.onAdjustFailed();
        }
    }

    /**
     * 拉伸回调
     */
    public interface AdjustmentCallback {

        /**
         * 广告拉伸已经执行
         */
        void onAdjusted();

        /**
         * 广告拉伸条件不满足无法拉伸
         */
        void onAdjustFailed();
    }
}
