/*
 * Static helpers that choose a login or registration route, send the quick-login request to the
 * account API, and react to its result with toasts, dialogs and statistics events. login, register
 * and loginPop first set the shared TYPE_DEFAULT flag. They then pick the CMCC screen, the CTCC
 * helper, an in-land or overseas page, or the general MTAccount or web flow, using isLoginCMCC,
 * isLoginCTCC and isInLand. requestLogin posts an operator token; a success goes through
 * loginSuccessAction and staticsSuccessLogin, and a failure reaches showLoginErrorDialog or
 * errorAction on the UI thread. State lives in static fields: the current dialogs, the failure
 * counter errorNum, and TYPE_DEFAULT, whose last value later decides toast texts, dialog wording,
 * the fallback route and the statistics category.
 */
package com.renvozo.library.account.login.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.login.activity.AccountSdkLoginActivity;
import com.renvozo.library.account.login.activity.AccountSdkLoginCMCCActivity;
import com.renvozo.library.account.login.activity.AccountSdkLoginOverSeaActivity;
import com.renvozo.library.account.login.widget.AccountSdkLoginFailDialog;
import com.renvozo.library.account.login.widget.AccountSdkLoginLoadingDialog;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginSuccessUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录
 */

public class AccountSdkLoginUtil {

    /**
     * Kept static so the dialog's own cancel and confirm listeners can reach it; each listener
     * dismisses it and resets the field to null.
     */
    public static AccountSdkLoginFailDialog mAccountSdkLoginErrorDialog;
    /**
     * Incremented by errorAction on each handled failure and never reset within this class; counts
     * below 3 produce a toast, and 3 or more take the escalated branch.
     */
    public static int errorNum = 0;
    /**
     * Dialog that offers another login or registration method; assigned and shown by
     * showLoginFailDialog.
     */
    public static AccountSdkLoginFailDialog mAccountSdkLoginVerifyDialog;
    /**
     * A single shared loading dialog; showLoadingDialog replaces the reference and
     * dismissLoadingDialog closes whatever it currently points to.
     */
    public static AccountSdkLoginLoadingDialog mLoadingDialog;
    /**
     * Entry modes passed on as type or loginType: 0 for a full screen, 1 for a pop-up; on repeated
     * failure errorAction uses them to choose between the fail dialog and a toast.
     */
    public static final int LOGIN_TYPE_ACTIVITY = 0;
    public static final int LOGIN_TYPE_POP = 1;
    /**
     * With a non-empty message, this meta code makes requestLogin show the error dialog instead of
     * the generic failure handling.
     */
    public static final int LOGIN_ERROR_CODE = 40719;

    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_LOGIN = 1;
    /**
     * Set by every entry point before it routes (register sets TYPE_REGISTER, each login variant
     * sets TYPE_LOGIN), then read by errorAction, showLoginFailDialog, goLoginOrRegister and the
     * statistics methods, so the most recent caller decides their branch.
     */
    public static int TYPE_DEFAULT = TYPE_LOGIN;

