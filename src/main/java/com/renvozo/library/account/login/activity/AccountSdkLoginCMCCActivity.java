/*
 * Shows the one-tap login page. The layout is inflated once and handed to AccountSdkLoginCMCC,
 * which is built here without keeping a reference. This activity only wires the close button and
 * the other-ways link.
 */
package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.login.util.AccountSdkLoginUtil;

/**
 * Full-page China Mobile one-tap login or register (opened by AccountSdkLoginUtil when the SIM's
 * masked number is known). "Other ways" opens the account H5 login or register page instead.
 */
public class AccountSdkLoginCMCCActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSdkLoginCMCCActivity.class));
    }

    /**
     * Starting from a context that may not be an activity needs FLAG_ACTIVITY_NEW_TASK, otherwise
     * Android refuses startActivity from outside an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSdkLoginCMCCActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(this, R.layout.accountsdk_login_cmcc_activity, null);
        setContentView(root);
        new AccountSdkLoginCMCC(this, root, null);
        findViewById(R.id.iv_login_close).setOnClickListener(this);
        findViewById(R.id.accountsdk_login_cmcc_other_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accountsdk_login_cmcc_other_tv) {
            AccountSdkLoginUtil.goLoginOrRegister(this);
        }
        // Runs for both buttons, so the close icon just ends the screen and the other-ways link
        // replaces it with the alternative login.
        finish();
    }
}
