/*
 * Presents an email and password login sheet with Google and Facebook shortcuts, pinned to the
 * bottom of the window. onCreate reads the AccountSdkLoginDataBean from the intent before any view
 * is bound, because the title and the highlight colour of the submit tick both read it. Text
 * watchers keep the password field, the other-login row and the tick colour in step with what the
 * user typed. A valid submit posts to the verify-login endpoint. The server's meta code then picks
 * one outcome: a success hand-off, a verification dialog, an appeal dialog or a toast. Closing
 * goes through finishActivity, which also broadcasts a finish event on EventBus.
 */
package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.AccountSdkLoginActivityFinishEvent;
import com.renvozo.library.account.login.util.AccountSdkLoginUtil;
import com.renvozo.library.account.login.widget.AccountSdkLoginBackEditText;
import com.renvozo.library.account.login.widget.AccountSdkLoginFailDialog;
import com.renvozo.library.account.login.widget.AccountSdkLoginVerifyDialog;
import com.renvozo.library.account.login.widget.AccountSdkMaxTextLengthFilter;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.widget.AccountSdkTickView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginOverSeaActivity extends BaseAccountSdkActivity implements View.OnClickListener {
    public LinearLayout llTop;
    public ImageView ivLoginClose;
    public TextView tvLoginTitle;
    public AccountSdkTickView tvLoginEmail;
    public LinearLayout llLoginOversea;
    public ImageView ivLoginOverseaClear;
    public ImageView ivLoginGoogle;
    public ImageView ivLoginFacebook;
    public ImageView ivLoginOverseaMore;
    public AccountSdkLoginBackEditText etLoginEmail;
    public AccountSdkLoginBackEditText etLoginPwd;
    public RelativeLayout rlLoginOverseaOther;

    /**
     * Read from the intent extra in getIntentData. It stays null when the activity was started
     * without an intent; findTopView and setTickColor pass it to AccountSdkLoginUtil either way.
     */
    private AccountSdkLoginDataBean mAccountSdkLoginDataBean;
    /**
     * Both dialogs are created on the first call to their show method and kept in these fields.
     * Later calls show the same instance again.
     */
    private AccountSdkLoginVerifyDialog mAccountSdkLoginVerifyDialog;
    private AccountSdkLoginFailDialog mAccountSdkLoginErrorDialog;
    /**
     * Compared against the request code in onActivityResult. A match is routed to
     * onGoogleActivityResult; every other code goes to onPlatformActivityResult.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * A meta code of this value, with a non-empty msg and sid, makes requestLoginByEmail open the
     * verification dialog instead of finishing the login.
     */
    public static final int LOGIN_VERIFY_CODE = 26083;
    public static final String REGEX_EMAIL = "(?i)^[0-9a-z][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}[0-9a-z]\\.){1,3}[a-z]{2,4}$"; 

    /**
     * The extra key must match the one getIntentData reads back. This overload relies on the
     * caller being an Activity, so no task flag is needed.
     */
    public static void start(Activity activity, AccountSdkLoginDataBean mAccountSdkLoginDataBean) {
        Intent intent = new Intent(activity, AccountSdkLoginOverSeaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountSdkLoginDataBean", mAccountSdkLoginDataBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as an application context. The Context overload adds it for that reason.
     */
    public static void start(Context context, AccountSdkLoginDataBean mAccountSdkLoginDataBean) {
        Intent intent = new Intent(context, AccountSdkLoginOverSeaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountSdkLoginDataBean", mAccountSdkLoginDataBean);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_oversea_activity);
        // Stretches the window to the full screen and anchors its content to the bottom, giving
        // the sheet-style layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // This order matters: getIntentData must fill the bean before findTopView sets the title.
        // The edit texts must also be bound by initView before the watchers and back listeners are
        // attached to them.
        getIntentData();
        findTopView();
        initView();
        textChangedAction();
        editTextBackAction();
    }

    

    public void findTopView() {
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ivLoginClose = (ImageView) findViewById(R.id.iv_login_close);
        tvLoginTitle = (TextView) findViewById(R.id.tv_login_title);

        // Uses the bean's title when AccountSdkLoginUtil reports a non-empty dialog title for it;
        // otherwise falls back to the default login string.
        if (!TextUtils.isEmpty(AccountSdkLoginUtil.getDialogTitle(mAccountSdkLoginDataBean))) {
            tvLoginTitle.setText(mAccountSdkLoginDataBean.getTitle());
        } else {
            tvLoginTitle.setText(getText(R.string.accountsdk_login));
        }


        // A tap on the top area and a tap on the close icon both go to onClick, which closes the
        // sheet.
        llTop.setOnClickListener(this);
        ivLoginClose.setOnClickListener(this);
    }




    private void initView() {
        tvLoginEmail = (AccountSdkTickView) findViewById(R.id.tv_login_email);
        llLoginOversea = (LinearLayout) findViewById(R.id.accountsdk_login_oversea_ll);
        ivLoginOverseaClear = (ImageView) findViewById(R.id.iv_login_oversea_clear);
        ivLoginGoogle = (ImageView) findViewById(R.id.iv_login_google);
        ivLoginFacebook = (ImageView) findViewById(R.id.iv_login_facebook);
        ivLoginOverseaMore = (ImageView) findViewById(R.id.iv_login_oversea_more);
        etLoginEmail = (AccountSdkLoginBackEditText) findViewById(R.id.et_login_email);
        etLoginPwd = (AccountSdkLoginBackEditText) findViewById(R.id.et_login_pwd);
        rlLoginOverseaOther = (RelativeLayout) findViewById(R.id.rl_login_oversea_other);

        llLoginOversea.setVisibility(View.VISIBLE);
        tvLoginEmail.setVisibility(View.VISIBLE);
        // The email row and the tick view are forced visible here. The password field's visibility
        // is left to the email watcher.
        etLoginEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        int pwdMaxLength = 16;
        // The filter's limit of 16 is the same upper bound that ivLoginEmailOnClickAction and
        // setTickColor check.
        etLoginPwd.setFilters(new InputFilter[]{new AccountSdkMaxTextLengthFilter(this, pwdMaxLength)});

        tvLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLoginEmailOnClickAction();
            }
        });

        ivLoginOverseaClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLoginEmail.setText("");
            }
        });


        ivLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkLoginUtil.closeKeyboard(AccountSdkLoginOverSeaActivity.this);
                onPlatformLogin(AccountSdkPlatform.GOOGLE);
                
            }
        });

        ivLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkLoginUtil.closeKeyboard(AccountSdkLoginOverSeaActivity.this);
                onPlatformLogin(AccountSdkPlatform.FACEBOOK);
            }
        });

        // Closes this sheet first, then hands over to MTAccount.login with an empty second
        // argument.
        ivLoginOverseaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                
                MTAccount.login(AccountSdkLoginOverSeaActivity.this, "");
            }
        });

        // Records a statistics event each time the views are set up.
        AccountStatisApi.requestStatics("9","1","C9A1L1","1");
    }




    public void textChangedAction() {
        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setTickColor();
            }
        });

        // The email watcher drives the layout. Typing an address reveals the password field and
        // hides the other-login row; emptying it reverses that and wipes the password.
        etLoginEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // charSequence here is the text before the edit. So when the field was empty and
                // the user starts typing, any leftover password is cleared.
                if (TextUtils.isEmpty(charSequence)) {
                    etLoginPwd.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (!TextUtils.isEmpty(charSequence)) {
                    rlLoginOverseaOther.setVisibility(View.GONE);
                    etLoginPwd.setVisibility(View.VISIBLE);
                    ivLoginOverseaClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginOverseaClear.setVisibility(View.GONE);
                    rlLoginOverseaOther.setVisibility(View.VISIBLE);
                    etLoginPwd.setVisibility(View.GONE);
                    etLoginPwd.setText("");
                }
                // Resets the email text to the normal colour after every edit.
                etLoginEmail.setTextColor(getResources().getColor(R.color.account_color_2C2E30));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setTickColor();
            }
        });
    }




    public void editTextBackAction() {
        // Both BackListener callbacks close the sheet the same way the close button does, so the
        // keyboard is hidden and the finish event is posted.
        etLoginEmail.setBackListener(new AccountSdkLoginBackEditText.BackListener() {
            @Override
            public void back() {
                finishActivity();
            }
        });

        etLoginPwd.setBackListener(new AccountSdkLoginBackEditText.BackListener() {
            @Override
            public void back() {
                finishActivity();
            }
        });
    }





    /**
     * Checks run in this order, and only the first failure is toasted: empty email, empty
     * password, bad email format, then a password length outside 6 to 16. For example, a valid
     * address with the 5-character password abcde stops at the length check. Only when every check
     * passes is the network tested and the request sent.
     */
    public void ivLoginEmailOnClickAction() {

        if (TextUtils.isEmpty(etLoginEmail.getText().toString())) {
            toastOnUIThread(getString(R.string.accountsdk_login_email));

        } else if (TextUtils.isEmpty(etLoginPwd.getText().toString())) {
            toastOnUIThread(getString(R.string.accountsdk_login_password));

        } else if (!TextUtils.isEmpty(etLoginEmail.getText().toString()) && !isEmail(etLoginEmail.getText().toString())) {
            toastOnUIThread(getString(R.string.accountsdk_login_email_prompt));

        } else if (etLoginPwd.getText().toString().length() < 6
                || etLoginPwd.getText().toString().length() > 16) {
            toastOnUIThread(getString(R.string.accountsdk_login_password_prompt));

        } else {
            if (AccountSdkNetUtils.canNetworking(this)) {
                AccountSdkLoginUtil.closeKeyboard(this);
                requestLoginByEmail(etLoginEmail.getText().toString(), etLoginPwd.getText().toString());
            } else {
                toastOnUIThread(R.string.accountsdk_error_network);
            }

            // This event is recorded whenever validation passes, whether or not the network was
            // available.
            AccountStatisApi.requestStatics("9","2","C9A2L1S1","1");
        }
    }


    public void setTickColor() {
        tvLoginEmail.setTickColor(getResources().getColor(R.color.account_color_bbbbbb));
        if (!TextUtils.isEmpty(etLoginEmail.getText().toString()) && isEmail(etLoginEmail.getText().toString())
                && etLoginPwd.getText().toString().length() >= 6 && etLoginPwd.getText().toString().length() <= 16) {
            if (AccountSdkLoginUtil.getTickColor(mAccountSdkLoginDataBean) == 0) {
                tvLoginEmail.setTickColor(getResources().getColor(R.color.account_color_FD4965));
            } else {
                tvLoginEmail.setTickColor(AccountSdkLoginUtil.getTickColor(mAccountSdkLoginDataBean));
            }

        }
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();


        // The listener is set on ll_top and iv_login_close in findTopView. Both close through
        // finishActivity.
        if (i == R.id.iv_login_close) {
            finishActivity();

        } else if (i == R.id.ll_top) {
            finishActivity();

        } else if (i == R.id.iv_login_google) {
            AccountSdkLoginUtil.closeKeyboard(this);
            onPlatformLogin(AccountSdkPlatform.GOOGLE);

            AccountStatisApi.requestStatics("2","2","C2A2L5","1");
        } else if (i == R.id.iv_login_facebook) {
            AccountSdkLoginUtil.closeKeyboard(this);
            onPlatformLogin(AccountSdkPlatform.FACEBOOK);

            AccountStatisApi.requestStatics("2","2","C2A2L4","1");
        } else if (i == R.id.iv_login_oversea_more) {
            finish();
            MTAccount.login(this, "");

            AccountStatisApi.requestStatics("2","2","C2A2L7","1");
        }

    }

    /**
     * Offline, only a toast is shown. Online, the platform login is delegated to the callback
     * registered with AccountSdk, with a null second argument and 0 as the last. If no callback is
     * registered, nothing happens.
     */
    public void onPlatformLogin(final AccountSdkPlatform platform) {
        if (AccountSdkNetUtils.canNetworking(this)) {
            MTAccount.OnPlatformLoginListener mOnPlatformLoginListener = AccountSdk.getPlatformLoginCallBack();
            if (mOnPlatformLoginListener != null) {
                mOnPlatformLoginListener.onPlatformLogin(this, null, platform, 0);
            }
        } else {
            toastOnUIThread(R.string.accountsdk_error_network);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MTAccount.OnPlatformLoginListener mOnPlatformLoginListener = AccountSdk.getPlatformLoginCallBack();

        // Results are forwarded to the same registered callback. If none is registered, the result
        // is dropped.
        if (requestCode == RC_SIGN_IN) {
            if (mOnPlatformLoginListener != null) {
                mOnPlatformLoginListener.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else {
            if (mOnPlatformLoginListener != null) {
                mOnPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
            }
        }


    }


    /**
     * Builds the shared HTTP parameters, then adds the client secret, the email grant type, the
     * credentials and a pop-up login scene flagged as not a registration. The request is sent
     * asynchronously. The failure path only logs, so the user gets no message when the request
     * itself throws.
     */
    private void requestLoginByEmail(final String email, final String password) {
        HttpRequest mHttpRequest = new HttpRequest();

        String url = AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_LOGIN_BY_VERIFY;

        mHttpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_LOGIN_BY_VERIFY);


        AccountSdkLog.d("url :" + url);

        // These are the shared parameters from AccountSdkHttpUtils; the login-specific values are
        // added on top of them.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", AccountSdk.getAppClientSecret());
        params.put("grant_type", "email");
        params.put("email", email);
        params.put("password", password);
        params.put("is_register", "0");
        params.put("login_scene_type", "pop_ups");

        AccountSdkHttpUtils.addCommonParams2Request(mHttpRequest, false, "", params);

        
        mHttpRequest.putHeader("Access-Token", "");


        AccountSdkHttpUtils.getInstance().requestAsync(mHttpRequest, new StringCallback() {
            @Override
            public void onException(HttpRequest httpRequest, final Exception e) {
                AccountSdkLog.d("AccountSdkLoginActivity requestLoginByEmail:onException " + e.toString());
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> responseHeaders, final String responseResult) {
                try {
                    // Only HTTP 200 bodies are parsed. Any other status, a null bean or a null
                    // meta ends the callback with no visible result.
                    if (statusCode == HttpURLConnection.HTTP_OK) {


                        AccountSdkLoginResponseBean mAccountSdkLoginResponseBean = AccountSdkJsonUtil.fromJson(responseResult, AccountSdkLoginResponseBean.class);
                        if (mAccountSdkLoginResponseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean mMetaBean = mAccountSdkLoginResponseBean.getMeta();
                            if (mMetaBean != null && mMetaBean.getCode() == 0) {

                                // A meta code of 0 means success. Only the response part is
                                // re-serialized to JSON and passed to loginSuccessAction with the
                                // "email" login type, and a success statistics event is recorded.
                                AccountSdkLoginUtil.loginSuccessAction(AccountSdkLoginOverSeaActivity.this, "email", AccountSdkJsonUtil.toJson(mAccountSdkLoginResponseBean.getResponse()));
                                AccountStatisApi.requestStatics("9","3","C9A3L1","1");

                            } else if (mMetaBean != null && mMetaBean.getCode() == LOGIN_VERIFY_CODE && !TextUtils.isEmpty(mMetaBean.getMsg()) && !TextUtils.isEmpty(mMetaBean.getSid())) {
                                showLoginVerifyDialog(mMetaBean.getMsg(), mMetaBean.getSid());

                            } else if (mMetaBean != null && mMetaBean.getCode() == 40719 && !TextUtils.isEmpty(mMetaBean.getMsg())) {
                                showLoginErrorDialog(mMetaBean.getMsg(), email);

                            } else if (mMetaBean != null && !TextUtils.isEmpty(mMetaBean.getMsg())) {
                                toastOnUIThread(mMetaBean.getMsg());

                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * runOnUiThread lets this be called from the HTTP callback. The isFinishing check skips the
     * dialog when the activity is already closing.
     */
    public void showLoginVerifyDialog(final String msg, final String sid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mAccountSdkLoginVerifyDialog == null) {

                    // The dialog cannot be dismissed by back or by an outside tap, so confirm is
                    // its only exit. Confirm jumps to the verification route with the raw sid
                    // appended and closes this activity.
                    mAccountSdkLoginVerifyDialog = new AccountSdkLoginVerifyDialog.Builder(AccountSdkLoginOverSeaActivity.this)
                            .setCancelable(false)
                            .setCancelableOnTouch(false)
                            .setContent(msg)
                            .setConfirmOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAccountSdkLoginVerifyDialog.dismiss();
                                    MTAccount.jump(AccountSdkLoginOverSeaActivity.this, "#!/client/dispatch?action=login_protect_verify&sid=" + sid);
                                    finish();
                                }
                            })
                            .create();
                }
                mAccountSdkLoginVerifyDialog.show();
            }
        });
    }


    /**
     * Same threading and finishing guard as showLoginVerifyDialog. Cancel only dismisses the
     * dialog and keeps the user on this screen.
     */
    public void showLoginErrorDialog(final String msg, final String email) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mAccountSdkLoginErrorDialog == null) {
                    mAccountSdkLoginErrorDialog = new AccountSdkLoginFailDialog.Builder(AccountSdkLoginOverSeaActivity.this)
                            .setCancelableOnTouch(false)
                            .setCancelable(false)
                            .setContentText(msg)
                            .setCancelText(getString(R.string.accountsdk_cancel))
                            .setConfirmText(getString(R.string.accountsdk_sure))
                            .setCancelOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAccountSdkLoginErrorDialog.dismiss();
                                }
                            })
                            .setConfirmOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAccountSdkLoginErrorDialog.dismiss();
                                    
                                    // The email is appended to the appeal route as given. After
                                    // the jump, this activity is closed.
                                    MTAccount.jump(AccountSdkLoginOverSeaActivity.this, "#!/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13&email=" + email);
                                    finish();
                                }
                            }).create();
                }
                mAccountSdkLoginErrorDialog.show();
            }
        });
    }


    /**
     * Pattern.matches compiles REGEX_EMAIL on each call and requires the entire string to match. A
     * trailing space therefore fails the check.
     */
    public boolean isEmail(String strEmail) {
        if (Pattern.matches(REGEX_EMAIL, strEmail)) {
            return true;
        }
        return false;
    }


    /**
     * Hides the keyboard before finishing. It then posts AccountSdkLoginActivityFinishEvent on the
     * default EventBus so that subscribers learn the sheet was closed.
     */
    public void finishActivity() {
        AccountSdkLoginUtil.closeKeyboard(this);
        finish();
        EventBus.getDefault().post(new AccountSdkLoginActivityFinishEvent());
    }


    /**
     * Leaves the bean null when there is no intent or no extra under the key used by both start
     * overloads.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mAccountSdkLoginDataBean = (AccountSdkLoginDataBean) intent.getSerializableExtra("accountSdkLoginDataBean");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
