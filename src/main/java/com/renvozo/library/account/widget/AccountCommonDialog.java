/*
 * Builds a dialog from a fixed layout whose confirm button dismisses it; the builder's cancelable
 * and cancelOnTouch values, both true by default, are applied to the dialog in create.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.account.R;

public class AccountCommonDialog extends AccountSdkBaseDialog {

    public AccountCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置取消事件
         *
         * @param cancelable cancelable
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否可以点击触摸取消
         *
         * @param cancelOnTouch cancelOnTouch
         * @return Builder
         */
        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        /**
         * 创建
         */
        public AccountCommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCommonDialog dialog = new AccountCommonDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // No parent is passed, so the layout's root params are ignored and the base class's
            // setContentView sets the width.
            View rootView = inflater.inflate(R.layout.accountsdk_dialog_common_layout, null);
            rootView.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Back-press cancelling and outside-touch cancelling are set separately from the
            // builder flags.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(rootView);
            return dialog;
        }
    }
}
