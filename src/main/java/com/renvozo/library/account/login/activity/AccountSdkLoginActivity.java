/*
 * Shows a login sheet anchored to the bottom of a full-size window, in one of two modes: a CMCC
 * one-tap panel handed to AccountSdkLoginCMCC, or an inland panel for phone plus SMS code, with
 * qqLogin and weChatLogin entries. onCreate reads the AccountSdkLoginDataBean from the intent,
 * binds the top bar, and then initContentView picks the mode; the switch icon can later flip
 * between the modes. In phone mode, two TextWatchers drive visibility and button state, a
 * CountDownTimer limits how often codes can be requested, and a complete 6-digit code sends the
 * login request by itself. Network callbacks return to the UI thread through runOnUiThread
 * helpers, and the timer, the server replies and back handling all read the shared fields
 * isOnTick, timeTick and iBack.
 */
package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.event.AccountSdkLoginActivityFinishEvent;
import com.renvozo.library.account.login.util.AccountSdkLoginCTCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginUtil;
import com.renvozo.library.account.login.util.AccountSdkTipsUtil;
import com.renvozo.library.account.login.widget.AccountSdkLoginBackEditText;
import com.renvozo.library.account.login.widget.AccountSdkLoginFailDialog;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkAgreementUtils;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部弹窗登录
 */

