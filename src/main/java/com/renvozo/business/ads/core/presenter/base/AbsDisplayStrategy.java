/*
 * Base for reacting to whether an ad rendered: on success it calls showAdView, on failure
 * hideAdView, both implemented by subclasses. The ad's MtbBaseLayout and its AdContainerCallback
 * are looked up lazily on the first success or failure call, and only when the DspRender, the
 * container and a base layout all exist; until then neither hook runs. Subclasses set preferHeight
 * and miniHeight and call invokeCallback to report the final size to the container callback.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * AbsDisplayStrategy
 */
public abstract class AbsDisplayStrategy<V extends AdRenderResult> implements DisplayStrategy<V> {
    private static final String TAG = "AbsDisplayStrategy";
    private static final boolean DEBUG = LogUtils.isDebug;
    /**
     * Taken from the render result at construction; validate does nothing while it is null.
     */
    protected ViewGroup container;
    protected DspRender adData;
    protected String dspName;
    protected V view;
    protected AdContainerCallback displayHelper;
    /**
     * Both heights start at 0 and are sent unchanged to onResize unless a subclass sets them
     * first.
     */
    protected int preferHeight = 0;
    protected int miniHeight = 0;
    protected MtbBaseLayout mtbBaseLayout;

    public AbsDisplayStrategy(DspRender dspRender, V v, String dspName) {
        adData = dspRender;
        view = v;
        this.dspName = dspName;
        // Reads the container right away, so v must be non-null.
        container = v.getContainer();
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] AbsDisplayStrategy(): mDspName = " + this.dspName);
        }
    }

    /**
     * Three silent guards: no DspRender, no container, or no base layout. Any of them leaves
     * mtbBaseLayout null, so the next display call tries again.
     */
    protected void validate() {
        if (adData == null || container == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }

        if (!adData.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }

        initialize();
    }

    /**
     * 获取广告的容器
     */
    protected void initialize() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] initialize()");
        }
        //初始化MtbBaseLayout对象
        mtbBaseLayout = adData.getBaseLayout();
        //获取AdContainerCallback 对象
        displayHelper = mtbBaseLayout.getLayoutCallbackIfActive((Activity) mtbBaseLayout.getContext());
    }

    @Override
    public void onDisplaySuccess() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] displaySuccess()");
        }
        // Runs validate only while mtbBaseLayout is null, so the lookup happens on the first
        // display call that finds a base layout and is not repeated after.
        ensureDspRender();

        if (mtbBaseLayout != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] displaySuccess(): mtbBaseLayout is not null");
            }
            showAdView();
        }
    }

    @Override
    public void onDisplayFailure() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] displayFailure()");
        }
        ensureDspRender();

        if (mtbBaseLayout != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] displayFailure(): mtbBaseLayout is not null");
            }
            hideAdView();
        }
    }

    /**
     * 隐藏当前广告的view
     */
    protected abstract void hideAdView();

    /**
     * 显示广告view
     */
    protected abstract void showAdView();

    /**
     * 通知容器渲染结束
     *
     * @param hidden 为true时不显示默认UI
     */
    protected void invokeCallback(boolean hidden) {
        if (displayHelper != null) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[AbsDisplayStrategy] invokeCallback(): dspName = " + dspName + ", showDefaultUi = "
                                + !hidden + ", preferHeight = " + preferHeight + ", miniHeight = " + miniHeight);
            }
            // Defaults used when adData is null: empty idea id and position -1.
            String ideaId = "";
            int position = -1;
            if (adData != null) {
                ideaId = adData.getIdeaId();
                position = adData.getPosition();
            }
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), position, "render_end",
                        GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
            }
            // Sends the negation of hidden as showDefaultUi, e.g. invokeCallback(true) reports
            // false so the container does not show its default UI, together with the current
            // preferHeight and miniHeight.
            displayHelper.onResize(position, !hidden, dspName, ideaId, preferHeight, miniHeight);
        }
    }

    private void ensureDspRender() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] ensureDspRender()");
        }
        if (mtbBaseLayout == null) {
            validate();
        }
    }


}
