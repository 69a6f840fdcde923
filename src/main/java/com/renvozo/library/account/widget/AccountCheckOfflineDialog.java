/*
 * Builds a dialog that shows the response text from an AccountSdkCheckOfflineBean with the login
 * date, device name and login type highlighted in a link colour as clickable spans. setContent
 * must be called before create, because getSpan reads the bean's response without a null check.
 * The confirm button only dismisses the dialog.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.login.widget.AccountSdkClickableBaseSpan;

public class AccountCheckOfflineDialog extends AccountSdkBaseDialog {

    public AccountCheckOfflineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private AccountSdkCheckOfflineBean checkOfflineBean;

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
         * 设置文本
         *
         * @param checkOfflineBean checkOfflineBean
         */
        public Builder setContent(AccountSdkCheckOfflineBean checkOfflineBean) {
            this.checkOfflineBean = checkOfflineBean;
            return this;
        }

        /**
         * 创建
         */
        public AccountCheckOfflineDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCheckOfflineDialog dialog = new AccountCheckOfflineDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // The window background is made transparent so only the inflated layout's own
            // background shows.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // Inflated without a parent, so the width comes from
            // AccountSdkBaseDialog.setContentView rather than the layout's root params.
            View rootView = inflater.inflate(R.layout.accountsdk_dialog_check_offline_layout, null);
            TextView tvContent = (TextView) rootView.findViewById(R.id.tv_checkOffline_content);
            TextView tvConfirm = (TextView) rootView.findViewById(R.id.tv_checkOffline_confirm);
            tvContent.setText(getSpan());
            // The clickable spans react to taps only with LinkMovementMethod installed; the
            // transparent highlight colour hides the pressed-state highlight.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(rootView);
            return dialog;
        }

        public SpannableString getSpan() {

            String strText = "\u3000" + checkOfflineBean.getResponse().getText();
            SpannableString ss = new SpannableString(strText);
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_date())) {
                setSpanString(ss, strText, checkOfflineBean.getResponse().getData().getLogin_date());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_device_name())) {
                setSpanString(ss, strText, checkOfflineBean.getResponse().getData().getLogin_device_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_type())) {
                setSpanString(ss, strText, checkOfflineBean.getResponse().getData().getLogin_type());
            }
            return ss;
        }

        /**
         * Highlights the last occurrence of matchstr. The string must occur in strText, since a
         * missing match gives a start of -1 and setSpan throws; EXCLUSIVE_EXCLUSIVE keeps text
         * inserted at either edge out of the span.
         */
        public void setSpanString(SpannableString ss, String strText, String matchstr) {
            int agreementStart = strText.lastIndexOf(matchstr);
            int agreementEnd = strText.lastIndexOf(matchstr) + matchstr.length();
            ss.setSpan(new AccountSdkClickableBaseSpan(context.getResources().getColor(R.color.account_color_4085fa), null), agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
