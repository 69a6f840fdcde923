package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginUtil;
import com.renvozo.library.account.login.util.AccountSdkTipsUtil;
import com.renvozo.library.account.util.AccountSdkNetUtils;

/**
 * The China Mobile one-tap part of a login screen (accountsdk_login_cmcc_ll): the masked phone
 * number, the operator's agreement and the one-tap button, which asks the CMCC SDK for a token
 * and signs in with it (AccountSdkLoginCMCCUtil.loginAuth).
 */
public class AccountSdkLoginCMCC implements View.OnClickListener {

    private final Activity mActivity;
    private final int mType;

    public AccountSdkLoginCMCC(Activity activity, View root, AccountSdkLoginDataBean dataBean) {
        mActivity = activity;
        // The full page reports as the activity flow, the login dialog as the pop flow.
        mType = activity instanceof AccountSdkLoginCMCCActivity
                ? AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY : AccountSdkLoginUtil.LOGIN_TYPE_POP;
        TextView phone = (TextView) root.findViewById(R.id.accountsdk_login_cmcc_phone_tv);
        // Shows the masked number provided by AccountSdkLoginCMCCUtil.
        phone.setText(AccountSdkLoginCMCCUtil.SECURITY_PHONE);
        AccountSdkTipsUtil.initCMCCTips(activity, (TextView) root.findViewById(R.id.accountsdk_login_cmcc_rule_tv));
        TextView button = (TextView) root.findViewById(R.id.accountsdk_login_cmcc_btn);
        // The button says "register" only when the default login type is register; otherwise it
        // says "login".
        button.setText(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_REGISTER
                ? R.string.accountsdk_register_quick : R.string.accountsdk_login_quick);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Offline: the error goes to this flow's handler and no loading dialog is opened.
        if (!AccountSdkNetUtils.canNetworking(mActivity)) {
            AccountSdkLoginUtil.errorAction(mActivity, mType);
            return;
        }
        // The second argument is true only for the full-page flow.
        AccountSdkLoginUtil.showLoadingDialog(mActivity, mType == AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY);
        // The same flow type is passed on, so the sign-in result is reported to the flow that
        // started it.
        AccountSdkLoginCMCCUtil.loginAuth(mActivity, mType);
    }
}