    /**
     * A null bean or an empty title gives an empty string rather than null.
     */
    public static String getDialogTitle(AccountSdkLoginDataBean dataBean) {
        String title = "";
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getTitle())) {
            title = dataBean.getTitle();
        }
        return title;
    }

    /**
     * 是否使用国内登录页面
     */
    public static boolean isInLand(AccountSdkLoginDataBean dataBean) {
        // A null bean counts as in-land. Otherwise only type TYPE_LOGIN (1) returns false, and any
        // other type stays in-land; for example, getType() 1 sends loginPop to the overseas
        // activity.
        return dataBean == null || dataBean.getType() != TYPE_LOGIN;
    }

    /**
     * 获取对号颜色
     */
    public static int getTickColor(AccountSdkLoginDataBean dataBean) {
        // 0 means no custom color; it is returned for a null bean and also when the bean itself
        // holds 0.
        int tickColor = 0;
        if (dataBean != null && dataBean.getTickColor() != 0) {
            tickColor = dataBean.getTickColor();
        }
        return tickColor;
    }

    /**
     * 获取光标颜色
     */
    public static int getCursorColor(AccountSdkLoginDataBean dataBean) {
        // Same rule as getTickColor: 0 for a null bean or an unset value.
        int cursorColor = 0;
        if (dataBean != null && dataBean.getCursorColor() != 0) {
            cursorColor = dataBean.getCursorColor();
        }
        return cursorColor;
    }

    /**
     * Tints the text cursor by reading, through reflection, TextView's private cursor resource id
     * and its editor object. It then replaces the editor's cursor drawable array with two copies
     * of that drawable filtered with SRC_IN. The resId argument is used as the filter color, not
     * as a resource id. Any reflection or lookup failure is swallowed and leaves the cursor as it
     * was.
     */
    public static void setCursorDrawableColor(EditText editText, int resId){
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);

            Field fe = TextView.class.getDeclaredField("mEditor");
            fe.setAccessible(true);
            Object editor = fe.get(editText);

            // The field is looked up on the runtime class of the editor object read just above.
            Field fc = editor.getClass().getDeclaredField("mCursorDrawable");
            fc.setAccessible(true);
            // Both array entries load the same resource and get the same filter before the array
            // is stored into the editor.
            Drawable[] drawables = {editText.getContext().getResources().getDrawable(mCursorDrawableRes),
                    editText.getContext().getResources().getDrawable(mCursorDrawableRes)};

            drawables[0].setColorFilter(resId, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(resId, PorterDuff.Mode.SRC_IN);

            fc.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the input service exists, is active, and some view in the activity
        // holds focus with a window token; that focused view's token is the one hidden.
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 打开键盘
     */
    public static void openKeyboard(Activity  activity, View editTextView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            // toggleSoftInput flips the current keyboard state, so it is called only when
            // editTextView is not already the active input target and some view has focus.
            if (!imm.isActive(editTextView)) {//打开键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 注册账号
     */
    public static void register(Activity activity) {
        AccountSdkLog.d("login: "+AccountSdkAppUtils.isEU()+"|"+AccountSdk.getAccountIsAbroad()+isLoginCMCC()+"|"+isLoginCTCC());
        // Marks the flow as registration before routing, so later failure texts, the fallback
        // route and the statistics category follow registration.
        TYPE_DEFAULT = TYPE_REGISTER;
        // CMCC is checked before CTCC, so the CMCC screen wins when both quick paths are
        // available. Entry statistics with info "0" are sent only on these two quick paths; the
        // fallback opens MTAccount registration.
        if (AccountSdkLoginUtil.isLoginCMCC()) {
            AccountSdkLoginCMCCActivity.start(activity);
            staticsAccessLogin("0");
        } else if (AccountSdkLoginUtil.isLoginCTCC()) {
            AccountSdkLoginCTCCUtil.login(activity,LOGIN_TYPE_ACTIVITY);
            staticsAccessLogin("0");
        }else {
            MTAccount.register(activity, AccountSdk.getHostClientId());
        }
    }

    /**
     * 登录
     */
    public static void login(Activity activity) {
        AccountSdkLog.d("login: "+AccountSdkAppUtils.isEU()+"|"+AccountSdk.getAccountIsAbroad()+isLoginCMCC()+"|"+isLoginCTCC());
        TYPE_DEFAULT = TYPE_LOGIN;
        // Same routing as register, but with TYPE_LOGIN set, and the fallback opens MTAccount
        // login.
        if (AccountSdkLoginUtil.isLoginCMCC()) {
            AccountSdkLoginCMCCActivity.start(activity);
            staticsAccessLogin("0");
        } else if (AccountSdkLoginUtil.isLoginCTCC()) {
            AccountSdkLoginCTCCUtil.login(activity,LOGIN_TYPE_ACTIVITY);
            staticsAccessLogin("0");
        } else {
            MTAccount.login(activity, AccountSdk.getHostClientId(), null);
        }
    }

    /**
     * 登录
     */
    public static void login(Context context) {
        AccountSdkLog.d("login: "+AccountSdkAppUtils.isEU()+"|"+AccountSdk.getAccountIsAbroad()+isLoginCMCC()+"|"+isLoginCTCC());
        TYPE_DEFAULT = TYPE_LOGIN;
        // Context overload: the routing is the same, except that the fallback starts the web view
        // activity directly.
        if (AccountSdkLoginUtil.isLoginCMCC()) {
            AccountSdkLoginCMCCActivity.start(context);
            staticsAccessLogin("0");
        } else if (AccountSdkLoginUtil.isLoginCTCC()) {
            AccountSdkLoginCTCCUtil.login(context,LOGIN_TYPE_ACTIVITY);
            staticsAccessLogin("0");
        } else {
            AccountSdkWebViewActivity.start(context, AccountSdk.getHostClientId());
        }
    }

    /**
     * 一键登录
     */
    public static void loginPop(Activity activity, AccountSdkLoginDataBean dataBean) {
        AccountSdkLog.d("loginPop: "+AccountSdkAppUtils.isEU()+"|"+AccountSdk.getAccountIsAbroad()+isLoginCMCC()+"|"+isLoginCTCC());
        TYPE_DEFAULT = TYPE_LOGIN;
        // The pop-up flow checks only CTCC, not CMCC. In-land without CTCC opens the login
        // activity with the bean, and a bean of type TYPE_LOGIN opens the overseas activity. Entry
        // statistics with info "1" are sent only on the CTCC branch.
        if (AccountSdkLoginUtil.isInLand(dataBean)) {
            if (AccountSdkLoginUtil.isLoginCTCC()) {
                AccountSdkLoginCTCCUtil.loginPop(activity,LOGIN_TYPE_POP,dataBean);
                staticsAccessLogin("1");
            } else {
                AccountSdkLoginActivity.start(activity, dataBean);
            }
        } else {
            AccountSdkLoginOverSeaActivity.start(activity, dataBean);
        }
    }

    /**
     * 一键登录
     */
    public static void loginPop(Context context, AccountSdkLoginDataBean dataBean) {
        AccountSdkLog.d("loginPop: "+AccountSdkAppUtils.isEU()+"|"+AccountSdk.getAccountIsAbroad()+isLoginCMCC()+"|"+isLoginCTCC());
        TYPE_DEFAULT = TYPE_LOGIN;
        // Same routing as the Activity overload, using a Context.
        if (AccountSdkLoginUtil.isInLand(dataBean)) {
            if (AccountSdkLoginUtil.isLoginCTCC()) {
                AccountSdkLoginCTCCUtil.loginPop(context,LOGIN_TYPE_POP,dataBean);
                staticsAccessLogin("1");
            } else {
                AccountSdkLoginActivity.start(context, dataBean);
            }
        } else {
            AccountSdkLoginOverSeaActivity.start(context, dataBean);
        }
    }

    public static boolean isLoginCMCC() {
        // True only outside the EU, for a non-abroad account, with quick login enabled and a
        // non-empty SECURITY_PHONE held by AccountSdkLoginCMCCUtil; all four checks run again on
        // each call.
        return  !AccountSdkAppUtils.isEU() && !AccountSdk.getAccountIsAbroad() && AccountSdk.getEnableQuickLogin() && !TextUtils.isEmpty(AccountSdkLoginCMCCUtil.SECURITY_PHONE);
    }

    public static boolean isLoginCTCC() {
        // Same first three conditions as isLoginCMCC, but the last one is the GET_PHONE_CTCC flag
        // of AccountSdkLoginCTCCUtil instead of a stored phone.
        return !AccountSdkAppUtils.isEU()&&!AccountSdk.getAccountIsAbroad() && AccountSdk.getEnableQuickLogin() && AccountSdkLoginCTCCUtil.GET_PHONE_CTCC;
    }


    /**
     * 三网登录接口
     */
    public static void requestLogin(final Activity activity, final int type , final String platform,final String externalToken) {
        // Exchanges an operator-issued external token for login data. type is the entry mode and
        // is passed on to every failure path; platform is logged and passed to loginSuccessAction.
        AccountSdkLog.d("quickLogin requestLogin:" + platform);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_LOGIN_BY_VERIFY);

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", AccountSdk.getAppClientSecret());
        params.put("grant_type", "phone_login_by_operators");
        params.put("platform", platform);
        params.put("external_token", externalToken);

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", params);
        httpRequest.putHeader("Access-Token", "");
        // Every outcome other than success ends in one handler with the same type. Transport
        // exceptions, non-200 status, null or unparsable bodies, missing meta and unknown codes
        // all call errorAction; only code LOGIN_ERROR_CODE with a message opens the error dialog.
        AccountSdkHttpUtils.getInstance().request(httpRequest, new StringCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.d("quickLogin requestLogin:onException ");
                errorAction(activity,type);
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String responseBody) {
                if (statusCode == 200) {
                    AccountSdkLog.d("quickLogin requestLogin:onResponse");
                    try {
                        AccountSdkLoginResponseBean accountSdkLoginResponseBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        if (accountSdkLoginResponseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = accountSdkLoginResponseBean
                                    .getMeta();
                            // Code 0 is success: the inner response is serialized back to JSON and
                            // passed to loginSuccessAction, then the success statistic is sent.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                String response = AccountSdkJsonUtil.toJson(accountSdkLoginResponseBean.getResponse());
                                AccountSdkLog.d("quickLogin requestLogin loginSuccess");
                                loginSuccessAction(activity, platform, response);
                                //注册流程事件
                                int typeEvent = type;
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    if(responseObject.optBoolean("register_process")){
                                        typeEvent = 2;
                                    }
                                } catch (JSONException ignored) {
                                }
                                staticsSuccessLogin(typeEvent + "");
                            } else if(metaBean != null && metaBean.getCode() == LOGIN_ERROR_CODE && !TextUtils.isEmpty(metaBean.getMsg())){
                                //LOGIN_ERROR_CODE 直接展示错误弹窗
                                showLoginErrorDialog(activity,metaBean.getMsg(),metaBean.getSid(),type);
                            } else {
                                errorAction(activity,type);
                            }
                        } else {
                            errorAction(activity,type);
                        }
                    } catch (JsonSyntaxException e) {
                        // Only Gson syntax errors are caught here; they are handled like any other
                        // failed response.
                        e.printStackTrace();
                        errorAction(activity,type);
                    }
                } else {
                    errorAction(activity,type);
                }
            }
        });
    }

    /**
     * 登录成功
     */
    public static void loginSuccessAction(Activity activity, String platform, String response) {
        AccountSdkLog.d("AccountSdkLogin loginSuccess:" + platform);
        // Nothing happens for a null or empty response. Otherwise typeEvent is 1, or 2 when
        // register_process is true, and malformed JSON keeps 1. The call always passes
        // LOGIN_TYPE_POP, whichever mode the flow began in.
        if (!TextUtils.isEmpty(response)) {
            int typeEvent = TYPE_LOGIN;
            try {
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.optBoolean("register_process")) {
                    typeEvent = 2;
                }
            } catch (JSONException ignored) {
            }
            AccountSdkLog.d("AccountSdkLogin typeEvent:" + typeEvent);
           AccountSdkLoginSuccessUtil.loginSuccessAction(activity, LOGIN_TYPE_POP, platform, response,typeEvent);
        }
    }

    /**
     * 展示登录错误的弹窗
     */
    public static void showLoginErrorDialog(final Activity activity, final String toastInfo, final String sid, final int type) {
        //设置dialog显示
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the CTCC dialog for this entry mode and the loading dialog before
                // building the error dialog, so they do not remain open behind it.
                AccountSdkLoginCTCCUtil.closeDialog(type);
                dismissLoadingDialog();
                // Not cancelable, so it can only be closed through its buttons.
                mAccountSdkLoginErrorDialog = new AccountSdkLoginFailDialog.Builder(activity)
                        .setCancelable(false)
                        .setCancelable(false)
                        .setContentText(toastInfo)
                        .setCancelText(activity.getString(R.string.accountsdk_cancel))
                        .setConfirmText(activity.getString(R.string.accountsdk_sure))
                        .setCancelOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAccountSdkLoginErrorDialog.dismiss();
                                mAccountSdkLoginErrorDialog = null;
                            }
                        })
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAccountSdkLoginErrorDialog.dismiss();
                                mAccountSdkLoginErrorDialog = null;
                                // Confirm opens the appeal page with the server-provided sid
                                // appended, then finishes the calling activity.
                                MTAccount.jump(activity,"#!/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&sid="+sid);
                                activity.finish();
                            }
                        })
                        .create();
                mAccountSdkLoginErrorDialog.show();
            }
        });
    }

    /**
     * 登录或者注册 三网失败的处理
     */
    public static void errorAction(final Activity activity, final int loginType) {
        // Work is posted to the activity's UI thread, because requestLogin calls this from its
        // HTTP callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountSdkLoginCTCCUtil.closeDialog(loginType);
                dismissLoadingDialog();
                // The count rises before the check. The first two failures (counts 1 and 2) show a
                // short toast whose text follows TYPE_DEFAULT. From the third failure on, activity
                // mode shows the switch-method dialog, pop mode shows another toast, and any other
                // loginType shows nothing.
                errorNum ++;
                AccountSdkLog.d("quickLogin errorAction:" + errorNum);
                if (errorNum < 3) {
                    if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_REGISTER) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_register_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_login_quick_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(loginType == LOGIN_TYPE_ACTIVITY){
                        showLoginFailDialog(activity);
                    } else if(loginType == LOGIN_TYPE_POP){
                        Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_login_quick_error_more), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 展示登录失败、改用其他方式的弹窗
     */
    public static void showLoginFailDialog(final Activity activity) {
        // Wording starts as login and switches to the registration strings when TYPE_DEFAULT is
        // TYPE_REGISTER.
        String title = activity.getString(R.string.accountsdk_login_other_title);
        String sure = activity.getString(R.string.accountsdk_login_other);
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_REGISTER) {
            title = activity.getString(R.string.accountsdk_register_other_title);
            sure = activity.getString(R.string.accountsdk_register_other);
        }
        // Builds and shows the dialog directly, so it must run on the UI thread; errorAction calls
        // it from its posted runnable.
        mAccountSdkLoginVerifyDialog = new AccountSdkLoginFailDialog.Builder(activity)
                .setContentText( title)
                .setCancelText( activity.getString(R.string.accountsdk_cancel))
                .setConfirmText(sure)
                .setCancelOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAccountSdkLoginVerifyDialog.dismiss();
                    }
                })
                .setConfirmOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm finishes the current activity, then starts the full login or
                        // registration flow chosen by TYPE_DEFAULT.
                        mAccountSdkLoginVerifyDialog.dismiss();
                        activity.finish();
                        goLoginOrRegister(activity);
                    }
                })
                .create();
        mAccountSdkLoginVerifyDialog.show();
    }


    /**
     * 登录Loading弹窗
     */
    public static void showLoadingDialog(Activity activity,boolean isScreen) {
        // Overwrites any earlier loading-dialog reference without dismissing it. The title is
        // whatever SECURITY_PHONE currently holds, which can be empty when the CMCC path has not
        // set it.
        mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(activity)
                .setCanceledOnTouchOutside(false)
                .setCanceleAble(false)
                .setIsScreen(isScreen)
                .setTitle(AccountSdkLoginCMCCUtil.SECURITY_PHONE)
                .create();
        mLoadingDialog.show();
    }

    /**
     * dismiss登录Loading弹窗
     */
    public static void dismissLoadingDialog() {
        // A null or hidden dialog is left alone, so the error handlers can call this whether or
        // not a loading dialog was shown.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 跳转登录或者注册
     */
    public static void goLoginOrRegister(final Activity activity) {
        // Only TYPE_REGISTER opens registration; TYPE_LOGIN or any other value opens login.
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_REGISTER) {
            MTAccount.register(activity, AccountSdk.getHostClientId());
        } else {
            MTAccount.login(activity, AccountSdk.getHostClientId(), null);
        }
    }

    /* ************************************* 埋点 *************************************/

    /**
     * 登录或者注册入口
     */
    public static void staticsAccessLogin(String logininfo) {
        // Each statistics method sends category "10" when TYPE_DEFAULT is TYPE_LOGIN and "11"
        // otherwise, with a fixed action and label per event. logininfo passes through unchanged,
        // for example "0" from the screen entry points and "1" from loginPop.
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_LOGIN) {
            AccountStatisApi.requestStatics("10", "1", "C10A1L1",logininfo);
        } else {
            AccountStatisApi.requestStatics("11", "1", "C11A1L1",logininfo);
        }
    }

    /**
     * 登录或者注册点击一键登录
     */
    public static void staticsClickLogin(String logininfo) {
        // Uses action "2", like staticsOtherLogin; only the label suffix differs.
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_LOGIN) {
            AccountStatisApi.requestStatics("10", "2", "C10A2L1S1",logininfo);
        } else {
            AccountStatisApi.requestStatics("11", "2", "C11A2L1S1",logininfo);
        }
    }

    /**
     * 登录或者注册成功
     */
    public static void staticsSuccessLogin(String logininfo) {
        // From requestLogin, logininfo is the typeEvent string, so "2" marks a response flagged
        // with register_process.
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_LOGIN) {
            AccountStatisApi.requestStatics("10", "3", "C10A3L1",logininfo);
        } else {
            AccountStatisApi.requestStatics("11", "3", "C11A3L1",logininfo);
        }
    }

    /**
     * 登录或者注册点击其他方式
     */
    public static void staticsOtherLogin(String logininfo) {
        // Shares action "2" with staticsClickLogin and ends its label in S2 instead of S1.
        if(AccountSdkLoginUtil.TYPE_DEFAULT == AccountSdkLoginUtil.TYPE_LOGIN) {
            AccountStatisApi.requestStatics("10", "2", "C10A2L1S2",logininfo);
        } else {
            AccountStatisApi.requestStatics("11", "2", "C11A2L1S2",logininfo);
        }
    }

}
