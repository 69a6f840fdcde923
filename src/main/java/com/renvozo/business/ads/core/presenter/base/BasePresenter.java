/*
 * Template for applying ad data to views: apply checks its arguments, asks the subclass to bind a
 * view, binds the controller to it, then hands data, view and controller to the adjuster chosen by
 * the data's type. Subclasses use the final helpers to fill image, text, button and logo views;
 * each text and image helper makes its view visible and returns true only when it had content to
 * show, and leaves the view untouched otherwise.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.adjust.AdjustFactory;
import com.renvozo.business.ads.core.adjust.ImageAdjustManager;

/**
 * BasePresenter
 * presenter 布局应用流程 模版抽象
 */
public abstract class BasePresenter<M extends AdData, V extends AdRenderResult, C extends AdjustCallback>
        implements Presenter<M, C> {

    private static final String TAG = "AbsPresenter";
    private static final boolean DEBUG = LogUtils.isDebug;

    @Override
    public void apply(PresenterArgs<M, C> presenterArgs) {
        if (presenterArgs == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): presenterArgs is null");
            }
            return;
        }
        M dspData = presenterArgs.getData();
        C strtegy = presenterArgs.getController();
        // A null args object, data or controller ends the call with no callback at all.
        if (dspData == null || strtegy == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): dspData or strtegy is null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] apply(): bindView()");
        }
        V view = bindView(presenterArgs);
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] apply(): view is null ? " + (view == null));
        }
        // If bindView returns null nothing else runs; bindController always comes before
        // adjustView for the same view.
        if (view != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): bindController()");
            }
            bindController(view, strtegy);

            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): adjustView()");
            }
            adjustView(dspData, view, strtegy);
        }
    }

    /**
     * 绑定数据到视图上,内容进行调整
     */
    protected void adjustView(M dspData, V view, C callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] adjustView()");
        }
        // The adjuster depends only on getType, which BaseData returns as 0 by default.
        AdjustFactory.create(dspData.getType()).adjust(dspData, view, callback);
    }

    /**
     * 获取需要被应用的视图
     */
    protected abstract V bindView(PresenterArgs<M, C> presenterArgs);

    /**
     * 将视图与Controller进行绑定
     */
    protected abstract void bindController(V view, C strategy);

    protected final boolean displayImage(V view, C controller, final ImageView imageView, String url) {
        // Uses image adjust type 0.
        return displayImageWithType(view, controller, imageView, url, 0);
    }

    protected final boolean displayImageWithType(V view, C controller, final ImageView imageView, String url,
            int type) {
        boolean result = false;
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] displayImage(): url = " + url);
        }
        // Empty URLs and URLs not yet in the material cache are skipped without loading, so an
        // image only comes from a file that is already cached.
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] displayImage(): url is null");
            }

        } else if (!MaterialCacheHelper.isFileCached(url)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] displayImage(): no cache");
            }
        } else {
            // The view becomes visible before the load starts; a true result only means a load was
            // started, not that it succeeded.
            imageView.setVisibility(View.VISIBLE);
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] displayImage(): loadImage");
            }
            // 通过不同type 获取imageAdjust加载图片
            ImageAdjustManager.getImageAdjust(type).adjustImage(view, controller, imageView, url);
            result = true;
        }
        return result;
    }

    /**
     * textview显示数据
     */
    protected final boolean setText(TextView text, String content) {
        boolean result = false;
        // Null or empty content leaves the view's current visibility and text as they were and
        // returns false.
        if (TextUtils.isEmpty(content)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setText(): text is null");
            }
        } else {
            text.setVisibility(View.VISIBLE);
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setText(): " + content);
            }
            text.setText(content);
            result = true;
        }
        return result;
    }

    /**
     * buttontext显示数据
     */
    protected final boolean setButtonText(Button btn, String content) {
        boolean result = false;
        // Same rule as setText: null or empty content changes nothing on the button and returns
        // false.
        if (TextUtils.isEmpty(content)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setButtonText(): text is null");
            }
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(content);
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setButtonText(): text = " + content);
            }
            result = true;
        }
        return result;
    }

    protected final void setAdLogo(AdData dspData, AdRenderResult view) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] setAdLogo()");
        }
        ImageView adLogo = view.getAdLogoView();
        // This branch uses the logo view without a null check, so a view whose data has a logo
        // must provide getAdLogoView; sizes are written straight into its existing LayoutParams,
        // which must be non-null.
        if (dspData.hasAdLogo() && dspData.getAdLogo() != null) {
            adLogo.setVisibility(View.VISIBLE);
            adLogo.setImageBitmap(dspData.getAdLogo());

            adLogo.getLayoutParams().width = dspData.getAdLogoWidth();
            adLogo.getLayoutParams().height = dspData.getAdLogoHeight();
            if (DEBUG) {
                LogUtils.d(TAG,
                        "setAdLogo adLogo.setVisibility(View.VISIBLE) dspData.getAdLogoWidth() = "
                                + dspData.getAdLogoWidth()
                                + " dspData.getAdLogoHeight() = " + dspData.getAdLogoHeight());
            }
        } else {
            // Only this branch tolerates a missing logo view.
            if (adLogo != null) {
                adLogo.setVisibility(View.GONE);
            }
            if (DEBUG) {
                LogUtils.d(TAG,
                        "setAdLogo adLogo.setVisibility(View.GONE) dspData.hasAdLogo() == "
                                + dspData.hasAdLogo());
            }
        }
    }
}