public class AccountSdkLoginActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    /**
     * Server meta code checked in requestLoginBySmsVerify. This code or LOGIN_VERIFY_ERROR_CODE
     * makes a failed login reset timeTick to 60 and re-enable the code button instead of resuming
     * the countdown.
     */
    public static final int LOGIN_VERIFY_SEND_CODE = 20161;
    public static final int LOGIN_VERIFY_ERROR_CODE = 20162;
    public LinearLayout llTop,llLoginLand,llLoginCMCC,llLoginPhone,llLoginVerify,llLoginLast;
    /**
     * Current countdown for the code button. Each startTime call replaces it, and
     * cancelCountDownTimer stops it and also clears isOnTick.
     */
    private CountDownTimer mCountDownTimer;
    public ProgressBar pbLoginLoading;
    public ImageView ivLoginClose,ivSwitch,ivLoginPhone,ivLoginClear,ivLoginLast,ivLoginQq,ivLoginWeChat,ivLoginMore;
    public AccountSdkLoginBackEditText etLoginPhone,etLoginVerify,etLoginLast;
    public CheckBox cbLoginConfirm;
    public TextView tvLoginRule,tvLoginVerify, tvLoginTitle;
    public RelativeLayout rlLoginRule,rlLoginOther;
    /**
     * Options read from the intent extra in getIntentData, and null when the extra is absent.
     * AccountSdkLoginUtil uses it for the title and inland checks.
     */
    private AccountSdkLoginDataBean mAccountSdkLoginDataBean;
    /**
     * Static caller set only by start(Activity). The iv_login_more branch passes it to
     * MTAccount.login after finishing this sheet, and start(Context) leaves it unchanged, so it
     * keeps a value from an earlier start(Activity) call or stays null.
     */
    public static Activity mAct;
    private View mRootView;
    private AccountSdkLoginFailDialog mAccountSdkLoginVerifyDialog, mAccountSdkLoginErrorDialog, mAccountSdkLoginPhoneDialog;
    /**
     * True from the countdown's first tick until onFinish or cancelCountDownTimer. backAction
     * reads it to ask before leaving, and a failed login reads it to decide whether to resume the
     * countdown.
     */
    private boolean isOnTick = false;
    /**
     * Keeps textChangedAction to one run, because the switch icon can re-enter loginInland. A
     * second pair of watchers would send two login requests for one 6-digit code.
     */
    private boolean isTextWatcherAdded = false;
    /**
     * Seconds left on the countdown, rewritten on every tick. loginBySmsVerifyIsOnTick restarts
     * the timer from it, so a failure at 42 s starts a new 42 s countdown.
     */
    public long timeTick = 60;
    /**
     * Counts onResume calls against back events. backAction acts only when the count equals 1.
     */
    public int iBack = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because the CMCC panel lookup and AccountSdkLoginCMCC both search
        // inside it.
        mRootView = View.inflate(this,R.layout.accountsdk_login_activity,null);
        setContentView(mRootView);
        // The window is full size with bottom gravity, so the layout sits as a bottom sheet over
        // the caller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // The data bean must be read first, because findTopView picks the title from it and
        // initContentView asks AccountSdkLoginUtil which mode applies.
        getIntentData();
        findTopView();
        initContentView();
    }

    /**
     * Entry point from an Activity: it stores the activity in mAct and puts the bean in a
     * Serializable extra under the key that getIntentData reads.
     */
    public static void start(Activity activity, AccountSdkLoginDataBean loginDataBean) {
        mAct = activity;
        Intent intent = new Intent(activity, AccountSdkLoginActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("accountSdkLoginDataBean",loginDataBean);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    /**
     * Entry point from any Context. FLAG_ACTIVITY_NEW_TASK is required for a non-Activity context
     * to start an activity, and mAct is not set here.
     */
    public static void start(Context context, AccountSdkLoginDataBean loginDataBean) {
        Intent intent = new Intent(context, AccountSdkLoginActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("accountSdkLoginDataBean",loginDataBean);
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void findTopView() {
        tvLoginTitle = (TextView) findViewById(R.id.tv_login_title);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ivLoginClose = (ImageView) findViewById(R.id.iv_login_close);
        ivSwitch = (ImageView)findViewById(R.id.iv_login_switch);
        llLoginLand = (LinearLayout)findViewById(R.id.accountsdk_login_inland_ll);
        llLoginCMCC = (LinearLayout) mRootView.findViewById(R.id.accountsdk_login_cmcc_ll);

        // When getDialogTitle returns non-empty text, the bean's getTitle is shown; otherwise the
        // default login string is used.
        if (!TextUtils.isEmpty(AccountSdkLoginUtil.getDialogTitle(mAccountSdkLoginDataBean))) {
            tvLoginTitle.setText(mAccountSdkLoginDataBean.getTitle());
        } else {
            tvLoginTitle.setText(getText(R.string.accountsdk_login));
        }

        // Tapping the top area runs backAction, the same as the close icon.
        llTop.setOnClickListener(this);
        ivLoginClose.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
    }

    public void initContentView() {
        // The CMCC panel is used when available, and the inland phone panel only when isInLand
        // holds. If neither holds, no content panel is set up and only the top views get
        // listeners.
        if (AccountSdkLoginUtil.isLoginCMCC()) {
            loginCMCC();
            AccountSdkLoginUtil.staticsAccessLogin("1");
        } else if (AccountSdkLoginUtil.isInLand(mAccountSdkLoginDataBean)) {
            loginInland();
        }
    }

    /**
     * Hides the inland panel and shows the CMCC panel. Each call creates a new AccountSdkLoginCMCC
     * over the root view.
     */
    public void loginCMCC() {
        llLoginLand.setVisibility(View.GONE);
        llLoginCMCC.setVisibility(View.VISIBLE);
        setIvSwitchVisible();
        new AccountSdkLoginCMCC(this, mRootView, mAccountSdkLoginDataBean);
    }

    /**
     * Puts the phone panel in its default state: the phone row and other-login row are shown, and
     * the code row and last-platform row are hidden. The switch icon can run this more than once,
     * so view lookup and listener setup repeat, but the watchers are added only once.
     */
    public void loginInland() {
        initInlandView();
        if (!isTextWatcherAdded) {
            textChangedAction();
            isTextWatcherAdded = true;
        }
        editTextBackAction();
        setViewOnClickAction();
        setIvSwitchVisible();
        //初始化隐私协议
        AccountSdkTipsUtil.initTips(this, tvLoginRule);

        llLoginLand.setVisibility(View.VISIBLE);
        llLoginLast.setVisibility(View.GONE);
        llLoginPhone.setVisibility(View.VISIBLE);
        rlLoginOther.setVisibility(View.VISIBLE);
        llLoginVerify.setVisibility(View.GONE);

        // A numeric keyboard and an 11-character cap match the check in afterTextChanged, which
        // requires a leading 1 and exactly 11 digits. The code field is capped at 6, the length
        // that triggers the automatic login request.
        etLoginPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        //最大输入长度是11位
        etLoginPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //最大输入长度是6位
        etLoginVerify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        //初始化第三方登陆按钮
        if (!TextUtils.isEmpty(AccountSdkPersistentDataUtils.readHistoryGetPlatform())) {
            // With a stored last platform, the sheet shows the last-platform row instead of the
            // phone row and hides the switch icon. For "qq" the last slot shows the QQ icon and
            // the WeChat slot keeps its own icon; for "weixin" the two swap, so the WeChat slot
            // shows QQ, and onClick reads the same history to match. The QQ slot becomes an
            // SMS-login button, and any other stored value keeps the layout's icons.
            ivSwitch.setVisibility(View.GONE);

            if (AccountSdkPersistentDataUtils.readHistoryGetPlatform().equals("qq")) {
                ivLoginLast.setBackgroundResource(R.drawable.accountsdk_login_qq_ic);
                ivLoginWeChat.setBackgroundResource(R.drawable.accountsdk_login_wechat_ic);

            } else if (AccountSdkPersistentDataUtils.readHistoryGetPlatform().equals("weixin")) {
                ivLoginLast.setBackgroundResource(R.drawable.accountsdk_login_wechat_ic);
                ivLoginWeChat.setBackgroundResource(R.drawable.accountsdk_login_qq_ic);
            }

            ivLoginQq.setBackgroundResource(R.drawable.accountsdk_login_message_ic);

            llLoginLast.setVisibility(View.VISIBLE);
            llLoginPhone.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(AccountSdkPersistentDataUtils.readHistoryUserPhone())) {
            //记录手机号时显示 并弹出键盘
            showHistoryUserPhone();
            // By this point showHistoryUserPhone has filled the stored number and moved focus to
            // the code field, so the keyboard opens there.
            AccountSdkLoginUtil.openKeyboard(this, llLoginLand);
            AccountStatisApi.requestStatics("4", "1", "C4A1L1", "1");
        } else {
            // With no history at all, the empty phone field gets focus and the keyboard opens.
            setEtLoginPhoneFocus();
            AccountSdkLoginUtil.openKeyboard(this, llLoginLand);
            AccountStatisApi.requestStatics("4", "1", "C4A1L1", "1");
        }

    }

    /**
     * Only ever shows the icon and never hides it, so the GONE set later in loginInland for a
     * stored platform stays in effect.
     */
    public void setIvSwitchVisible() {
        if (AccountSdkLoginUtil.isLoginCMCC() || AccountSdkLoginUtil.isLoginCTCC()) {
            ivSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view of the inland panel. These fields stay null until this runs, so it must
     * come before any method that uses them.
     */
    public void initInlandView() {
        llLoginPhone = (LinearLayout) findViewById(R.id.ll_login_phone);
        llLoginVerify = (LinearLayout) findViewById(R.id.ll_login_verify);
        llLoginLast = (LinearLayout) findViewById(R.id.ll_login_last);
        rlLoginOther = (RelativeLayout) findViewById(R.id.rl_login_other);
        rlLoginRule = (RelativeLayout) findViewById(R.id.rl_login_rule);

        //输入框左侧手机icon
        ivLoginPhone = (ImageView) findViewById(R.id.iv_login_phone);
        //输入框右侧手机清除icon
        ivLoginClear = (ImageView) findViewById(R.id.iv_login_clear);
        //上次登录平台按钮
        ivLoginLast = (ImageView) findViewById(R.id.iv_login_last);
        //qq登陆按钮或接收短信登陆按钮
        ivLoginQq = (ImageView) findViewById(R.id.iv_login_qq);
        //微信登陆按钮
        ivLoginWeChat = (ImageView) findViewById(R.id.iv_login_wechat);
        //更多登陆方式按钮
        ivLoginMore = (ImageView) findViewById(R.id.iv_login_more);
        //手机输入框
        etLoginPhone = (AccountSdkLoginBackEditText) findViewById(R.id.et_login_phone);
        //验证码输入框
        etLoginVerify = (AccountSdkLoginBackEditText) findViewById(R.id.et_login_verify);
        etLoginLast = (AccountSdkLoginBackEditText) findViewById(R.id.et_login_last);
        //协议选择checkbox
        cbLoginConfirm = (CheckBox) findViewById(R.id.rb_login_confirm);
        //协议文字tv
        tvLoginRule = (TextView) findViewById(R.id.tv_login_rule);
        //验证码获取tv
        tvLoginVerify = (TextView) findViewById(R.id.tv_login_verify);
        //验证码验证中loading
        pbLoginLoading = (ProgressBar) findViewById(R.id.pb_login_loading);

    }

    /**
     * Two watchers run the phone mode. The phone watcher toggles the code row, the clear icon and
     * the code button, and the code watcher sends the login as soon as 6 characters are present.
     */
    public void textChangedAction() {

        //手机输入监听
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the change, so typing into an empty phone field clears any
                // leftover code first.
                if (TextUtils.isEmpty(s)) {
                    // 清除验证码输入
                    etLoginVerify.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any phone text swaps the other-login row for the code row. Emptying the field
                // reverses this and clears the code, which also runs the code watcher.
                if (!TextUtils.isEmpty(s)) {
                    rlLoginOther.setVisibility(View.GONE);
                    llLoginVerify.setVisibility(View.VISIBLE);

                    ivLoginPhone.setVisibility(View.VISIBLE);
                    ivLoginClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginPhone.setVisibility(View.GONE);
                    ivLoginClear.setVisibility(View.GONE);

                    rlLoginOther.setVisibility(View.VISIBLE);
                    llLoginVerify.setVisibility(View.GONE);
                    etLoginVerify.setText("");
                }
                etLoginPhone.setTextColor(getResources().getColor(R.color.account_color_2C2E30));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field's text is checked against a leading 1 and length 11. For example, a
                // 10-digit entry fails on length and an 11-digit entry starting with 2 fails on
                // the prefix; a failure shows the warning icon, stops a running countdown and
                // disables the code button.
                String editPhone = etLoginPhone.getText().toString();

                if (!TextUtils.isEmpty(editPhone) && editPhone.startsWith("1") && editPhone.length() == 11) {
                    ivLoginPhone.setVisibility(View.GONE);
                    setTvLoginVerify(true);
                } else {
                    ivLoginPhone.setImageResource(R.drawable.accountsdk_login_phone_error);
                    cancelCountDownTimer();
                    setTvLoginVerify(false);
                }
            }

        });

        //为验证码输入框添加监听
        etLoginVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any length other than 6 brings back the code button and hides the spinner, so
                // editing a submitted code returns to the idle state.
                if (TextUtils.isEmpty(s.toString()) || s.toString().length() != 6) {
                    tvLoginVerify.setVisibility(View.VISIBLE);
                    pbLoginLoading.setVisibility(View.GONE);
                }

                etLoginVerify.setTextColor(getResources().getColor(R.color.account_color_2C2E30));

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The request is sent only in inland mode and only at exactly 6 characters, with
                // the spinner in place of the button while it runs. loginBySmsVerifyUIAction swaps
                // them back on failure, and without network nothing is sent and a toast is shown.
                if (AccountSdkLoginUtil.isInLand(mAccountSdkLoginDataBean)) {
                    String strVerifyCode = etLoginVerify.getText().toString();

                    if (!TextUtils.isEmpty(strVerifyCode) && strVerifyCode.length() == 6) {
                        if (AccountSdkNetUtils.canNetworking(AccountSdkLoginActivity.this)) {
                            //显示验证中loading
                            tvLoginVerify.setVisibility(View.GONE);
                            pbLoginLoading.setVisibility(View.VISIBLE);
                            requestLoginBySmsVerify(etLoginPhone.getText().toString(), etLoginVerify.getText().toString());
                        } else {
                            toastOnUIThread(R.string.accountsdk_error_network);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each of the three fields passes its back event to backAction, the same path the close icon
     * uses, so the iBack count applies while typing too.
     */
    public void editTextBackAction() {
        etLoginPhone.setBackListener(new AccountSdkLoginBackEditText.BackListener() {
            @Override
            public void back() {
                backAction();
            }
        });

        etLoginVerify.setBackListener(new AccountSdkLoginBackEditText.BackListener() {
            @Override
            public void back() {
                backAction();
            }
        });

        etLoginLast.setBackListener(new AccountSdkLoginBackEditText.BackListener() {
            @Override
            public void back() {
                backAction();
            }
        });
    }

    /**
     * Registers this activity as the click listener for the inland controls; onClick tells them
     * apart by view id.
     */
    public void setViewOnClickAction() {
        ivLoginPhone.setOnClickListener(this);
        ivLoginClear.setOnClickListener(this);
        ivLoginQq.setOnClickListener(this);
        ivLoginWeChat.setOnClickListener(this);
        ivLoginMore.setOnClickListener(this);
        etLoginPhone.setOnClickListener(this);
        tvLoginVerify.setOnClickListener(this);
        llLoginLast.setOnClickListener(this);

    }


    /**
     * iv_login_qq and iv_login_wechat change meaning depending on whether the last-platform row is
     * visible, matching the icon swap done in loginInland.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if(viewId == R.id.iv_login_close) {
            backAction();
        } else if(viewId == R.id.iv_login_phone) {
            String strPhone = etLoginPhone.getText().toString();
            // The warning icon opens the phone dialog only while the number fails the same check
            // the phone watcher uses.
            if (TextUtils.isEmpty(strPhone) || !strPhone.startsWith("1") || strPhone.length() != 11) {
                showLoginPhoneDialog();
            }
        } else if(viewId == R.id.et_login_phone) {
            etLoginPhone.setCursorVisible(true);
        } else if(viewId == R.id.tv_login_verify) {
            if (AccountSdkNetUtils.canNetworking(AccountSdkLoginActivity.this)) {
                // Sending a code requires network and the checked agreement box. The phone field
                // is then made unfocusable so the number stays fixed during the countdown, and the
                // 60 s timer starts at once without waiting for the server; setEtLoginPhoneFocus
                // makes the field editable again.
                if (cbLoginConfirm.isChecked()) {
                    requestSmsVerify(etLoginPhone.getText().toString());
                    etLoginPhone.setFocusable(false);
                    etLoginPhone.setFocusableInTouchMode(false);
                    startTime(60);

                } else {
                    // The agreement text, followed by "、", is inserted into the confirm-agreement
                    // format string; qqLogin and weChatLogin build the same message.
                    toastOnUIThread(String.format(getResources().getString(R.string.accountsdk_login_confirm_agreement), AccountSdkAgreementUtils.getAgreementText(AccountSdkLoginActivity.this) + "、"));
                }
            } else {
                toastOnUIThread(R.string.accountsdk_error_network);
            }
            // This statistic is sent on every tap, whether or not a code was requested.
            AccountStatisApi.requestStatics("4", "2", "C4A2L1S1", "1");
        } else if(viewId == R.id.iv_login_wechat) {
            AccountSdkLoginUtil.closeKeyboard(this);
            // 最近登录qq，切换显示微信
            if (llLoginLast.getVisibility() == View.VISIBLE) {

                // When the last-platform row is visible, this slot holds the other platform:
                // history "qq" puts WeChat here, and any other value puts QQ here.
                if (AccountSdkPersistentDataUtils.readHistoryGetPlatform().equals("qq")) {
                    weChatLogin();
                } else {
                    qqLogin();
                }
            } else {
                if (AccountSdkLoginUtil.isInLand(mAccountSdkLoginDataBean)) {
                    weChatLogin();
                }
            }
        } else if(viewId == R.id.iv_login_qq) {
            //左是接收短信按钮
            if (llLoginLast.getVisibility() == View.VISIBLE) {
                // Leaves last-platform mode: shows the phone row, puts the QQ and WeChat icons
                // back in their own slots, refills a stored number and lets setIvSwitchVisible
                // show the switch again.
                llLoginLast.setVisibility(View.GONE);

                rlLoginOther.setVisibility(View.VISIBLE);
                llLoginPhone.setVisibility(View.VISIBLE);
                setEtLoginPhoneFocus();

                ivLoginWeChat.setBackgroundResource(R.drawable.accountsdk_login_wechat_ic);
                ivLoginQq.setBackgroundResource(R.drawable.accountsdk_login_qq_ic);

                //有记录手机号时显示
                if (!TextUtils.isEmpty(AccountSdkPersistentDataUtils.readHistoryUserPhone())) {
                    showHistoryUserPhone();
                }

                setIvSwitchVisible();
            } else {
                //左是qq按钮
                if (AccountSdkLoginUtil.isInLand(mAccountSdkLoginDataBean)) {
                    AccountSdkLoginUtil.closeKeyboard(this);
                    qqLogin();
                }
            }
        } else if(viewId == R.id.iv_login_more) {
            // finish runs first; MTAccount.login then opens the full login with mAct, which only
            // start(Activity) sets.
            finish();
            MTAccount.login(mAct, "");
            AccountStatisApi.requestStatics("2", "2", "C2A2L7", "1");
        } else if(viewId == R.id.ll_top) {
            backAction();
        } else if(viewId == R.id.iv_login_clear) {
            // Clearing the number also stops the countdown and disables the code button. Emptying
            // the field also hides the code row through the phone watcher.
            etLoginPhone.setText("");
            cancelCountDownTimer();
            setEtLoginPhoneFocus();
            setTvLoginVerify(false);
        } else if(viewId == R.id.ll_login_last) {
            if (!TextUtils.isEmpty(AccountSdkPersistentDataUtils.readHistoryGetPlatform())) {
                if (AccountSdkPersistentDataUtils.readHistoryGetPlatform().equals("qq")) {
                    qqLogin();
                } else {
                    weChatLogin();
                }
            }
        } else if(viewId == R.id.iv_login_switch) {

            // A hidden inland panel means the CMCC panel is showing, so this switches to phone
            // mode. Otherwise it goes back to CMCC when available, or for CTCC it closes this
            // sheet and opens the CTCC popup through AccountSdkLoginCTCCUtil.
            if (llLoginLand.getVisibility() == View.GONE) {
                llLoginCMCC.setVisibility(View.GONE);
                loginInland();

                AccountSdkLoginUtil.staticsOtherLogin("1");
            } else if (AccountSdkLoginUtil.isLoginCMCC()) {
                // Closes any keyboard opened by phone mode before the CMCC panel is shown again.
                AccountSdkLoginUtil.closeKeyboard(this);
                loginCMCC();
            } else if (AccountSdkLoginUtil.isLoginCTCC()) {
                finish();
                AccountSdkLoginCTCCUtil.loginPop(this, 1, mAccountSdkLoginDataBean);
            }
        }
    }

    /**
     * time is in seconds, and CountDownTimer takes milliseconds, so 60 becomes a 60000 ms run with
     * a tick every 1000 ms.
     */
    public void startTime(long time) {
        // 提供秒的倒计时
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long leftTimeInSeconds) {
                // The argument holds milliseconds until finish, despite its name. Dividing by 1000
                // gives whole seconds: 41800 ms shows "41s" and stores 41 in timeTick.
                timeTick = leftTimeInSeconds / 1000;
                tvLoginVerify.setText(leftTimeInSeconds / 1000 + "s");
                tvLoginVerify.setEnabled(false);
                isOnTick = true;
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button reads "get code" again and the phone field
                // becomes editable and focused.
                isOnTick = false;
                setTvLoginVerify(true);
                setEtLoginPhoneFocus();
            }
        }.start();
    }

    /**
     * 设置手机输入框获取焦点
     */
    public void setEtLoginPhoneFocus() {
        // Undoes the setFocusable(false) calls made when a code is sent, and keeps the soft
        // keyboard visible.
        etLoginPhone.setFocusable(true);
        etLoginPhone.setFocusableInTouchMode(true);
        etLoginPhone.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 记录的手机号
     */
    public void showHistoryUserPhone() {
        // setText here fires the phone watcher, which already shows the code row. The explicit
        // changes that follow set the same state and enable the code button whatever the watcher
        // decided. Any exception is swallowed, leaving the views as they were changed up to that
        // point.
        try {
            llLoginPhone.setVisibility(View.VISIBLE);
            llLoginLast.setVisibility(View.GONE);

            etLoginPhone.setText(AccountSdkPersistentDataUtils.readHistoryUserPhone());
            etLoginPhone.setSelection(AccountSdkPersistentDataUtils.readHistoryUserPhone().length());
            etLoginPhone.setTextColor(getResources().getColor(R.color.account_color_2C2E30));

            rlLoginOther.setVisibility(View.GONE);
            llLoginVerify.setVisibility(View.VISIBLE);
            ivLoginPhone.setVisibility(View.GONE);
            ivLoginClear.setVisibility(View.VISIBLE);
            setTvLoginVerify(true);

            // Focus moves to the code field because the number is already filled.
            etLoginVerify.setFocusable(true);
            etLoginVerify.setFocusableInTouchMode(true);
            etLoginVerify.requestFocus();
        } catch (Exception e) {
        }
    }

    /**
     * 设置获取验证码按钮状态
     */
    public void setTvLoginVerify(boolean bool) {
        // Always resets the label to "get code", so it also replaces the countdown text; only the
        // enabled state and the color depend on the argument.
        tvLoginVerify.setEnabled(bool);
        tvLoginVerify.setText(getText(R.string.accountsdk_login_get_verify));
        if (bool) {
            tvLoginVerify.setTextColor(getResources().getColor(R.color.account_color_FD4965));
        } else {
            tvLoginVerify.setTextColor(getResources().getColor(R.color.colorbbbbbb));
        }
    }

    /**
     * 请求服务端下发验证码短信
     *
     * @param strNumber 手机号码
     */
    private void requestSmsVerify(final String strNumber) {
        // Asks the server to send a code, with phone_cc fixed to 86, and parses only a 200
        // response. A meta code of 0 needs nothing more, because onClick has already started the
        // countdown.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_LOGIN_VERIFY);
        HashMap<String, String> paramMap = AccountSdkHttpUtils.getCommonHttpParams();
        paramMap.put("phone_cc", "86");
        paramMap.put("phone", strNumber);
        paramMap.put("login_scene_type", "pop_ups");
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", paramMap);
        httpRequest.putHeader("Access-Token", "");
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new StringCallback() {
            @Override
            public void onException(HttpRequest req, Exception e) {
                AccountSdkLog.d("AccountSdkLoginActivity requestSmsVerify:onException " + e.toString());
                loginBySmsVerifyErrorUIAction();
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                if (statusCode == 200) {
                    AccountSdkLog.d("requestSmsVerify:" + response);
                    try {
                        AccountSdkSmsVerifyBean accountSdkSmsVerifyBean = AccountSdkJsonUtil.fromJson(response, AccountSdkSmsVerifyBean.class);

                        if (accountSdkSmsVerifyBean != null) {
                            AccountSdkSmsVerifyBean.MetaBean meta = accountSdkSmsVerifyBean.getMeta();
                            // A missing or non-zero meta counts as failure. Code 40719 with a
                            // message resets the button and opens the error dialog with the appeal
                            // option, any other message is shown as a toast with the same reset,
                            // and a failure with no message changes nothing.
                            if (meta == null || meta.getCode() != 0) {
                                if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                    loginBySmsVerifyErrorUIAction();
                                    loginErrorAction(meta.getMsg(), strNumber);
                                } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                    toastOnUIThread(meta.getMsg());
                                    loginBySmsVerifyErrorUIAction();
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only printed, and the countdown keeps running.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 根据验证码登录
     *
     * @param strNumber 手机号码
     * @param strVerify 短信验证码
     */
    private void requestLoginBySmsVerify(final String strNumber, String strVerify) {
        // Exchanges the phone number and code for a login, adding the app client secret and the
        // phone-login grant type to the common parameters.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_LOGIN_BY_VERIFY);
        HashMap<String, String> paramMap = AccountSdkHttpUtils.getCommonHttpParams();
        paramMap.put("client_secret", AccountSdk.getAppClientSecret());
        paramMap.put("grant_type", "phone_login_by_login_verify_code");
        paramMap.put("phone_cc", "86");
        paramMap.put("phone", strNumber);
        paramMap.put("verify_code", strVerify);
        paramMap.put("login_scene_type", "pop_ups");
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", paramMap);
        httpRequest.putHeader("Access-Token", "");
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new StringCallback() {
            @Override
            public void onException(HttpRequest req, Exception e) {
                AccountSdkLog.d("AccountSdkLoginActivity requestLoginBySmsVerify:onException " + e.toString());
                // A transport failure only swaps the spinner back for the button; the countdown
                // continues.
                loginBySmsVerifyUIAction();
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                if (statusCode == 200) {
                    AccountSdkLog.d("requestLoginBySmsVerify: :" + response);
                    try {
                    AccountSdkLoginResponseBean bean = AccountSdkJsonUtil.fromJson(response, AccountSdkLoginResponseBean.class);

                    if (bean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                        // On meta code 0, the keyboard closes and loginSuccessAction receives the
                        // response object serialized back to JSON. The statistic sent depends on
                        // whether the server reports a registration.
                        if (meta != null && meta.getCode() == 0) {
                            AccountSdkLoginUtil.closeKeyboard(AccountSdkLoginActivity.this);
                            // 登录成功处理
                            AccountSdkLoginUtil.loginSuccessAction(AccountSdkLoginActivity.this, "", AccountSdkJsonUtil.toJson(bean.getResponse()));

                            if (bean.getResponse().isRegister_process()) {
                                // 注册流程登录的统计
                                AccountStatisApi.requestStatics("4", "3", "C4A3L2", "1");
                            } else {
                                // 直接登录的统计
                                AccountStatisApi.requestStatics("4", "3", "C4A3L1", "1");
                            }

                        } else {
                            // 请求处理
                            if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                // For 40719 with a message, only the error dialog is shown.
                                loginErrorAction(meta.getMsg(), strNumber);
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                // 提示服务端不允许登录
                                toastOnUIThread(meta.getMsg());
                                //不论哪种原因未走到登录成功的逻辑，手机号登录时均需要恢复到用户最后一次操作之前的状态
                                loginBySmsVerifyUIAction();

                                // While the countdown runs, it restarts from timeTick and keeps
                                // the remaining seconds. For LOGIN_VERIFY_SEND_CODE or
                                // LOGIN_VERIFY_ERROR_CODE, timeTick returns to 60 and
                                // loginBySmsVerifyErrorUIAction is posted after the restart; both
                                // go through runOnUiThread in that order, so the new timer is
                                // cancelled and the button is enabled again.
                                if (isOnTick) {
                                    //倒计时还在继续处理
                                    loginBySmsVerifyIsOnTick();
                                    if (meta.getCode() == LOGIN_VERIFY_SEND_CODE || meta.getCode() == LOGIN_VERIFY_ERROR_CODE) {
                                        timeTick = 60;
                                        loginBySmsVerifyErrorUIAction();
                                    }
                                }
                            }

                        }
                    }} catch (JsonSyntaxException e) {
                        // Malformed JSON is only printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Swaps the spinner back to the code button, posted to the UI thread so the HTTP callbacks can
     * call it.
     */
    public void loginBySmsVerifyUIAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoginLoading.setVisibility(View.GONE);
                tvLoginVerify.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 手机登录UI恢复至失败状态
     */
    public void loginBySmsVerifyErrorUIAction() {
        // Full reset after a failed send or login: the countdown stops, the button is enabled, and
        // the phone field becomes editable and focused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelCountDownTimer();
                setTvLoginVerify(true);
                setEtLoginPhoneFocus();
            }
        });
    }

    /**
     * Replaces the running timer with one that starts at timeTick. The button stays disabled until
     * the new timer's first tick sets its text.
     */
    public void loginBySmsVerifyIsOnTick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //倒计时还在继续, 更新倒计时秒数,并恢复失败后的UI状态
                cancelCountDownTimer();
                tvLoginVerify.setEnabled(false);
                startTime(timeTick);
            }
        });
    }

    /**
     * 手机登录失败的相关操作
     *
     * @param contentText
     * @param strPhone
     */
    public void loginErrorAction(final String contentText, final String strPhone) {
        // Posted to the UI thread because the dialog is shown from an HTTP callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginErrorDialog(contentText, strPhone);
            }
        });
    }

    /**
     * 手机登录失败弹窗
     *
     * @param contentText
     */
    public void showLoginErrorDialog(String contentText, final String strPhone) {
        // The dialog is built once and cached, so its text and the phone number in the appeal
        // target come from the first call. Back and outside taps do not close it.
        if (mAccountSdkLoginErrorDialog == null) {
            mAccountSdkLoginErrorDialog = new AccountSdkLoginFailDialog.Builder(this)
                    .setCancelable(false)
                    .setCancelableOnTouch(false)
                    .setContentText(contentText)
                    .setCancelText(getString(R.string.accountsdk_cancel))
                    .setConfirmText(getString(R.string.accountsdk_sure))
                    .setCancelOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAccountSdkLoginErrorDialog.dismiss();
                        }
                    })
                    .setConfirmOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAccountSdkLoginErrorDialog.dismiss();
                            // Confirm opens the account appeal page through MTAccount.jump with
                            // the phone number and country code 86, then closes this sheet.
                            MTAccount.jump(AccountSdkLoginActivity.this, "#!/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + strPhone + "&phone_cc=86");
                            finish();
                        }
                    }).create();
        }
        mAccountSdkLoginErrorDialog.show();
    }

    /**
     * QQ/微信登录处理逻辑
     *
     * @param AccountSdkPlatform
     */
    public void onPlatformLogin(AccountSdkPlatform AccountSdkPlatform) {
        // 检测是否能联网进行帐号登录
        if (AccountSdkNetUtils.canNetworking(this)) {
            // Platform login goes to the callback registered with AccountSdk. Without network or
            // without a callback no login starts, and only the no-network case shows a toast.
            MTAccount.OnPlatformLoginListener onPlatformLoginListener = AccountSdk.getPlatformLoginCallBack();
            if (onPlatformLoginListener != null) {
                onPlatformLoginListener.onPlatformLogin(this, null, AccountSdkPlatform, 0);
            }
        } else {
            toastOnUIThread(R.string.accountsdk_error_network);
        }
    }

    /**
     * QQ登录
     */
    public void qqLogin() {
        // The checks run in order: app installed, then agreement accepted, then login. The
        // statistic is sent in every case.
        if (!AccountSdkAppUtils.isInstalled("com.tencent.mobileqq")) {
            toastOnUIThread(R.string.accountsdk_login_qq_uninstalled);
        } else if (!cbLoginConfirm.isChecked()) {
            toastOnUIThread(String.format(getResources().getString(R.string.accountsdk_login_confirm_agreement), AccountSdkAgreementUtils.getAgreementText(AccountSdkLoginActivity.this) + "、"));
        } else {
            onPlatformLogin(AccountSdkPlatform.QQ);
        }
        AccountStatisApi.requestStatics("2", "2", "C2A2L2", "1");
    }

    /**
     * 微信登录
     */
    public void weChatLogin() {
        if (!AccountSdkAppUtils.isInstalled("com.tencent.mm")) {
            toastOnUIThread(R.string.accountsdk_login_wechat_uninstalled);
        } else if (!cbLoginConfirm.isChecked()) {
            toastOnUIThread(String.format(getResources().getString(R.string.accountsdk_login_confirm_agreement), AccountSdkAgreementUtils.getAgreementText(AccountSdkLoginActivity.this) + "、" ));
        } else {
            onPlatformLogin(AccountSdkPlatform.WECHAT);
        }
        AccountStatisApi.requestStatics("2", "2", "C2A2L1", "1");
    }

    /**
     * Forwards activity results to the platform-login callback, so a login started through
     * onPlatformLogin can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MTAccount.OnPlatformLoginListener onPlatformLoginListener = AccountSdk.getPlatformLoginCallBack();
        if (onPlatformLoginListener != null) {
            onPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * 显示手机输入错误弹窗
     */
    public void showLoginPhoneDialog() {
        // Built once and cached. Confirm opens the SMS-login screen through
        // MTAccount.quickSMSLogin and finishes this sheet.
        if (mAccountSdkLoginPhoneDialog == null) {
            mAccountSdkLoginPhoneDialog = new AccountSdkLoginFailDialog.Builder(this)
                    .setContentText(getString(R.string.accountsdk_login_phone_dialog_content))
                    .setCancelText(getString(R.string.accountsdk_cancel))//取消按钮文字
                    .setConfirmText(getString(R.string.accountsdk_login_phone_dialog_confirm))//确定按钮文字
                    .setCancelOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAccountSdkLoginPhoneDialog.dismiss();
                        }
                    })
                    .setConfirmOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAccountSdkLoginPhoneDialog.dismiss();
                            //跳转接收验证码登录页
                            MTAccount.quickSMSLogin(AccountSdkLoginActivity.this);
                            finish();
                        }
                    }).create();
        }
        mAccountSdkLoginPhoneDialog.show();
    }


    /**
     * 倒计时中返回时的确认弹窗
     */
    public void showLoginVerifyDialog() {
        // Shown by backAction while a countdown runs. The cancel-side button, labelled back,
        // leaves the sheet, and the confirm side only dismisses the dialog.
        if (mAccountSdkLoginVerifyDialog == null) {
            mAccountSdkLoginVerifyDialog = new AccountSdkLoginFailDialog.Builder(this)
                    .setContentText(getString(R.string.accountsdk_login_verify_dialog_content))
                    .setCancelText(getString(R.string.accountsdk_back))//取消按钮文字
                    .setConfirmText(getString(R.string.accountsdk_login_verify_dialog_cancel))//确定按钮文字
                    .setCancelOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finish is called here and again inside finishActivity, which also
                            // closes the keyboard and posts the finish event.
                            finish();
                            mAccountSdkLoginVerifyDialog.dismiss();
                            finishActivity();
                        }
                    })
                    .setConfirmOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAccountSdkLoginVerifyDialog.dismiss();
                        }
                    }).create();
        }
        mAccountSdkLoginVerifyDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume sets the count to 1, so the first back event acts. After returning from
        // another screen the count is 2: the first back only lowers it to 1, and the next one
        // acts.
        iBack++;
    }

    public void backAction() {
        // At 1, a running countdown asks for confirmation through showLoginVerifyDialog, and
        // otherwise the sheet closes. Any other value is only decremented.
        if (iBack == 1) {
            if (isOnTick) {
                showLoginVerifyDialog();
            } else {
                finishActivity();
            }
        } else {
            iBack--;
        }
    }

    public void finishActivity() {
        AccountSdkLoginUtil.closeKeyboard(this);
        finish();
        // Subscribers on the default EventBus learn that the sheet was closed, after finish has
        // been called.
        EventBus.getDefault().post(new AccountSdkLoginActivityFinishEvent());
    }

    /**
     * Does nothing before the first startTime; otherwise it stops the timer and clears isOnTick.
     */
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            isOnTick = false;
        }
    }

    /**
     * Leaves mAccountSdkLoginDataBean null when the intent or the extra is missing.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mAccountSdkLoginDataBean = (AccountSdkLoginDataBean) intent.getSerializableExtra("accountSdkLoginDataBean");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates this activity's views after destruction, then
        // dismisses any loading dialog held by AccountSdkLoginUtil.
        cancelCountDownTimer();
        AccountSdkLoginUtil.dismissLoadingDialog();
        super.onDestroy();
    }

}
