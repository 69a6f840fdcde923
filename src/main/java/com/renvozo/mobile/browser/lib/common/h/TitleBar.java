/*
 * Wraps a title-bar layout so callers can set its title and side texts by string resource id and
 * reach its navigation and side views. Instances come from wrap or create. applyTo installs the
 * same layout as an Activity's ActionBar custom view and sets its title through wrap. Child
 * lookups go through ViewFinder, which caches each found child on the wrapped root view.
 */
package com.renvozo.mobile.browser.lib.common.h;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.R;

@SuppressWarnings("WeakerAccess")
public abstract class TitleBar extends ViewFinder {
    /**
     * Private, so the only subclasses are the anonymous one made in wrap and EmptyTitleBar.
     */
    private TitleBar(@NonNull View view) {
        super(view);
    }

    /**
     * Falls back to the shared EmptyTitleBar when the view is null or has no title TextView id, so
     * a layout without a title is never wrapped as a real bar.
     */
    public static TitleBar wrap(View titleBar) {
        if (titleBar == null || titleBar.findViewById(R.id.tv_title_bar_title) == null) {
            return EmptyTitleBar.getInstance();
        }
        // An empty anonymous subclass is needed because TitleBar is abstract.
        return new TitleBar(titleBar) {
        };
    }

    /**
     * 创建TitleBar布局实例
     */
    public static TitleBar create(Context ctx) {
        View titleBar = null;
        // With a null context nothing is inflated, and wrap receives null.
        if (ctx != null) {
            titleBar = LayoutInflater.from(ctx).inflate(R.layout.lib_common_actionbar_titlebar, null, false);
        }
        return wrap(titleBar);
    }

    public void setTitle(int titleId) {
        setTextResource(titleId, R.id.tv_title_bar_title);
    }

    public void setRightText(int res) {
        setTextResource(res, R.id.tv_title_bar_text_right);
    }

    public void setLeftText(int left) {
        setTextResource(left, R.id.tv_title_bar_text_left);
    }

    /**
     * Sets the text only if the child is found; a missing child is skipped without error.
     */
    private void setTextResource(int textRes, int viewId) {
        View textView = findChildView(viewId);
        if (textView != null) {
            ((TextView) textView).setText(textRes);
        }
    }

    /**
     * Gives null when the layout has no child with the nav button id.
     */
    public View getNavView() {
        return findChildView(R.id.ib_title_bar_nav);
    }

    public TextView getRightTextView() {
        View textView = findChildView(R.id.tv_title_bar_text_right);
        if (textView != null) {
            return (TextView) textView;
        }
        return null;
    }

    public TextView getLeftTextView() {
        View textView = findChildView(R.id.tv_title_bar_text_left);
        if (textView != null) {
            return (TextView) textView;
        }
        return null;
    }

    /**
     * 将ActionBar设置为自定义标题栏，并传入title文字资源id
     */
    public static void applyTo(Activity activity, int titleTextId) {
        ActionBar actionBar = activity.getActionBar();
        // Nothing happens when the activity has no ActionBar.
        if (actionBar != null) {
            // The home, up, title and logo parts are turned off so that only the custom view
            // shows.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.lib_common_actionbar_titlebar);

            // If the custom view lacks the title id, wrap returns the empty bar instead.
            TitleBar titleBar = TitleBar.wrap(actionBar.getCustomView());
            titleBar.setTitle(titleTextId);

            actionBar.show();

        }
    }

    /**
     * Shared fallback that wrap returns; its setTitle override does nothing.
     */
    private static class EmptyTitleBar extends TitleBar {
        /**
         * The holder class delays building the instance until getInstance first runs, and class
         * initialization runs only once.
         */
        private static class InstanceHolder {
            private static final EmptyTitleBar instance = new EmptyTitleBar();
        }

        public static EmptyTitleBar getInstance() {
            return InstanceHolder.instance;
        }

        private EmptyTitleBar() {
            super(null);
        }

        @Override
        public void setTitle(int titleId) {

        }
    }
}
