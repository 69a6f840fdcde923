/*
 * Builds a single-button prompt dialog. The Builder keeps the message, a confirm listener and two
 * cancel flags. create() inflates the verify layout, binds the message and listener, and applies
 * the flags. Only the confirm button's listener is set, and its label comes from the layout.
 * create() adds no dismissal, so the listener must close the dialog if that is wanted.
 */
package com.renvozo.library.account.login.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

/**
 * 验证提示框
 */

public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {
    public AccountSdkLoginVerifyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Both default to true, so the dialog closes on the back key and on outside taps unless
         * the caller disables them.
         */
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        private Context context;
        private String content;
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

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmOnClick(View.OnClickListener confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }


        public AccountSdkLoginVerifyDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AccountSdkLoginVerifyDialog dialog = new AccountSdkLoginVerifyDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout = layoutInflater.inflate(R.layout.accountsdk_dialog_verify_layout, null);
            // Clearing the window background leaves only the layout's own drawing visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView tvContent = layout.findViewById(R.id.tv_dialog_content);
            TextView tvConfirm = layout.findViewById(R.id.tv_dialog_sure);
            tvContent.setText(content);
            tvConfirm.setOnClickListener(confirmClick);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
