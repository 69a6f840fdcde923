/*
 * Builds a two-button hint dialog from a fixed layout. The builder stores the cancel and sure
 * click callbacks, both optional, along with the cancel flags, and create wires the buttons and
 * applies the flags.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class AccountCommonHintDialog extends AccountSdkBaseDialog {

    public AccountCommonHintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private OnDialogItemCancelClick cancelClick;
        private OnDialogItemSureClick sureClick;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置取消点击事件
         *
         * @param cancelClick cancelClick
         */
        public Builder setCancelClick(OnDialogItemCancelClick cancelClick) {
            this.cancelClick = cancelClick;
            return this;
        }

        /**
         * 设置确认点击事件
         *
         * @param sureClick sureClick
         */
        public Builder setSureClick(OnDialogItemSureClick sureClick) {
            this.sureClick = sureClick;
            return this;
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
        public AccountCommonHintDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCommonHintDialog dialog = new AccountCommonHintDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View rootView = inflater.inflate(R.layout.accountsdk_dialog_common_hint_layout, null);
            TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_dialog_cancel);
            TextView tvSure = (TextView) rootView.findViewById(R.id.tv_dialog_sure);
            // The cancel button only closes the dialog.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the sure callback runs; with no callback set,
                    // tapping the button just closes the dialog.
                    dialog.dismiss();
                    if (sureClick != null) {
                        sureClick.onSureClick();
                    }
                }
            });
            // Both cancel flags default to true when the builder setters are not called.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(rootView);
            return dialog;
        }

        /**
         * Callback type accepted by setCancelClick.
         */
        public interface OnDialogItemCancelClick {
            void onCancelClick();
        }

        /**
         * Called after the dialog is dismissed by the sure button.
         */
        public interface OnDialogItemSureClick {
            void onSureClick();
        }
    }
}
