/*
 * A loading dialog whose show() and dismiss() tolerate repeated calls and errors, plus a Builder
 * that sets its label, cancel behaviour, window size and position. create() applies the theme,
 * cancel flags and text first, then edits the window's layout attributes of the dialog it has just
 * constructed. isScreen chooses between a dimmed box anchored near the bottom and an undimmed
 * centred box of the same size.
 */
package com.renvozo.library.account.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoginLoadingDialog extends Dialog {
    public AccountSdkLoginLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AccountSdkLoginLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // The isShowing check makes a second show() do nothing, and any Throwable thrown while
            // showing is printed and swallowed instead of being passed to the caller.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        try {
            // Same guard as show(): dismissing a dialog that is not showing does nothing, and
            // errors are printed, not thrown.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static class Builder {
        private Context context;
        private boolean cancelAble = true;
        /**
         * Defaults to false, so, unlike cancelAble, a tap outside does not close the dialog unless
         * it is enabled.
         */
        private boolean canceledOnTouchOutside;//点击外部不能取消
        private String title = "";
        private boolean isScreen = true;

        public Builder(Context context) {
            this.context = context;

        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setIsScreen(boolean isScreen) {
            this.isScreen = isScreen;
            return this;
        }

        public AccountSdkLoginLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AccountSdkLoginLoadingDialog dialog = new AccountSdkLoginLoadingDialog(context, R.style.accountsdk_dialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.accountsdk_loading_layout, null);
            TextView loading_content = layout.findViewById(R.id.tv_login_loading_content);
            // With the default empty title the text starts with a space; a trailing space is
            // always added after the loading string.
            loading_content.setText(title + " " + context.getResources().getString(R.string.accountsdk_login_loading) + " ");
            dialog.setContentView(layout);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            if (isScreen) {
                attributes.dimAmount = 0.3f;
                attributes.width = DeviceUtils.dip2px(153);
                attributes.height = DeviceUtils.dip2px(101);
                // With BOTTOM gravity, y is an offset in raw pixels up from the bottom edge, while
                // width and height are converted from dp.
                attributes.y = 200;
                dialog.getWindow().setAttributes(attributes);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                //设置dialog背景透明度
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                // A dim amount of 0 means that FLAG_DIM_BEHIND, still added below, gives no
                // visible darkening.
                attributes.dimAmount = 0f;
                attributes.width = DeviceUtils.dip2px(153);
                attributes.height = DeviceUtils.dip2px(101);
                dialog.getWindow().setAttributes(attributes);
                dialog.getWindow().setGravity(Gravity.CENTER);
                //设置dialog背景透明度
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }
}
