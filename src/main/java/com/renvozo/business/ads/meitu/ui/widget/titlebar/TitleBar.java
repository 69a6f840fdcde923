/*
 * Wraps an inflated title bar view. bind finds the container, title and back and close buttons,
 * then styles each one, preferring non-zero values from the MtbAdSetting singleton and falling
 * back to the subclass's abstract defaults. bind has to run before the setters; until it does, or
 * when a lookup fails, the fields stay null and those setters do nothing. Subclasses only supply a
 * layout id, colors and icon resources, while TitleBarFactory creates and binds them.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.R;

/**
 * 标题栏，包括：标题、返回按钮和关闭按钮
 */
public abstract class TitleBar implements TitleBarView {
    protected static final String TAG = "TitleBar";
    protected static final boolean DEBUG = LogUtils.enabled;
    /**
     * A 20-character title becomes its first 18 characters plus "...", which is 21 characters; a
     * title of exactly 18 characters is kept unchanged.
     */
    private static final int MAX_TITLE_LENGTH = 18; //标题文字上限
    private static final CharSequence ELLIPSIS = "...";
    private View toolbar;                           //容器
    private TextView titleView;                     //标题
    private ImageButton backButton;                 //返回按钮
    private ImageButton closeButton;                //关闭按钮

    public TitleBar() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bind(View view) {
        // A failed cast, or a null view, is only logged; fields assigned before the failure keep
        // their views. The apply steps below still run, and each skips its own null target.
        try {
            toolbar = view.findViewById(R.id.tootbar);
            titleView = (TextView) view.findViewById(R.id.tv_toolbar_title);
            backButton = (ImageButton) view.findViewById(R.id.btn_back);
            closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        applyBackground();
        applyTitleColor();
        applyBackIcon();
        applyCloseIcon();
    }

    /**
     * 设置标题名称，超出上限时截断并追加省略号
     */
    public final void setTitle(CharSequence title) {
        // A null title leaves the current text as it is.
        if (null != titleView && null != title) {
            if (DEBUG) {
                LogUtils.info(TAG, "setTitleText title=" + title);
            }
            if (title.length() > MAX_TITLE_LENGTH) {
                title = new StringBuilder().append(title.subSequence(0, MAX_TITLE_LENGTH)).append(ELLIPSIS).toString();
            }
            titleView.setText(title);
        }
    }

    /**
     * 设置返回按钮图标。
     */
    private void applyBackIcon() {
        if (null != backButton) {
            int icon = MtbAdSetting.getInstance().getBackButtonIcon();
            // Zero means no custom icon; if the subclass default is also zero, the icon from the
            // layout stays.
            if (0 != icon) {
                backButton.setImageResource(icon);
            } else {
                int defaultIcon = getBackIconRes();
                if (0 != defaultIcon) {
                    backButton.setImageResource(defaultIcon);
                }
            }
        }
    }

    /**
     * 设置关闭按钮图标。
     */
    private void applyCloseIcon() {
        if (null != closeButton) {
            int icon = MtbAdSetting.getInstance().getCloseButtonIcon();
            if (0 != icon) {
                closeButton.setImageResource(icon);
            } else {
                if (0 != getCloseIconRes()) {
                    closeButton.setImageResource(getCloseIconRes());
                }
            }
        }
    }

    /**
     * 设置背景。
     */
    private void applyBackground() {
        if (null != toolbar) {
            int background = MtbAdSetting.getInstance().getTitleBarBackgroundColor();
            // Zero counts as unset, so a fully transparent color cannot be chosen as the custom
            // background.
            if (0 != background) {
                toolbar.setBackgroundColor(background);
            } else {
                int defaultBackground = getBackgroundColor();
                if (0 != defaultBackground) {
                    toolbar.setBackgroundColor(defaultBackground);
                }
            }
        }
    }

    /**
     * 设置标题文字颜色
     */
    private void applyTitleColor() {
        if (null != titleView) {
            int titleColor = MtbAdSetting.getInstance().getTitleBarTextColor();
            if (0 != titleColor) {
                titleView.setTextColor(titleColor);
            } else {
                int defaultTitleColor = getTitleColor();
                if (0 != defaultTitleColor) {
                    titleView.setTextColor(defaultTitleColor);
                }
            }
        }
    }

    /**
     * Ignored before bind or when the layout has no back button.
     */
    public final void setOnBackClickListener(View.OnClickListener listener) {
        if (null != backButton) {
            backButton.setOnClickListener(listener);
        }
    }

    public final void setOnCloseClickListener(View.OnClickListener listener) {
        if (null != closeButton) {
            closeButton.setOnClickListener(listener);
        }
    }

    public final ImageView getBackButton() {
        return backButton;
    }

    public final ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public final void setVisibility(int visibility) {
        // Applies to the whole container, so the title and both buttons are hidden or shown
        // together.
        if (null != toolbar) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (null != toolbar) {
            toolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        // Null until bind has found the container.
        return toolbar != null ? toolbar.getLayoutParams() : null;
    }

    /**
     * Read by TitleBarFactory before bind to choose which layout the stub inflates.
     */
    protected abstract int getLayoutId();

    protected abstract int getBackgroundColor();

    protected abstract int getTitleColor();

    protected abstract int getBackIconRes();

    protected abstract int getCloseIconRes();
}
