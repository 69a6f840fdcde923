/*
 * Builds a two-button message dialog. The Builder stores text, listeners and cancel flags through
 * chained setters. create() inflates the layout, binds those values to its three TextViews and
 * applies the flags. Nothing is bound until create() runs, so setters called afterwards do not
 * change a dialog already built. The button listeners are set exactly as given and create() adds
 * no dismissal of its own, so a listener that should close the dialog has to do so itself.
 */
package com.renvozo.library.account.login.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

/**
 * 登录失败提示框
 */

public class AccountSdkLoginFailDialog extends AccountSdkBaseDialog {
    public AccountSdkLoginFailDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Both flags default to true, so the back key and taps outside close the dialog unless the
         * caller turns them off.
         */
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        private Context context;
        private String content;
        private String cancel;
        private String confirm;
        private View.OnClickListener cancelClick;
        private View.OnClickListener confirmClick;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancel = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirm = text;
            return this;
        }

        public Builder setCancelOnClick(View.OnClickListener cancelClick) {
            this.cancelClick = cancelClick;
            return this;
        }

        public Builder setConfirmOnClick(View.OnClickListener confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }


        public AccountSdkLoginFailDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            AccountSdkLoginFailDialog dialog = new AccountSdkLoginFailDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout = layoutInflater.inflate(R.layout.accountsdk_login_dialog_layout, null);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout's own shape show instead of the
                // theme's default frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
            TextView tvCancel = (TextView) layout.findViewById(R.id.tv_dialog_cancel);
            TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_dialog_confirm);
            tvContent.setText(content);
            tvCancel.setText(cancel);
            // A null listener leaves the cancel button with no click action; the same holds for
            // confirm below.
            tvCancel.setOnClickListener(cancelClick);
            tvConfirm.setText(confirm);
            tvConfirm.setOnClickListener(confirmClick);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
