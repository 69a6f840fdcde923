/*
 * Renders a button element. A non-empty background image that is not cached stops the render;
 * otherwise a Button is created on the container's context and styled from the element's text,
 * font size, colours and button type. For button type 1 the background becomes a shape whose
 * corner radius is half the button's height, rechecked before each draw; other types get a flat
 * colour. The background image is then requested through MaterialCacheHelper, and a failed load is
 * reported the same way as a failed check.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 按钮构造器
 */
public class ButtonBuilder extends ViewBuilder {
    private static final String TAG = "ButtonBuilder";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected View createView(BuildContext buildContext) {
        return createButton(buildContext);
    }

    @Override
    protected void bindView(View view, BuildContext buildContext) {
        // createView here returns the Button from createButton, and this cast relies on that.
        styleButton((Button) view, buildContext);
    }

    @Override
    protected boolean isResourceValid(BuildContext buildContext) {
        RenderInfoBean.ElementsBean elementsBean = buildContext.getElement();
        // Only a non-empty bg_img that is missing from the material cache fails the check; an
        // element without a background image always passes.
        if (!TextUtils.isEmpty(elementsBean.bg_img) && !MaterialCacheHelper.isFileCached(elementsBean.bg_img)) {
            reportExposure(buildContext.getKitRequest(), buildContext.getAdsInfo());
            if (DEBUG) {
                LogUtils.debug(TAG, "setRenderIsFailed resource :" + elementsBean.bg_img);
            }
            return false;
        }
        return true;
    }

    protected Button createButton(BuildContext buildContext) {
        return new Button(buildContext.getContainer().getContext());
    }

    protected void styleButton(final Button button, final BuildContext buildContext) {
        RenderInfoBean.ElementsBean elementsBean = buildContext.getElement();
        String text = elementsBean.text;
        int fontSize = elementsBean.font_size;
        final String bgImg = elementsBean.bg_img;
        final int buttonType = elementsBean.button_type;
        final int textColor = DisplayUtils.parseColor(elementsBean.text_color);
        final int bgColor = DisplayUtils.parseColor(elementsBean.background_color);

        button.setPadding(0, 0, 0, 0);
        button.setText(text);
        // font_size is applied in scaled pixels, the unit that setTextSize(float) uses.
        button.setTextSize(fontSize);
        button.setGravity(Gravity.CENTER);
        // A parsed colour equal to -4352 is not applied, so the button keeps its default text
        // colour.
        if (textColor != -4352) {
            button.setTextColor(textColor);
        }
        // The same check applies to the background: at -4352 no colour or shape is set, though the
        // image request below still runs.
        if (bgColor != -4352) {
            if (buttonType == 1) {
                // 顶部下为全圆角
                final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The shape is rebuilt when the background is not yet a GradientDrawable,
                        // when no radius is recorded in the tag, or when the height has changed.
                        // For example, a height of 88 gives a radius and tag of 44; if the button
                        // later measures 96, 48 differs from 44 and the drawable is rebuilt with
                        // radius 48.
                        if (!(button.getBackground() instanceof GradientDrawable)) {
                            applyBackground();
                        } else {
                            Integer tag = (Integer) button.getTag();
                            if (tag != null) {
                                if (button.getHeight() / 2 != tag) {
                                    applyBackground();
                                }
                            } else {
                                applyBackground();
                            }
                        }

                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }

                    private void applyBackground() {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(bgColor);
                        drawable.setCornerRadius(button.getHeight() / 2);
                        // The radius is stored in the view's tag so the next pre-draw can tell
                        // whether the height has changed.
                        button.setTag(button.getHeight() / 2);
                        button.setBackgroundDrawable(drawable);
                    }
                };
                // A pre-draw listener is used because getHeight() is 0 until layout, so a radius
                // computed right here would be 0.
                button.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else {
                button.setBackgroundColor(bgColor);
            }
        }

        // 请求一个文件
        MaterialCacheHelper.displayImage(button,
                bgImg,
                false,
                true,
                new ImageLoader.LoadListener() {
                    @Override
                    public void onLoadFailed(Throwable throwable, String url) {
                        // This only reports the failure; the button stays in the container.
                        reportExposure(buildContext.getKitRequest(), buildContext.getAdsInfo());
                    }
                });
    }
}
